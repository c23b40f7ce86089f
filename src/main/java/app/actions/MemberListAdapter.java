/*
 * Shows a JSONArray of user objects as either live-member rows (mode 0) or member-list rows (any
 * other mode). The mode fixed at construction chooses the holder type, layout and binding path for
 * every row. Mode 0 takes an embedded Base64 image first, then a Thumb URL, and otherwise hides
 * the image. Any row click goes to holderClicked, which uses the tag object to send either a live
 * request or the raw user data.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.widget.SparseHolderAdapter;

public final class MemberListAdapter extends SparseHolderAdapter {
    public final Context context;
    public final Object tag;
    public final JSONArray items;
    public final int viewType; /* 0: live members holder, otherwise: members list holder */

    /**
     * The tag must implement RequestListener for clicks to work, since holderClicked casts it; it
     * may also be a JSONObject carrying a Did value.
     */
    public MemberListAdapter(Object tag, JSONArray list, Context ch, int type) {
        super();
        viewType = type;
        items = list;
        this.tag = tag;
        context = ch;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Switches on the adapter's mode field, not the viewType parameter, so every row gets the
        // same layout.
        switch (this.viewType) {
            case 0:
                return new LiveMemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_livemembers, parent, false));
            default:
                return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_members, parent, false));
        }
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0:
                try {
                    LiveMemberHolder memberHolder = (LiveMemberHolder) holder;
                    final JSONObject user = items.getJSONObject(position);

                    memberHolder.contactName.setText(user.getString("Name"));

                    // An inline Image takes priority over a Thumb URL when both keys exist.
                    if (user.has("Image")) {
                        // The decode result is passed straight to setImageBitmap; if the bytes are
                        // not a valid image, BitmapFactory returns null and the view shows
                        // nothing.
                        byte[] imgd = Base64.decode(user.getString("Image"), Base64.DEFAULT);
                        Bitmap image = BitmapFactory.decodeByteArray(imgd, 0, imgd.length);
                        // Clearing first cancels any Glide load still pending for this recycled
                        // view, so it cannot overwrite the decoded bitmap later.
                        Glide.with(context).clear(memberHolder.contactImage);
                        memberHolder.contactImage.setImageBitmap(image);
                        memberHolder.contactImage.setVisibility(View.VISIBLE);
                    } else if (user.has("Thumb")) {
                        Glide.with(context)
                                .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                                .load(user.getString("Thumb"))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .into(memberHolder.contactImage);
                        memberHolder.contactImage.setVisibility(View.VISIBLE);
                    } else memberHolder.contactImage.setVisibility(View.INVISIBLE);

                    // The lambda captures this position's user, so each bind replaces the
                    // listener.
                    memberHolder.container.setOnClickListener(test -> holderClicked(user));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    MemberHolder memberHolder = (MemberHolder) holder;
                    final JSONObject user = items.getJSONObject(position);

                    memberHolder.contactName.setText(user.getString("Name"));
                    // This path requires Thumb; without it the JSONException skips setting the
                    // click listener, so a recycled row keeps its previous user's handler.
                    Glide.with(context)
                            .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                            .load(user.getString("Thumb"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .into(memberHolder.contactImage);

                    memberHolder.container.setOnClickListener(test -> holderClicked(user));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Both branches call the superclass; the mode-0 cast throws ClassCastException if a holder
        // of another type arrives.
        switch (viewType) {
            case 0:
                super.onViewDetachedFromWindow((LiveMemberHolder) holder);
                break;
            default:
                super.onViewDetachedFromWindow(holder);
                break;
        }
    }

    /**
     * Receives the clicked row's user object and chooses which RequestListener callback to invoke.
     */
    private void holderClicked(JSONObject user) {
        try {
            // A tag that is not a JSONObject becomes null here, which sends the click down the
            // onData path.
            JSONObject tagData = tag instanceof JSONObject ? (JSONObject) tag : null;
            // A non-empty Did is needed; an empty string or missing key also falls through to
            // onData.
            if (tagData != null && tagData.has("Did") && tagData.getString("Did").length() > 0) {
                JSONObject request = new JSONObject();
                request.put("Did", tagData.getString("Did"));
                // The request reads the user's id from the upper-case "DID" key; if the user lacks
                // it, JSONException is thrown and nothing is sent.
                request.put("User", user.getString("DID"));
                ((RequestListener) tag).onLiveRequest(request);
            } else {
                ((RequestListener) tag).onData(user);
            }
        } catch (JSONException e) {
            // A failure is only logged, so the click has no visible effect.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Both modes report the array length, so the count does not depend on the mode.
        switch (viewType) {
            case 0:
                return items.length();
            default:
                return items.length();
        }

    }
}
