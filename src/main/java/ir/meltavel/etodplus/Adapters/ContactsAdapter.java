/*
 * Shows contacts from a JSONArray as cards with a thumbnail, a name and a checkbox, and reports
 * each check change to an optional ContactEvent. The check state is written back into the item's
 * own JSONObject under "Checked", so the array itself holds the selection and a rebind restores
 * it. A tap anywhere on the card container is passed to the checkbox, so card taps and checkbox
 * taps go through the same listener. SetData swaps in another array and redraws every row.
 */
package ir.meltavel.etodplus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import net.igenius.customcheckbox.CustomCheckBox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder>{
    Context c;
    /**
     * May be null; the check listener then still stores "Checked" but reports nothing.
     */
    ContactEvent ev=null;
    public interface ContactEvent{
        void Clicked(JSONObject obj,boolean check);
    }
    public ContactsAdapter(JSONArray dataArray, Context c,ContactEvent ev) {
        DataArray = dataArray;
        this.c=c;
        this.ev=ev;
    };
    /**
     * Keeps the given array by reference and calls notifyDataSetChanged, so every visible row is
     * rebound from it.
     */
    public void SetData(JSONArray dataArray){
        DataArray=dataArray;
        notifyDataSetChanged();
    }
    private JSONArray DataArray;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_contacts, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int p1) {
        // A missing "Thumb" or "Name" binds as empty text, so the recycled holder's text, listener
        // and check state are still replaced.
        try {
            final JSONObject Data=DataArray.getJSONObject(p1) ;
            // The placeholder shows while loading and the error drawable shows if the load fails;
            // results are cached on disk and in memory.
            Glide.with(c)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                    .load(Data.optString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(holder.contactimage);
            holder.contactname.setText(Data.optString("Name"));
            // The listener is replaced before setChecked below, so any callback that setChecked
            // raises writes to this row's item and not to the item the recycled holder showed
            // before.
            holder.contactcheckbox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox p1, boolean p2) {
                    try {
                        Data.put("Checked",p2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(ev!=null)ev.Clicked(Data,p2);
                }
            });

            // A value that is neither a boolean nor "true"/"false" text makes getBoolean throw;
            // the catch then leaves the checkbox as the recycled holder had it.
            holder.contactcheckbox.setChecked(Data.has("Checked")&&Data.getBoolean("Checked"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return DataArray.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CustomCheckBox contactcheckbox;
        public ShapedImageView contactimage;
        public TextView contactname;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            contactcheckbox=(CustomCheckBox)itemLayoutView.findViewById(R.id.contactcheckbox);
            contactimage=(ShapedImageView)itemLayoutView.findViewById(R.id.contactimage);
            contactname=(TextView)itemLayoutView.findViewById(R.id.contactname);
            ConstraintLayout container=(ConstraintLayout)itemLayoutView.findViewById(R.id.container);
            // Set once per holder, not per bind, because it depends only on the holder's own
            // checkbox.
            container.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        contactcheckbox.performClick();
                    }
            });
        }
    }
}
