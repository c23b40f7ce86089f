/*
 * Shows contacts from a JSONArray as tappable cards with a thumbnail and a name, and passes the
 * tapped item's JSONObject to a ContactEvent. No selection state is kept, and only the constructor
 * sets the array, so the caller must change that same array and notify the adapter for the list to
 * update.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSelectAdapter extends RecyclerView.Adapter<ContactsSelectAdapter.ViewHolder>{
    Context c;
    /**
     * Receives the object held in the array, so changes made to it show on the next bind.
     */
    public interface ContactEvent{
        void Clicked(JSONObject obj);
    }
    ContactEvent ev=null;
    public ContactsSelectAdapter(JSONArray dataArray, Context c,ContactEvent ev) {
        DataArray = dataArray;
        this.c=c;
        this.ev=ev;
    };
    private JSONArray DataArray;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_contactsselect, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,int p1) {
        try {
            // A missing "Thumb" or "Name" binds as empty text, so the recycled holder's previous
            // name and click listener are still replaced.
            final JSONObject Data=DataArray.getJSONObject(p1) ;
            // Same loading setup as ContactsAdapter: placeholder while loading, error drawable on
            // failure, disk and memory caching.
            Glide.with(c)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                    .load(Data.optString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(holder.contactimage);
            holder.contactname.setText(Data.optString("Name"));
            // Rebound on every bind so the listener captures this row's Data rather than the item
            // the recycled holder showed before.
            holder.container.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View p1) {
                      ev.Clicked(Data);
                    }
                });

        } catch (JSONException e) {
            // Only getJSONObject can throw here, since the other reads use optString; an entry
            // that is not an object leaves the holder showing its previous contents.
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        return DataArray.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public ShapedImageView contactimage;
        public TextView contactname;
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            container=itemLayoutView.findViewById(R.id.container);
            contactimage=(ShapedImageView)itemLayoutView.findViewById(R.id.contactimage);
            contactname=(TextView)itemLayoutView.findViewById(R.id.contactname);
            ConstraintLayout container=(ConstraintLayout)itemLayoutView.findViewById(R.id.container);
        }
    }
}
