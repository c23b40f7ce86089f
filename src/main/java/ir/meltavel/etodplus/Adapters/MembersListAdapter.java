/*
 * Shows members from a JSONArray as cards with a name and a Glide-loaded Thumb avatar, and hands
 * the tapped member's JSON object to an events listener. Every row needs both Name and Thumb.
 */
package ir.meltavel.etodplus.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.islamkhsh.CardSliderAdapter;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersListAdapter extends CardSliderAdapter<MembersListAdapter.ProfileViewHolder> {

    /**
     * Held by reference; getItemCount reads length() on each call.
     */
    private JSONArray DataArray;
    /**
     * Invoked without a null check on every card tap.
     */
    events listener;
    Context context;

    public interface events{
        void memebrclicked (JSONObject Data);
    }

    // Constructor
    public MembersListAdapter(events listener, JSONArray DataArray, Context context) {
        this.DataArray = DataArray;
        this.listener=listener;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return DataArray.length();
    }

    @NonNull
    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_members, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void bindVH(@NonNull ProfileViewHolder holder, int position) {
        try {
            // A missing Name or Thumb throws; the exception is logged, and the click listener is
            // then not attached for this bind.
            final JSONObject Data = DataArray.getJSONObject(position);
            holder.contactname.setText(Data.getString("Name"));
            // Glide shows the placeholder while loading, shows the error drawable if the load
            // fails, and caches to disk.
            RequestOptions requestOptions=new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image);
            Glide.with(context).applyDefaultRequestOptions(requestOptions)
                    .load(Data.getString("Thumb"))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false).into(holder.contactimage);

            // The listener is re-set on each bind, so a recycled card reports the member currently
            // bound to it.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.memebrclicked(Data);
                }
            });

        } catch (JSONException e) {e.printStackTrace();}
    }

    class ProfileViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout container;
        TextView contactname;
        ImageView contactimage;
        public ProfileViewHolder(View itemView) {
            super(itemView);
            container = (ConstraintLayout) itemView.findViewById(R.id.container);
            contactname= (TextView) itemView.findViewById(R.id.contactname);
            contactimage= (ImageView) itemView.findViewById(R.id.contactimage);
        }
    }
}
