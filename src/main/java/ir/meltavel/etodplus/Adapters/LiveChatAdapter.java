/*
 * Binds live-chat messages, each a JSONObject held in a Vector, to cards in a card slider. For
 * each row, bindVH picks one action mode from the message keys. A live request shows the
 * accept-live button, a bell request shows the accept-sound button, and otherwise the pin button
 * shows only when CanPin is set and the message is marked Pinnable. Taps are forwarded to the
 * ChatEvent listener. Taps on the sender name or image also open a user view through ScoreTabs,
 * which is the member-score view when the adapter was built with Owner set.
 */
package ir.meltavel.etodplus.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.islamkhsh.CardSliderAdapter;

import app.media.MediaUtils;
import ir.meltavel.etodplus.Gamification.ScoreTabs;
import ir.meltavel.etodplus.R;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatAdapter extends CardSliderAdapter<LiveChatAdapter.ProfileViewHolder> {

    /**
     * Read on every bind, so changing it only affects rows bound afterwards; rows already on
     * screen keep their pin state until they are rebound.
     */
    public boolean CanPin=false;

    /**
     * Stored as passed, not copied; getItemCount reads its current size, so the caller's additions
     * show once the adapter is notified.
     */
    private Vector<JSONObject> DataArray;
    /**
     * May be null; every click handler checks it before calling.
     */
    ChatEvent chatEvent;
    Activity activity;
    /**
     * Chooses between ScoreTabs.OpenMemScore (true) and ScoreTabs.ShowUser (false) when a sender
     * is tapped.
     */
    boolean Owner=false;

    /**
     * Clicked fires for taps on the bubble, text, name and image. OnPin receives the whole
     * message, while OnRequestClicked and OnBellRequestClicked receive only the nested LiveRequest
     * or BellRequestUser object.
     */
    public interface ChatEvent {
        void Clicked ();
        void OnPin (JSONObject data);
        void OnRequestClicked (JSONObject Data);
        void OnBellRequestClicked (JSONObject Data);
    }

    /**
     * Elements are read back with elementAt as JSONObject during binding.
     */
    public LiveChatAdapter(Vector DataArray, Activity context, ChatEvent listener, boolean Owner) {
        this.DataArray = DataArray;
        this.chatEvent=listener;
        this.activity=context;
        this.Owner=Owner;
    }

    @Override
    public int getItemCount() {
        return DataArray.size();
    }

    @NonNull
    @Override
    public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_livechat, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void bindVH(@NonNull ProfileViewHolder holder, int position) {
        // A single try wraps the whole bind, so a JSONException from any required key is logged
        // and every step after it is skipped for this row.
        try {
            final JSONObject finalData = DataArray.elementAt(position);
            // When Sender is present, Thumb must be too; getString throws if it is absent.
            if (finalData.has("Sender")){
                holder.senderimage.setVisibility(View.VISIBLE);
                holder.sendername.setVisibility(View.VISIBLE);
                holder.sendername.setText(finalData.getString("Sender"));
                // Glide shows the placeholder while loading and the error drawable on failure, and
                // caches to disk.
                RequestOptions requestOptions=new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image);
                Glide.with(activity).applyDefaultRequestOptions(requestOptions)
                        .load(finalData.getString("Thumb"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false).into(holder.senderimage);
            } else {
                // Hidden explicitly because holders are recycled and could still show a previous
                // row's sender.
                holder.senderimage.setVisibility(View.GONE);
                holder.sendername.setVisibility(View.GONE);
            }

            // Color is read as an ARGB int; the white fallback resets text colour left over from a
            // recycled row.
            if (finalData.has("Color")){holder.chattext.setTextColor(finalData.getInt("Color"));} else {holder.chattext.setTextColor(Color.WHITE);}

            // LiveRequest is checked first, so a message carrying both request keys shows only the
            // accept-live button.
            if (finalData.has("LiveRequest")) {
                holder.pin.setVisibility(View.GONE);
                holder.acceptsound.setVisibility(View.GONE);
                holder.acceptlive.setVisibility(View.VISIBLE);
                holder.acceptlive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The nested object is read when the button is tapped, so a malformed
                            // LiveRequest is only logged on tap and does not abort the bind.
                            JSONObject j=finalData.getJSONObject("LiveRequest");
                            if (chatEvent!=null){chatEvent.OnRequestClicked(j);}
                        } catch (JSONException e) {e.printStackTrace();}
                    }
                });
            }
            else if (finalData.has("BellRequestUser")){
                holder.pin.setVisibility(View.GONE);
                // Unlike LiveRequest, this is read during the bind, so a non-object value aborts
                // the rest of the bind.
                JSONObject BellRequestUser = finalData.getJSONObject("BellRequestUser");
                holder.acceptsound.setVisibility(View.VISIBLE);
                holder.acceptlive.setVisibility(View.GONE);
                holder.acceptsound.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatEvent!=null){chatEvent.OnBellRequestClicked(BellRequestUser);}
                    }
                });
            } else {
                holder.acceptsound.setVisibility(View.GONE);
                holder.acceptlive.setVisibility(View.GONE);
                // Example: CanPin true with Pinnable true shows the pin; CanPin true with Pinnable
                // missing or false hides it; CanPin false hides it regardless.
                if (CanPin){
                    if (finalData.has("Pinnable") && finalData.getBoolean("Pinnable")){holder.pin.setVisibility(View.VISIBLE);}
                    else {holder.pin.setVisibility(View.GONE);}
                } else {
                    holder.pin.setVisibility(View.GONE);
                }
                // The listener is attached even when the pin is hidden, but a GONE button receives
                // no taps.
                holder.pin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chatEvent!=null){chatEvent.OnPin(finalData);}
                    }
                });
            }

            // Text is required. It is read after the action buttons are set, so a missing Text
            // leaves every click listener below unset for this bind.
            holder.chattext.setText(finalData.getString("Text"));
            // Taps on the bubble and on the text only notify the listener.
            holder.chatholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatEvent!=null){chatEvent.Clicked();}
                }
            });
            holder.chattext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatEvent!=null){chatEvent.Clicked();}
                }
            });
            holder.sendername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatEvent!=null){chatEvent.Clicked();}
                    try {
                        // All three keys are needed to open a user view; otherwise only Clicked
                        // fires.
                        if (finalData.has("UserID") && finalData.has("Sender") && finalData.has("Thumb")){
                            if (Owner){ScoreTabs.OpenMemScore(activity, finalData.getString("Sender"), finalData.getString("Thumb"), finalData.getString("UserID"));}
                            else {ScoreTabs.ShowUser(finalData.getString("Sender"), finalData.getString("Thumb"), activity);}
                        }
                    } catch (JSONException e) {e.printStackTrace();}
                }
            });
            holder.senderimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatEvent!=null){chatEvent.Clicked();}
                    try {
                        if (finalData.has("UserID") && finalData.has("Sender") && finalData.has("Thumb")){
                            if (Owner){ScoreTabs.OpenMemScore(activity, finalData.getString("Sender"), finalData.getString("Thumb"), finalData.getString("UserID"));}
                            else {ScoreTabs.ShowUser(finalData.getString("Sender"), finalData.getString("Thumb"), activity);}
                        }
                    } catch (JSONException e) {e.printStackTrace();}
                }
            });
        } catch (JSONException e) {e.printStackTrace();}
    }

    /**
     * Inner (non-static) class, so it can use the adapter's activity for dp conversion and screen
     * size.
     */
    class ProfileViewHolder extends RecyclerView.ViewHolder {
        LinearLayout chatholder,userinfo;
        TextView sendername, chattext;
        ImageView senderimage;
        ImageButton pin, acceptsound, acceptlive;
        public ProfileViewHolder(View itemView) {
            super(itemView);
            pin = (ImageButton) itemView.findViewById(R.id.pin);
            acceptsound = (ImageButton) itemView.findViewById(R.id.acceptsound);
            acceptlive = (ImageButton) itemView.findViewById(R.id.acceptlive);
            userinfo= (LinearLayout) itemView.findViewById(R.id.userinfo);
            chatholder = (LinearLayout) itemView.findViewById(R.id.chatholder);
            GradientDrawable drawable = new GradientDrawable();
            // A 10 dp corner radius is converted to pixels; 0x33000000 is black with alpha 0x33, a
            // translucent backdrop.
            drawable.setCornerRadius(MediaUtils.ToDpi(10,activity));
            drawable.setColor(0x33000000);
            chatholder.setBackground(drawable);
            sendername= (TextView) itemView.findViewById(R.id.sendername);
            chattext = (TextView) itemView.findViewById(R.id.chattext);
            Point p= MediaUtils.GetScreenPixels(activity);
            // The integer division happens first: a 1080 px wide screen gives 1080/3 = 360, times
            // 2 = 720 px maximum width.
            chattext.setMaxWidth(2*(p.x/3));
            senderimage= (ImageView) itemView.findViewById(R.id.senderimage);
        }
    }
}
