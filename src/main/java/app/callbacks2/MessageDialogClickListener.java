/*
 * Handles MessageDialog button clicks by an action code set at construction. Most codes end with
 * MessageDialog.closeDialog, but code 1 closes only when the params contain BackClose. Codes 2 to
 * 4 open PointsDialog, Avatordialog or BadgeDialog with the params as a JSON string and a fade
 * animation. Code 5 opens LevelMap with the Details object. Codes 6, 7 and the default run the
 * AcceptAction, DenyAction or OkActiom object from params through MediaUtils.runAction.
 */
package app.callbacks2;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.media.MediaUtils;

import ir.meltavel.etodplus.Gamification.Avatordialog;
import ir.meltavel.etodplus.Gamification.BadgeDialog;
import ir.meltavel.etodplus.Gamification.LevelMap;
import ir.meltavel.etodplus.Gamification.PointsDialog;
import ir.meltavel.etodplus.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageDialogClickListener implements View.OnClickListener {
    public final int action;
    public final MessageDialog dialog;

    public MessageDialogClickListener(MessageDialog messageDialog, int action) {
        this.action = action;
        this.dialog = messageDialog;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        MessageDialog messageDialog = this.dialog;
        switch (action) {
            case 0:
                MessageDialog.closeDialog(messageDialog);
                return;
            case 1:
                // Without BackClose the click is ignored and the dialog stays open.
                if (messageDialog.params.has("BackClose")) {
                    MessageDialog.closeDialog(messageDialog);
                    return;
                }
                return;
            case 2:
                JSONObject params = messageDialog.params;
                int pointsIndex = PointsDialog.DEFAULT_INDEX;
                Intent intent = new Intent(messageDialog, PointsDialog.class);
                intent.putExtra("Params", params.toString());
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP and 268435456 is FLAG_ACTIVITY_NEW_TASK.
                // setFlags replaces rather than adds, so NEW_TASK is added with addFlags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The options bundle carries the fade-in and fade-out animation applied when the
                // new activity starts.
                Bundle bundle = ActivityOptions.makeCustomAnimation(messageDialog, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The new activity is started before the dialog closes, in this and the other
                // launching branches.
                messageDialog.startActivity(intent, bundle);
                MessageDialog.closeDialog(messageDialog);
                return;
            case 3:
                JSONObject params2 = messageDialog.params;
                int avatarNone = Avatordialog.NONE;
                Intent intent2 = new Intent(messageDialog, Avatordialog.class);
                intent2.putExtra("Params", params2.toString());
                Bundle bundle2 = ActivityOptions.makeCustomAnimation(messageDialog, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                // Unlike code 2, only NEW_TASK is set here, without CLEAR_TOP.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                messageDialog.startActivity(intent2, bundle2);
                MessageDialog.closeDialog(messageDialog);
                return;
            case 4:
                JSONObject params3 = messageDialog.params;
                int badgeNone = BadgeDialog.NONE;
                Intent intent3 = new Intent(messageDialog, BadgeDialog.class);
                intent3.putExtra("Params", params3.toString());
                Bundle bundle3 = ActivityOptions.makeCustomAnimation(messageDialog, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                messageDialog.startActivity(intent3, bundle3);
                MessageDialog.closeDialog(messageDialog);
                return;
            case 5:
                Intent intent4 = new Intent(messageDialog, LevelMap.class);
                // If Details is missing, LevelMap is not started, but the dialog still closes.
                try {
                    intent4.putExtra("Details", messageDialog.params.getJSONObject("Details").toString());
                    messageDialog.startActivity(intent4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageDialog.closeDialog(messageDialog);
                return;
            case 6:
                try {
                    // A missing AcceptAction is only logged, and the dialog closes either way.
                    MediaUtils.runAction(messageDialog, messageDialog.params.getJSONObject("AcceptAction"), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageDialog.closeDialog(messageDialog);
                return;
            case 7:
                try {
                    MediaUtils.runAction(messageDialog, messageDialog.params.getJSONObject("DenyAction"), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageDialog.closeDialog(messageDialog);
                return;
            case 8:
                MessageDialog.closeDialog(messageDialog);
                return;
            default:
                try {
                    // The key is read as OkActiom, exactly as spelled. Params without it log the
                    // error and still close.
                    MediaUtils.runAction(messageDialog, messageDialog.params.getJSONObject("OkActiom"), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MessageDialog.closeDialog(messageDialog);
                return;
        }
    }
}
