/*
 * Applies the server's reply to a SwitchLiveAltVoice request to the push screen, reached through
 * the listener's activity. Mode 0 goes with a request to enable and any other mode with a request
 * to disable. A failure puts the toggle back, and a success sets altVoiceEnabled, refreshes audio
 * and shows the microphone button.
 */
package app.live.handlers;

import android.content.Context;
import android.view.View;

import app.etod.socket.ApiCallback;

import app.live.player.LiveController;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONObject;

public final class AltVoiceCallback
        implements ApiCallback
{

    public AltVoiceCallback(PushActivityListener parent,int mode)
    {
        this.mode=mode;
        this.parent = parent;
    }

    @Override
    public void onFailure(Context context, String message)
    {
        // On failure the toggle returns to its state before the switch: off after a failed enable
        // (mode 0), and on after a failed disable.
        switch(mode){
            default:
                parent.activity.membervoicevoice.setOn(true);
                break;
            case 0:
                parent.activity.membervoicevoice.setOn(false);
                break;
        }
    }
    @Override
    public void onSuccess(Context context, JSONObject result)
    {
        switch(mode){
            default:
                parent.activity.altVoiceEnabled = false;
                ((LiveController)parent.activity.mPresenter).updateAudio();
                parent.activity.findViewById(R.id.microphone).setVisibility(View.VISIBLE);
                break;
            // Only the enable path also turns the controller's microphone on, and it does so after
            // updateAudio has run.
            case 0:
                parent.activity.altVoiceEnabled = true;
                ((LiveController)parent.activity.mPresenter).updateAudio();
                parent.activity.findViewById(R.id.microphone).setVisibility(View.VISIBLE);
                ((LiveController)parent.activity.mPresenter).setMicrophoneEnabled(true);
                break;
        }
    }

    public final int mode;
    public final PushActivityListener parent;
}
