/*
 * Binds one system card's option list, one row per JSON object in the array, showing a title, an
 * optional image or icon, optional detail text and a separator. All rows share the card's JSON
 * object (Item), and its "Disabled" flag decides their state. While the flag is unset, tapping a
 * row sets it, asks the parent RobotAdapter to rebind the card and passes the tapped option to the
 * RobotEvent. Once it is set, rows get no click listener and the card's container and tail image
 * take a different tint, so later taps are not forwarded while the flag stays set.
 */
package ir.meltavel.etodplus.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotOptionsAdapter extends RecyclerView.Adapter<RobotOptionsAdapter.ViewHolder> {
    private JSONArray DataArray;
    RobotAdapter RA;
    int containerposition;
    JSONObject Item;
    RobotAdapter.RobotEvent RE;
    Context c;
    ImageView tailimage;
    ConstraintLayout cnt;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView Detail;
        public ImageView optionicon;
        public ShapedImageView optionimage;
        public TextView optiontitle;
        LinearLayout delimiter;
        ConstraintLayout container;

        public ViewHolder(View itemView) {
            super(itemView);
            Detail= (TextView)itemView.findViewById(R.id.detail);
            delimiter= (LinearLayout) itemView.findViewById(R.id.delimiter);
            container= (ConstraintLayout) itemView.findViewById(R.id.container);
            optionicon= (ImageView) itemView.findViewById(R.id.optionicon);
            optionimage= (ShapedImageView) itemView.findViewById(R.id.optionimage);
            optiontitle = (TextView) itemView.findViewById(R.id.optiontitle);
        }
    }
    public RobotOptionsAdapter(ImageView tailimage,ConstraintLayout cnt,RobotAdapter RA,int containerposition,JSONObject Item, JSONArray Data, Context c, RobotAdapter.RobotEvent RE) {
        this.cnt=cnt;
        this.tailimage=tailimage;
        this.DataArray = Data;
        this.RA=RA;
        this.containerposition=containerposition;
        this.c=c;
        this.Item=Item;
        this.RE=RE;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_robotitem, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        try {
            final JSONObject Data=DataArray.getJSONObject(pos);
            // The tint is written to the shared container and tail image on every row bind; it
            // depends only on Item, so each row writes the same color. A ColorStateList with one
            // empty state set uses its single color in every state.
            if(Item.has("Disabled") && Item.getBoolean("Disabled")){
                holder.container.setEnabled(false);
                ColorStateList CS=new ColorStateList(
                        new int[][]{
                                new int[]{},
                        },
                        new int[]{
                                0xFFFBFFE0
                        }
                );
                cnt.setBackgroundTintList(CS);
                tailimage.setImageTintList(CS);
            }else{
                ColorStateList CS=new ColorStateList(
                        new int[][]{
                                new int[]{},
                        },
                        new int[]{
                                0xFFFFFFFF
                        }
                );
                cnt.setBackgroundTintList(CS);
                tailimage.setImageTintList(CS);
                holder.container.setEnabled(true);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener removes itself and disables the row first so a second quick
                        // tap on it does nothing. notifyItemChanged only schedules the parent
                        // rebind, which therefore sees the "Disabled" flag set just below.
                        holder.container.setOnClickListener(null);
                        holder.container.setEnabled(false);
                        RA.notifyItemChanged(containerposition);
                        try {
                            // If another row has already set the flag, the method returns here, so
                            // only the first chosen option reaches the listener.
                            if((!Item.has("Disabled") || !Item.getBoolean("Disabled"))) Item.put("Disabled",true);
                            else return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // RobotAdapter always passes a handler; the null check lets other callers
                        // omit one.
                        if(RE!=null){
                            RE.Clicked(Data);
                        }
                    }
                });

            }
            // An "Image" URL goes into optionicon by default, or into the shaped optionimage when
            // "Icon" is true. Both views are hidden first because the holder may be recycled from
            // a row that showed the other one.
            if(Data.has("Image")){
                ImageView main=holder.optionicon;
                holder.optionicon.setVisibility(View.GONE);holder.optionimage.setVisibility(View.GONE);
                if(Data.has("Icon")){if(Data.getBoolean("Icon")){main=holder.optionimage;}}
                main.setVisibility(View.VISIBLE);
                // Glide shows the placeholder while loading and the error drawable on failure, and
                // DiskCacheStrategy.ALL keeps loaded images on disk for reuse.
                Glide.with(c).applyDefaultRequestOptions(
                        new RequestOptions()
                                .error(R.drawable.error_image)
                                .placeholder(R.drawable.placeholder_image)
                ).load(Data.getString("Image")).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(main);
            }else{
                holder.optionicon.setVisibility(View.GONE);holder.optionimage.setVisibility(View.GONE);
            }
            holder.optiontitle.setText(Data.getString("Title"));
            // Without "Color" the title uses a fixed default; "Align" accepts "Right" or "Left",
            // and any other value or no value centers the text.
            if(Data.has("Color")){holder.optiontitle.setTextColor(Data.getInt("Color"));}else{holder.optiontitle.setTextColor(-8096040);}
            if(Data.has("Align")){
                if(Data.getString("Align").equals("Right")){holder.optiontitle.setGravity(Gravity.RIGHT);}
                else if(Data.getString("Align").equals("Left")){holder.optiontitle.setGravity(Gravity.LEFT);}
                else{holder.optiontitle.setGravity(Gravity.CENTER);}
            }else{holder.optiontitle.setGravity(Gravity.CENTER);}

            if(Data.has("DelimColor")){holder.delimiter.setBackgroundColor(Data.getInt("DelimColor"));}else{holder.delimiter.setBackgroundColor(-8160579);}
            // The separator is hidden after the last row and on rows with "NoDelim" true; with
            // three options and no flags, only rows 0 and 1 show it.
            if(pos!=DataArray.length()-1 && !(Data.has("NoDelim") && Data.getBoolean("NoDelim"))){
                holder.delimiter.setVisibility(View.VISIBLE);
            }else{
                holder.delimiter.setVisibility(View.GONE);
            }
            // Visibility is set in both branches so a recycled holder doesn't keep detail text
            // from another option.
            if(Data.has("Detail")){
                holder.Detail.setVisibility(View.VISIBLE);
                holder.Detail.setText(Data.getString("Detail"));
            }else{holder.Detail.setVisibility(View.GONE);}
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return DataArray.length();
    }
}
