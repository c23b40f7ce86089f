/*
 * Handles taps inside the avatar dialog, with the action code fixed at construction choosing the
 * behaviour. Action 0 closes the dialog with a fade, but only when its params contain a BackClose
 * key. Action 1 sends the currently selected avatar category to the server as a ChangeAvator
 * account change, and any other code closes the dialog without a transition.
 */
package app.callbacks3;

import android.view.View;

import androidx.recyclerview.widget.v1_2;

import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.Gamification.Avatordialog;
import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class AvatarDialogClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick, and every code other than 0 and 1 falls through to the
     * default close.
     */
    public final int action;
    public final Avatordialog dialog;

    public AvatarDialogClickListener(Avatordialog avatordialog, int i) {
        this.action = i;
        this.dialog = avatordialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Avatordialog avatordialog = this.dialog;
        switch (i) {
            case 0:
                // Without BackClose in params the tap is ignored and the dialog stays open.
                if (avatordialog.params.has("BackClose")) {
                    avatordialog.finish();
                    avatordialog.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    return;
                }
                return;
            case 1:
                String str = SocketManager.NOT_HAND_SHAKED;
                JSONObject params = new JSONObject();
                String category = avatordialog.currentCategory;
                // Each put has its own try, so a failure on the category still lets TypeAction be
                // added.
                try {
                    params.put("AvatorCategory", category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("TypeAction", "ChangeAvator");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                v1_2 callback = new v1_2(this, 0);
                try {
                    SocketManager.sendRequest(15, avatordialog, callback, "Gamification", "AccountChange", params);
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                avatordialog.finish();
                return;
        }
    }
}
