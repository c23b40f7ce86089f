/*
 * A Runnable that changes the push screen's playback UI, chosen by mode. Mode 0 only hides the
 * seconds counter, and any other mode ends playback of the shown stream and restores the local
 * microphone.
 */
package app.live.handlers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.live.player.LiveController;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

public final class PlayerStopTask implements Runnable {
    public PlayerStopTask(PushActivity activity,int mode){
        this.mode=mode;
        this.activity=activity;
    }
    public final int mode;
    public final PushActivity activity;
    @Override
    public void run() {
    switch(mode){
        default:
        activity.findViewById(R.id.playholder).setVisibility(View.GONE);
        activity.membervoicevoice.setOn(false);
        // This follows the disable branch of AltVoiceCallback's success path: altVoiceEnabled is
        // cleared before updateAudio runs, and then the microphone is turned back on.
        activity.altVoiceEnabled=false;
        ((LiveController)activity.mPresenter).updateAudio();
        activity.findViewById(R.id.microphone).setVisibility(View.VISIBLE);
        ((LiveController)activity.mPresenter).setMicrophoneEnabled(true);
        activity.playing=false;
        activity.findViewById(R.id.play_surface).setVisibility(View.GONE);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity,activity.getResources().getString(R.string.message178),0).show();
        break;
        case 0:
            ((TextView) activity.findViewById(R.id.playerseconds)).setVisibility(View.GONE);
            break;
    }
    }

}
