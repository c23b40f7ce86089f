/*
 * Handles a click whose owner type depends on kind. Kind 0 needs a ResponseTask whose target is a
 * ClassRoomListener, and it starts that class. Any other kind needs a CallbackDispatcher whose
 * target is a LiveInvitationTask, and it accepts that live invitation. A wrong owner type throws
 * ClassCastException.
 */
package app.callbacks2;

import android.view.View;

import app.etod.socket.ApiRequest;
import app.live.handlers.LiveInvitationTask;

public final class VirtualClassClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public VirtualClassClickListener2(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((ClassRoomListener) ((ResponseTask) owner).target).classRoom.startClass();
                break;
            default:
                //<editor-fold desc="answer live invitation...">
                CallbackDispatcher dispatcher = (CallbackDispatcher) owner;
                // The invitation dialog is dismissed and its timer cancelled, and both are nulled,
                // so neither remains after the answer. Each step is skipped when the field is
                // already null.
                if (((LiveInvitationTask) dispatcher.target).activity.invitationDialog != null) {
                    ((LiveInvitationTask) dispatcher.target).activity.invitationDialog.dismiss();
                    ((LiveInvitationTask) dispatcher.target).activity.invitationDialog = null;
                }
                if (((LiveInvitationTask) dispatcher.target).activity.invitationTimer != null) {
                    ((LiveInvitationTask) dispatcher.target).activity.invitationTimer.cancel();
                    ((LiveInvitationTask) dispatcher.target).activity.invitationTimer = null;
                }
                // The AnswerLiveInvition request carries the channel id, Accept true, Audio taken
                // from enabled and Video taken from muted. The reply goes to CallbackDispatcher
                // kind 28.
                ApiRequest request = new ApiRequest(((LiveInvitationTask) dispatcher.target).activity, "App", "AnswerLiveInvition");
                request.putString("Channel_id", ((LiveInvitationTask) dispatcher.target).activity.channelId);
                request.putBoolean("Accept", true);
                request.putBoolean("Audio", ((LiveInvitationTask) dispatcher.target).enabled);
                request.putBoolean("Video", ((LiveInvitationTask) dispatcher.target).muted);
                request.send(new CallbackDispatcher(this, 28));
                //</editor-fold>
                break;
        }
    }

}
