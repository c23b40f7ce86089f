/*
 * Connects the cropper's seek bar: progress changes and the end of a drag go to static cropper
 * handlers, while the start of a drag halts playback.
 */
package app.media2;

import android.view.View;
import android.widget.SeekBar;

import com.rizwan.videocropper.interfaces.interfaces.videoCropper;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final videoCropper cropper;

    public SeekBarListener(videoCropper cropper) { this.cropper = cropper; }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        videoCropper.handleSeekProgress(cropper, progress, fromUser);
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        videoCropper current = cropper;
        // The drag starts from a paused video with the play button showing and the playback flag
        // cleared.
        current.handler.removeMessages(2);
        current.videoView.pause();
        current.playButton.setVisibility(View.VISIBLE);
        current.setPlaybackActive(false);
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        videoCropper.handleSeekStop(cropper, seekBar);
    }
}
