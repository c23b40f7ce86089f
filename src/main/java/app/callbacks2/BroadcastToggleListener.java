/*
 * Sends the server an "AltBroadCaster" socket event carrying the audio and video flags fixed at
 * construction, each time the bound view is clicked.
 */
package app.callbacks2;

import android.view.View;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;

public final class BroadcastToggleListener implements View.OnClickListener {

    public final RTCLive live;

    public final boolean audio;

    public final boolean video;



    public BroadcastToggleListener(RTCLive live, boolean audio, boolean video) {

        this.live = live;

        this.audio = audio;

        this.video = video;

    }



    @Override
    public void onClick(View v) {

        // A JSONException while building the payload is only printed, and then no event is sent
        // for that click.
        try { live.socket.emit("AltBroadCaster", new JSONObject().put("Audio", audio).put("Video", video)); }
        catch (JSONException e) { e.printStackTrace(); }

    }

}
