/*
 * Bridges several callback interfaces to the live classroom screen. Data, action, live-request and
 * message events go straight to RTCLive handlers. A successful API reply fills the share button
 * and teacher header and then starts the session. Confirmation or failure releases the screen and
 * closes it; type only chooses between two onConfirm branches that do the same.
 */
package app.callbacks2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;

import java.util.Vector;

import app.etod.socket.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.LiveActionListener;
import rtc.LiveEventListener;

public final class RtcEventCallback implements ApiCallback, LiveEventListener, ActionCallback, LiveActionListener {

    public final RTCLive live;

    public final int type;



    public RtcEventCallback(RTCLive live, int type) {

        this.type = type;
        this.live = live;

    }



    @Override
    public void onData(JSONObject json) { live.handleData(json); }

    @Override
    public void onUserAction() { live.handleUserAction(); }

    /**
     * onAction and onLiveRequest both end in handleAction, so the two events are treated alike.
     */
    @Override
    public void onAction(JSONObject json) { live.handleAction(json); }

    @Override
    public void onSuccess(Context context, JSONObject object) {

        try {

            // Without a ShareLink, shareUrl keeps its earlier value, which must not be null
            // because equals is called on it; a null would land in the outer catch and
            // startSession would never run.
            if (object.has("ShareLink")) live.shareUrl = object.getString("ShareLink").trim();
            if (!live.shareUrl.equals("")) live.findViewById(R.id.share).setVisibility(View.VISIBLE);
            // The click listener is attached even when the share button stays hidden.
            live.findViewById(R.id.share).setOnClickListener(new ControlClickListener(live, 9));

            live.findViewById(R.id.show_chat).setVisibility(View.GONE);
            object.has("Settings");
            object.has("EnableChat");
            if (object.has("WhiteBoard")) {

                object.getJSONObject("WhiteBoard");

            }

            // Creator details have their own try, so a missing Creator, Name or Thumb does not
            // stop the session start below.
            try {

                JSONObject creator = object.getJSONObject("Creator");
                live.ownername = creator.getString("Name");
                ((TextView) live.findViewById(R.id.ownername)).setText(live.ownername);
                // The teacher thumbnail is loaded with placeholder and error images and cached on
                // disk.
                Glide.with(live).applyDefaultRequestOptions(new RequestOptions().error(R.drawable.error_image).placeholder(R.drawable.placeholder_image)).load(creator.getString("Thumb")).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into((ImageView) live.findViewById(R.id.teacherimage));

            } catch (JSONException e) { e.printStackTrace(); }

            // Runs last and only if nothing above threw; a missing AppAdress or Key is caught by
            // the outer catch and no session starts.
            live.startSession(object.getString("AppAdress"), object.getString("Key"), new ControlClickListener(live, 10), false, 0);

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onLiveRequest(JSONObject json) { live.handleAction(json); }

    @Override
    public void onMessage(JSONObject action) { live.handleMessage(action); }

    @Override
    public void onCancel() { /* Ignored */ }

    @Override
    public void onConfirm() {

        // Both branches do the same work: release, then finish.
        switch (type) {

            case 2:

                Vector sharedMessagesAlt = RTCLive.sharedMessages;
                live.release();
                live.finish();
                break;

            default:

                Vector sharedMessages = RTCLive.sharedMessages;
                live.release();
                live.finish();
                break;
        }
    }

    /**
     * An error closes the screen the same way onConfirm does.
     */
    @Override
    public void onFailure(Context context, String msg) {

        Vector sharedMessages = RTCLive.sharedMessages;
        live.release();
        live.finish();

    }

}
