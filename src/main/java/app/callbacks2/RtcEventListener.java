/*
 * Relays a socket event to RTCLive. Events arriving after isClosed is set are dropped; otherwise
 * the first argument, cast to JSONObject, is posted to the UI thread as ResponseTask kind 24.
 */
package app.callbacks2;

import app.actions.ResponseTask;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class RtcEventListener implements Emitter.Listener {
    /**
     * the parent instance of class RTCLive
     */
    public final RTCLive live;

    public RtcEventListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... objArr) {

        RTCLive parent = live;
        if (parent.isClosed) {
            return;
        }
        JSONObject jSONObject = (JSONObject) objArr[0];
        parent.runOnUiThread(new ResponseTask(this, 0 + 24, jSONObject));

    }

}
