package tasks;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.VirtualClassClickListener2;
import app.live.handlers.LiveInvitationTask;
import app.permission.PermissionCallback;

import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Outcome of the camera and microphone request made when an accepted live invitation names an
 * alternate channel (CallbackDispatcher's default reply, kind 9): granted starts that channel in
 * PlayActivity with the invitation's payload; denied leaves the viewer where it is.
 */
public final class PermissionResultCallback implements PermissionCallback {
    public final CallbackDispatcher dispatcher;
    public final String altChannelId;
    public final JSONObject payload;
    public final int kind;

    public PermissionResultCallback(CallbackDispatcher dispatcher, String altChannelId, JSONObject payload, int kind) {
        this.dispatcher = dispatcher;
        this.altChannelId = altChannelId;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onPermissionResult(boolean granted, ArrayList deniedPermissions) {
        if (!granted) return;
        PlayActivity activity = ((LiveInvitationTask) ((CallbackDispatcher) ((VirtualClassClickListener2) dispatcher.target).owner).target).activity;
        PlayActivity.startAltChannel(activity, altChannelId, payload);
    }
}
