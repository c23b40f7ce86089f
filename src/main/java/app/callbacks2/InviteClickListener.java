/*
 * Handles the two buttons of a live invite dialog: code 0 closes the dialog, and any other code
 * sends an invite for the dialog's member over the live session's socket. Before sending, it
 * checks the session's participant limit against the tiles already shown. For a Radio it forces an
 * audio-only invite.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;

public final class InviteClickListener implements View.OnClickListener {
    public final int action;
    public final LiveInviteDialog owner;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                InviteClickListener.this.dialog.dismiss();
                return;
            }
            default: {
                InviteClickListener self = InviteClickListener.this;
                LiveInviteDialog dialog = InviteClickListener.this.owner;
                try {
                    final RTCLive r = dialog.live;
                    final JSONObject member = dialog.member;
                    // Participant limit reached: show a notice instead of sending the invite
                    if (r.maxConcurrent > 0 && r.tiles.size() >= r.maxConcurrent) {

                        // A maxConcurrent of zero or less turns the limit off. With a limit of 4
                        // and 4 tiles, the notice is shown and the dialog stays open. The title
                        // uses a different resource word for a Radio than for other sessions.
                        String title = String.format(r.getResources().getString(R.string.message113), r instanceof Radio ? r.getResources().getString(R.string.message070) : r.getResources().getString(R.string.message034));
                        String message = String.format(r.getResources().getString(R.string.message114), r.tiles.size() + "");
                        try {
                            DialogUtils.showMessage(r, title, message, null);
                        } catch (Exception e) {
                        }
                    } else {
                        // A Radio invite is always audio-only, overriding whatever the dialog's
                        // switches set.
                        if (r instanceof Radio) {
                            dialog.vidEnabled = false;
                            dialog.micEnabled = true;
                        }
                        // Name and Thumb must be present in the member object. If either is
                        // missing, getString throws, the catch below logs it and the dialog stays
                        // open. The invite carries a fixed Timeout of 60 and Quality of 0.
                        r.socket.emit("Command",
                                new JSONObject()
                                        .put("Type", "Invite")
                                        .put("Channel", r.channelId)
                                        .put("Name", member.getString("Name"))
                                        .put("Thumb", member.getString("Thumb"))
                                        .put("User_id", dialog.name)
                                        .put("Audio", dialog.micEnabled)
                                        .put("Video", dialog.vidEnabled)
                                        .put("Timeout", 60)
                                        .put("Quality", 0));
                        // The dialog is dismissed only after the emit call returns.
                        self.dialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public InviteClickListener(LiveInviteDialog o, AlertDialog d, int i) {
        this.action = i;
        this.owner = o;
        this.dialog = d;
    }
}
