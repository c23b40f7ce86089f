/*
 * Tracks range bar events for the cropper: offset changes go to its range handler, a scale change
 * halts playback, and size and position changes are ignored.
 */
package app.media2;

import android.view.View;

import com.rizwan.videocropper.interfaces.interfaces.videoCropper;

import app.listeners.ParamListener;

public final class CropperTrackingListener implements ParamListener {

    public final videoCropper cropper;

    public CropperTrackingListener(videoCropper cropper) { this.cropper = cropper; }

    @Override public void onSizeChanged(int i, float v1) { }

    @Override public void onOffsetChanged(int key, float offset) {
        videoCropper.handleRangeChanged(cropper, key, offset);
    }

    @Override public void onPositionChanged(int i, float v1) { }

    @Override public void onScaleChanged(int i, float v1) {
        videoCropper current = cropper;
        // Same pause sequence as SeekBarListener's touch start, but without clearing the playback
        // flag.
        current.handler.removeMessages(2);
        current.videoView.pause();
        current.playButton.setVisibility(View.VISIBLE);
    }
}
