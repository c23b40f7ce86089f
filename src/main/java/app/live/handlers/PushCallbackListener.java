/*
 * Handles replies to an App API request for a PushActivity, reached through the
 * PushActivityListener's activity field. On success, both modes route audio to the speakerphone,
 * start the LiveController, enable its audio and show the microphone button. Mode 0 also sets
 * audioActive and starts the presenter before routing. Other modes show trouchListviewtoggle and
 * start it after routing. On failure, the membervoicevoice switch is reset to off for mode 0 and
 * to on otherwise.
 */
package app.live.handlers;

import android.content.Context;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONObject;

import app.etod.socket.ApiCallback;
import app.live.player.LiveController;

public final class PushCallbackListener implements ApiCallback {
    public final int mode;
    public final PushActivityListener owner;

    public PushCallbackListener(PushActivityListener callback, int mode) {
        this.mode = mode;
        this.owner = callback;
    }

    @Override
    public final void onSuccess(Context context, JSONObject object) {
        int n = this.mode;
        PushActivityListener listener = this.owner;
        switch (n) {
            case 0:
                listener.activity.audioActive = true;
                ((LiveController) listener.activity.mPresenter).start();
                // Routing sets mode 0 (AudioManager.MODE_NORMAL), turns the speakerphone on, stops
                // and disables Bluetooth SCO and clears the wired-headset flag. Any exception is
                // swallowed so the remaining steps still run.
                try {
                    listener.activity.audioManager.setMode(0);
                    listener.activity.audioManager.setSpeakerphoneOn(true);
                    listener.activity.audioManager.stopBluetoothSco();
                    listener.activity.audioManager.setBluetoothScoOn(false);
                    listener.activity.audioManager.setWiredHeadsetOn(false);
                } catch (Exception ex) {
                }
                listener.activity.findViewById(R.id.microphone).setVisibility(0);
                ((LiveController) listener.activity.mPresenter).setAudioEnabled(true);
                return;
            // Unlike mode 0, this branch never sets audioActive.
            default:
                // 0 is View.VISIBLE.
                listener.activity.trouchListviewtoggle.setVisibility(0);
                try {
                    listener.activity.audioManager.setMode(0);
                    listener.activity.audioManager.setSpeakerphoneOn(true);
                    listener.activity.audioManager.stopBluetoothSco();
                    listener.activity.audioManager.setBluetoothScoOn(false);
                    listener.activity.audioManager.setWiredHeadsetOn(false);
                } catch (Exception ex) {
                }
                ((LiveController) listener.activity.mPresenter).start();
                ((LiveController) listener.activity.mPresenter).setAudioEnabled(true);
                listener.activity.findViewById(R.id.microphone).setVisibility(0);
                return;
        }
    }

    @Override
    public final void onFailure(Context context, String msg) {
        int n = this.mode;
        PushActivityListener listener = this.owner;
        switch (n) {
            // Mode 0 resets the switch to off and any other mode to on, undoing the change that
            // prompted the request.
            case 0:
                listener.activity.membervoicevoice.setOn(false);
                return;
            default:
                listener.activity.membervoicevoice.setOn(true);
                return;
        }
    }
}
