/*
 * Forwards value changes to the cropper's static handler, passing only the key; the float value is
 * dropped.
 */
package app.media2;

import com.rizwan.videocropper.interfaces.interfaces.videoCropper;

import app.listeners.ValueListener;

public final class CropperProgressListener implements ValueListener {

    public final videoCropper cropper;

    public CropperProgressListener(videoCropper cropper) { this.cropper = cropper; }

    @Override
    public void onValueChanged(float value, int key) {
        videoCropper.handleValueChanged(cropper, key);
    }
}
