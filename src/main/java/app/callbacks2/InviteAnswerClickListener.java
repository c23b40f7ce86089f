/*
 * Handles the decline (kind 0) and accept buttons of a live invitation dialog. Both send a
 * "Command" event of type "InviteAnswer" with the channel id over the live screen's socket, then
 * cancel and clear the invitation timer and dismiss and clear the dialog. Accept also sends the
 * audio and video flags, then starts the live session if camera and microphone are granted, or
 * asks for them first. Every step reads the screen through owner.target, which must be a
 * LiveInvitationRunnable or the cast throws ClassCastException.
 */
package app.callbacks2;

import android.Manifest;
import android.view.View;

import app.camera2.PermissionRequest;
import app.callbacks3.ResponseCallback;
import compat.ColorPalette;

import org.json.JSONException;
import org.json.JSONObject;

public final class InviteAnswerClickListener implements View.OnClickListener {
    // 0 declines the invitation, any other value accepts it.
    public final int kind;
    public final ResponseCallback owner;

    @Override
    public void onClick(final View v) {
        switch (kind) {
            case 0: {
                // Decline sends only the type, the refusal and the channel id.
                try {
                    ((LiveInvitationRunnable) owner.target).live.socket.emit("Command", new JSONObject()
                            .put("Type", "InviteAnswer")
                            .put("Accept", false)
                            .put("Channelid", ((LiveInvitationRunnable) owner.target).live.channelId));

                    // The timer and dialog are nulled after cancelling, so the null checks keep a
                    // second click from acting on them again.
                    if (((LiveInvitationRunnable) owner.target).live.timer != null) {
                        ((LiveInvitationRunnable) owner.target).live.timer.cancel();
                        ((LiveInvitationRunnable) owner.target).live.timer = null;
                    }
                    if (((LiveInvitationRunnable) owner.target).live.dialog != null) {
                        ((LiveInvitationRunnable) owner.target).live.dialog.dismiss();
                        ((LiveInvitationRunnable) owner.target).live.dialog = null;
                    }
                } catch (final JSONException error) {
                    error.printStackTrace();
                }

                return;
            }
            default: {
                // Accept also sends the screen's current audio and video flags, so the other side
                // learns which media will be sent.
                try {
                    ((LiveInvitationRunnable) owner.target).live.socket.emit("Command", new JSONObject()
                            .put("Type", "InviteAnswer")
                            .put("Accept", true)
                            .put("Channelid", ((LiveInvitationRunnable) owner.target).live.channelId)
                            .put("Audio", ((LiveInvitationRunnable) owner.target).live.audioEnabled)
                            .put("Video", ((LiveInvitationRunnable) owner.target).live.videoEnabled));

                    ((LiveInvitationRunnable) owner.target).live.dialog.dismiss();
                } catch (final JSONException error) {
                    error.printStackTrace();
                }
                // The accept branch dismisses the dialog inside the try and again here, then
                // clears the field.
                if (((LiveInvitationRunnable) owner.target).live.dialog != null) {
                    ((LiveInvitationRunnable) owner.target).live.dialog.dismiss();
                    ((LiveInvitationRunnable) owner.target).live.dialog = null;
                }
                if (((LiveInvitationRunnable) owner.target).live.timer != null) {
                    ((LiveInvitationRunnable) owner.target).live.timer.cancel();
                    ((LiveInvitationRunnable) owner.target).live.timer = null;
                }

                // The channel id is read once now so the permission callback below gets it as it
                // is at click time.
                final String channelId = ((LiveInvitationRunnable) owner.target).live.channelId;
                // Both checks must return 0, the value treated as granted, for the session to
                // start without asking.
                if (ColorPalette.checkPermission(((LiveInvitationRunnable) owner.target).live, Manifest.permission.CAMERA) == 0 && ColorPalette.checkPermission(((LiveInvitationRunnable) owner.target).live, Manifest.permission.RECORD_AUDIO) == 0) {
                    ((LiveInvitationRunnable) owner.target).live.permissionGranted = true;
                    ((LiveInvitationRunnable) owner.target).live.startLive(
                            ((LiveInvitationRunnable) owner.target).slot,
                            new BroadcastToggleListener(((LiveInvitationRunnable) owner.target).live, ((LiveInvitationRunnable) owner.target).autoPlay, ((LiveInvitationRunnable) owner.target).enabled),
                            new ControlClickListener(((LiveInvitationRunnable) owner.target).live, 14)
                    );
                } else
                    new PermissionRequest(((LiveInvitationRunnable) owner.target).live)
                            .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                            .request(new androidx.recyclerview.widget.v1_2(this, 3, channelId));

                return;
            }
        }
    }

    public InviteAnswerClickListener(final ResponseCallback owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
