/*
 * Shows live-session members from a JSONArray as cards, each with a name and an avatar, and
 * reports card taps to an events listener. bindVH takes the avatar from an inline Base64 Image
 * when present. Failing that, it loads the Thumb URL with Glide, and with neither it hides the
 * image while keeping its space. The array is kept by reference, so the item count follows its
 * current length.
 */
package ir.meltavel.etodplus.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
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

public class LiveMembersAdapter extends CardSliderAdapter<LiveMembersAdapter.ProfileViewHolder> {

    /**
     * Held as passed; getItemCount calls length() each time.
     */
    private JSONArray DataArray;
    /**
     * Called without a null check, so it must be non-null whenever a card can be tapped.
     */
    events listener;
    Context context;

    public interface events{
        void memebrclicked (JSONObject Data);
    }

    // Constructor
    public LiveMembersAdapter(events listener, JSONArray DataArray, Context context) {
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
        View view = layoutInflater.inflate(R.layout.card_livemembers, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(ProfileViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void bindVH(@NonNull ProfileViewHolder holder, int position) {
        // A missing Name or a non-object element throws, which is logged; the avatar and click
        // listener are then not set for this bind.
        try {
            final JSONObject Data = DataArray.getJSONObject(position);
            holder.contactname.setText(Data.getString("Name"));
            // Image takes priority over Thumb when both are present.
            if (Data.has("Image")){
                byte[] decodedString = Base64.decode(Data.getString("Image"), Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not a decodable image, which
                // leaves the view empty.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.contactimage.setImageBitmap(decodedByte);
                holder.contactimage.setVisibility(View.VISIBLE);
            } else if (Data.has("Thumb")){
                RequestOptions requestOptions=new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image);
                Glide.with(context).applyDefaultRequestOptions(requestOptions)
                        .load(Data.getString("Thumb"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false).into(holder.contactimage);
                holder.contactimage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the avatar's space, so names stay aligned
                // across cards.
                holder.contactimage.setVisibility(View.INVISIBLE);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole member object is handed to the listener.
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
