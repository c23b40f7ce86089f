/*
 * Links one audio item's seek bar to the shared MediaUtils player. Each callback acts only when
 * audioKey equals MediaUtils.currentAudioHash, so moving the bar of an item that is not playing
 * does nothing. Touch start and stop set and clear MediaUtils.updatingProgress around a drag.
 */
package app.callbacks2;

import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.SeekBar;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

public final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final String audioKey;
    public final ImageButton button;

    public AudioSeekBarListener(String str, ImageButton imageButton) {
        this.audioKey = str;
        this.button = imageButton;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        if (this.audioKey.equals( MediaUtils.currentAudioHash)) {
            // While suppressProgress is set, progress changes are ignored. Otherwise the bar value
            // goes to seekTo as milliseconds, so progress 30000 jumps to 30 s, and playback
            // resumes with the pause icon shown.
            if (!MediaUtils.suppressProgress) {
                MediaPlayer mediaPlayer = MediaUtils.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo( seekBar.getProgress());
                    MediaUtils.mediaPlayer.start();
                    this.button.setImageResource( R.drawable.ic_pause_button);
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (this.audioKey.equals( MediaUtils.currentAudioHash)) {
            MediaUtils.updatingProgress = true;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if ( audioKey.equals( MediaUtils.currentAudioHash)) {
            MediaUtils.updatingProgress = false;
        }
    }
}
