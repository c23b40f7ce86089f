/*
 * Error listener for the cropper's video that reports every error as unhandled; because it returns
 * false, MediaPlayer then calls its completion listener.
 */
package app.media2;

import android.media.MediaPlayer;

import com.rizwan.videocropper.interfaces.interfaces.videoCropper;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    public final videoCropper cropper;

    public PlaybackErrorListener(videoCropper cropper) { this.cropper = cropper; }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // the error is not handled here
        return false;
    }
}
