package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class RtcMessageListener implements Emitter.Listener {
    /**
     * the parent instance of class RTCLive
     */
    public final RTCLive live;

    public RtcMessageListener(RTCLive live) {
        this.live = live;
    }

    @Override
    public final void call(Object... objArr) {

        // The first argument must be a JSONObject. It goes to ServerResponseHandler kind 8 on the UI
        // thread.
        JSONObject jSONObject = (JSONObject) objArr[0];

        ServerResponseHandler runnable = new ServerResponseHandler(this, 0 + 8, jSONObject);

        live.runOnUiThread(runnable);

    }
}
