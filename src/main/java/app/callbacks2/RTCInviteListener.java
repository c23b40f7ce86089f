/*
 * Handles a socket event for a live screen that may lead to an invitation, using values captured
 * in the constructor rather than the event arguments. It first dismisses any progress dialog;
 * then, if the screen has finished or the flag is false, it posts UiTask 18. Otherwise it posts a
 * runnable with the channel, name and type to show the invitation, guarded by the screen's
 * inviteShown flag.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class RTCInviteListener implements Emitter.Listener {
    public final RTCLive live;
    public final ProgressDialogHelper callback;
    public final boolean flag;
    public final String channel;
    public final String name;
    public final int type;

    @Override
    public void call(final Object... args) {
        // The progress dialog may be absent, so it is null-checked before dismissing.
        if (callback != null) callback.dismiss();
        // This early return leaves inviteShown unchanged, so a later event can still show an
        // invitation.
        if (live.finished || !flag) {
            live.runOnUiThread(new UiTask(this, 18));

            return;
        }

        final String messageName = name;
        final int messageType = type;
        final String messageChannelId = channel;
        // Show the invitation only once.
        if (!live.inviteShown) {
            // The flag is set before posting, so events that arrive before the UI runnable runs
            // are dropped; nothing here resets it.
            live.inviteShown = true;
            live.runOnUiThread(new androidx.appcompat.widget.w0_2(live, messageChannelId, messageName, messageType, 1));
        }
    }

    public RTCInviteListener(final RTCLive live, final ProgressDialogHelper callback, final boolean flag, final String channel, final String name, final int type) {
        this.live = live;
        this.callback = callback;
        this.flag = flag;
        this.channel = channel;
        this.name = name;
        this.type = type;
    }
}
