package app.core;

import android.content.Context;

import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.ServerResponseHandler;
import app.etod.socket.JsonEventListener;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

/**
 * The reply to App/RTCGrabLiveChannel sent when RTCLive starts broadcasting: a loader shows while
 * it is pending; the reply goes to ServerResponseHandler 12 (start streaming, with extra = the
 * chosen quality) and an error to 13 (the start button comes back and the error is shown).
 */
public final class GrabCameraRunnable implements JsonEventListener {

    public final RTCLive rtcLive;
    public final int extra;
    public Object loadingIndicator;

    public GrabCameraRunnable(RTCLive rtcLive, int extra) {
        this.rtcLive = rtcLive;
        this.extra = extra;
    }

    @Override
    public void onStart() {
        rtcLive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingIndicator = new ProgressDialogHelper(rtcLive);
            }
        });
    }

    @Override
    public void onResponse(Context context, JSONObject data) {
        if (rtcLive.isDestroyed() || rtcLive.isFinishing())
            return;
        rtcLive.runOnUiThread(new ServerResponseHandler(this, 12, data));
    }

    @Override
    public void onError(Context context, String reason, String message) {
        if (rtcLive.isDestroyed() || rtcLive.isFinishing())
            return;
        rtcLive.runOnUiThread(new ServerResponseHandler(this, 13, message));
    }
}
