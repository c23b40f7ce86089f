/*
 * One completion listener shared by several players; the type says what the target is and how to
 * reset it when a track ends. Type 0 rewinds the cropper to its selection start, and 1 turns off a
 * visualizer. Types 2 and default reset the audio controls of a chat or virtual class screen, and
 * 3 tears down the player shared through static MediaUtils fields.
 */
package app.media2;

import android.media.MediaPlayer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rizwan.videocropper.interfaces.interfaces.videoCropper;
import com.skd.androidrecording.visualizer.VisualizerView;

import app.callbacks2.AudioItemClickListener;
import app.media.MediaUtils;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    // selects how the target is treated when playback completes
    public final int type;
    /**
     * Must be the class that the chosen case casts to, or the cast throws ClassCastException.
     */
    public final Object target;

    public PlaybackCompletionListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        switch (type) {
            case 0:
                videoCropper cropper = (videoCropper) target;
                // Seeking does not restart playback, so the video waits at the start of the
                // selection.
                cropper.videoView.seekTo(cropper.startPosition);
                break;
            case 1:
                VisualizerView view = (VisualizerView) target;
                if (view.visualizer != null) view.visualizer.setEnabled(false);
                break;
            case 2:
                Chat act = (Chat) target;
                // busy is cleared, the play icon restored, and the timer cancelled and nulled so a
                // later start can create a new one; the shown time is then refreshed from the
                // player.
                act.busy = false;
                ((FloatingActionButton) act.findViewById(R.id.playaudio))
                        .setImageResource(R.drawable.ic_playaudio);
                if (act.t != null) {
                    act.t.cancel();
                    act.t = null;
                }
                if (act.mediaPlayer != null) act.updateMediaTime(act.mediaPlayer);
                break;
            case 3:
                AudioItemClickListener listener = (AudioItemClickListener) target;
                // only the item whose track is the shared one resets the shared player
                if (listener.trackKey.equals(MediaUtils.currentAudioHash)) {
                    if (MediaUtils.progressTimer != null) {
                        MediaUtils.progressTimer.cancel();
                        MediaUtils.progressTimer = null;
                    }

                    if (MediaUtils.seekBar != null) {
                        // suppressProgress is true only during this first reset to 0; the later
                        // reset below runs with it false.
                        MediaUtils.suppressProgress = true;
                        MediaUtils.seekBar.setProgress(0);
                        MediaUtils.suppressProgress = false;
                    }

                    // After release the player is nulled and the shared fields cleared, so no item
                    // matches currentAudioHash until another track sets it.
                    MediaUtils.mediaPlayer.stop();
                    MediaUtils.mediaPlayer.release();
                    MediaUtils.mediaPlayer = null;

                    if (MediaUtils.playButton != null)
                        MediaUtils.playButton.setImageResource(R.drawable.ic_play_button);

                    if (MediaUtils.seekBar != null) MediaUtils.seekBar.setProgress(0);

                    if (MediaUtils.durationView != null)
                        MediaUtils.durationView.setText(MediaUtils.currentTitle);

                    MediaUtils.currentAudioHash = "";
                    MediaUtils.playButton = null;
                    MediaUtils.currentTitle = "";
                    MediaUtils.seekBar = null;
                    MediaUtils.durationView = null;
                }
                break;

            default:
                VirtualClass virtualClass = (VirtualClass) target;
                // Same reset as type 2, using VirtualClass's isAudioPlaying, audioTimer and
                // currentMedia.
                virtualClass.isAudioPlaying = false;
                ((FloatingActionButton) virtualClass.findViewById(R.id.playaudio))
                        .setImageResource(R.drawable.ic_playaudio);
                if (virtualClass.audioTimer != null) {
                    virtualClass.audioTimer.cancel();
                    virtualClass.audioTimer = null;
                }
                if (virtualClass.currentMedia != null) virtualClass.updateMediaTime(virtualClass.currentMedia);
                break;
        }
    }
}
