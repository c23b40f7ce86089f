package app.live.handlers;

import app.callbacks2.CallbackDispatcher;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import org.json.JSONObject;

public final class LiveInvitationTask implements Runnable {
    public final String channelId;
    public final int channelIndex;
    public final boolean muted;
    public final boolean enabled;
    public final PlayActivity activity;
    public final JSONObject payload;

    public LiveInvitationTask(PlayActivity activity, int channelIndex, String channelId, boolean muted, boolean enabled, JSONObject payload) {
        this.activity = activity;
        this.channelIndex = channelIndex;
        this.channelId = channelId;
        this.muted = muted;
        this.enabled = enabled;
        this.payload = payload;
    }

    @Override
    public final void run() {
        PlayActivity activity = this.activity;
        // Only one invitation is shown at a time. It is ignored while a timer or dialog is
        // pending.
        if (activity.invitationTimer != null) return;
        if (activity.invitationDialog != null) return;
        // The index is stored before the dialog opens so that callback 29 can read it.
        activity.invitedChannelIndex = channelIndex;
        activity.invitationDialog = MediaUtils.showCustomDialog(activity, R.layout.alert_liveinvitement, new CallbackDispatcher(this, 29));
    }
}
