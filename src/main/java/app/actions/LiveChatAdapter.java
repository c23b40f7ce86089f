/*
 * Binds live-chat messages, held as JSONObject entries in a shared Vector, to LiveChatHolder rows.
 * For each row the message's optional keys decide what is shown: sender name and thumbnail, text
 * colour, and exactly one of an accept-live button, an accept-sound button or a pin button. Clicks
 * are forwarded through RequestClickListener and ReloadClickListener with a small integer code
 * that tells the receiver which control was pressed. The voice-request button instead starts
 * ChatActivity directly in voice mode with the requesting user's JSON.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.widget.SparseHolderAdapter;

public final class LiveChatAdapter extends SparseHolderAdapter {

    /**
     * Held by reference, not copied, so the caller's additions or removals are what getItemCount
     * and bindItem see; each element is cast to JSONObject when bound.
     */
    final public Vector messages;
    final public RequestListener listener;
    public final Activity activity;
    /**
     * Pin buttons appear only while this is true; changing it affects only rows bound afterwards.
     */
    public boolean pinEnabled = false;
    public boolean moderator;

    public LiveChatAdapter(Vector msgs, Activity ac, RequestListener listener, boolean mod) {
        super();
        messages = msgs;
        this.listener = listener;
        activity = ac;
        moderator = mod;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public LiveChatHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout, so viewType is ignored.
        return new LiveChatHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.card_livechat, parent, false));
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        LiveChatHolder chatHolder = (LiveChatHolder) holder;

        try {
            // A non-JSONObject element here throws ClassCastException, which the JSONException
            // handler below does not catch.
            final JSONObject message = (JSONObject) messages.elementAt(position);

            // show sender
            if (!message.has("Sender")) {
                chatHolder.senderImage.setVisibility(View.GONE);
                chatHolder.senderName.setVisibility(View.GONE);
            } else {
                chatHolder.senderImage.setVisibility(View.VISIBLE);
                chatHolder.senderName.setVisibility(View.VISIBLE);
                chatHolder.senderName.setText(message.getString("Sender"));

                // Once Sender is present, Thumb is also required: a missing Thumb throws
                // JSONException after the name is set, so text, colour, buttons and listeners for
                // this row are skipped and keep a recycled row's old state.
                Glide
                        .with(activity)
                        .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image))
                        .load(message.getString("Thumb"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(chatHolder.senderImage);
            }
            // text color
            if (message.has("Color")) {
                // The stored int is used directly as an ARGB colour; without a Color key the text
                // falls back to white.
                chatHolder.chatText.setTextColor(message.getInt("Color"));
            } else {
                chatHolder.chatText.setTextColor(Color.WHITE);
            }

            // live request, sound request or pinnable message
            if (message.has("LiveRequest")) {
                // LiveRequest is checked first, so a message that also carries BellRequestUser
                // still shows only the accept-live button.
                chatHolder.pinButton.setVisibility(View.GONE);
                chatHolder.acceptSoundButton.setVisibility(View.GONE);
                chatHolder.acceptLiveButton.setVisibility(View.VISIBLE);
                // Code 0 marks the accept-live press; the listener receives the whole message
                // object.
                chatHolder.acceptLiveButton.setOnClickListener(new RequestClickListener(this, message, 0));
            } else if (message.has("BellRequestUser")) {
                chatHolder.pinButton.setVisibility(View.GONE);
                JSONObject user = message.getJSONObject("BellRequestUser");
                chatHolder.acceptSoundButton.setVisibility(View.VISIBLE);
                chatHolder.acceptLiveButton.setVisibility(View.GONE);
                // The lambda captures this row's user object, so each bind replaces the previous
                // listener with one for the current message.
                chatHolder.acceptSoundButton.setOnClickListener(view -> {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("mode", ChatMode.VOICE.ordinal());
                    intent.putExtra("userData", user.toString());
                    activity.startActivity(intent);
                });
            } else {
                chatHolder.acceptSoundButton.setVisibility(View.GONE);
                chatHolder.acceptLiveButton.setVisibility(View.GONE);
                // Both the adapter flag and the message's own Pinnable flag must be true; a
                // Pinnable key holding a non-boolean throws JSONException.
                if (pinEnabled && message.has("Pinnable") && message.getBoolean("Pinnable")) {
                    chatHolder.pinButton.setVisibility(View.VISIBLE);
                } else chatHolder.pinButton.setVisibility(View.GONE);
                // The listener is attached even when the button is hidden, so a recycled row never
                // keeps another message's pin handler.
                chatHolder.pinButton.setOnClickListener(new RequestClickListener(this, message, 1));
            }

            // Text is required; a message without it throws here and leaves the four click
            // listeners below unset for this bind.
            chatHolder.chatText.setText(message.getString("Text"));
            // Codes 0 and 1 separate a press on the bubble from a press on the text itself.
            chatHolder.chatHolder.setOnClickListener(new ReloadClickListener(this, 0));
            chatHolder.chatText.setOnClickListener(new ReloadClickListener(this, 1));
            // Codes 2 and 3 distinguish a press on the sender's name from a press on the sender's
            // image.
            chatHolder.senderName.setOnClickListener(new RequestClickListener(this, message, 2));
            chatHolder.senderImage.setOnClickListener(new RequestClickListener(this, message, 3));
        } catch (JSONException e) {
            // The exception is only logged; the row shows whatever mix of new and recycled content
            // was set before the failure.
            e.printStackTrace();
        }
    }
}
