/*
 * On click, sends one of two App API requests for the PushActivity. Mode 0 asks to enable the
 * whiteboard on the current channel, and any other mode asks for the RTMP link. Each reply goes to
 * a PushActivityListener, whose mode (12 or 2) picks how it is handled.
 */
package app.live.handlers;

import android.view.View;

import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

public final class PushClickListener implements View.OnClickListener {
    public final int mode;
    public final PushActivity activity;

    public PushClickListener(PushActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        PushActivity pushActivity = this.activity;
        switch (n) {
            case 0:
                PushActivity current = PushActivity.instance;
                String state = SocketManager.NOT_HAND_SHAKED;
                ApiRequest request = new ApiRequest(pushActivity, "App", "WhiteBoard");
                // Enable is always true, so this click can only switch the whiteboard on, never
                // off.
                request.putString("Chanel_id", pushActivity.Channel_id);
                request.putBoolean("Enable", true);
                request.send(new PushActivityListener(pushActivity, 12));
                return;
            default:
                PushActivity shared = PushActivity.instance;
                String pendingState = SocketManager.NOT_HAND_SHAKED;
                new ApiRequest(pushActivity, "App", "GetRtmpLink").send(new PushActivityListener(pushActivity, 2));
                return;
        }
    }
}
