/*
 * Camera callback listener for the CameraView library. Almost every override only calls the base
 * CameraListener method with the same arguments, so events pass through with no handling of their
 * own. The one exception is onCameraOpened.
 */
package app.live.handlers;

import android.graphics.PointF;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

public final class CameraEventListener extends CameraListener {
    @Override
    public final void onCameraError(CameraException exception) {
        super.onCameraError(exception);
    }

    /**
     * Left empty and without a super call, so opening the camera does nothing here, and whatever
     * the base class does on open is skipped.
     */
    @Override
    public final void onCameraOpened(CameraOptions options) {
    }

    @Override
    public final void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
        super.onExposureCorrectionChanged(newValue, bounds, fingers);
    }

    @Override
    public final void onPictureTaken(PictureResult result) {
        super.onPictureTaken(result);
        System.currentTimeMillis();
    }

    @Override
    public final void onVideoRecordingEnd() {
        super.onVideoRecordingEnd();
    }

    @Override
    public final void onVideoRecordingStart() {
        super.onVideoRecordingStart();
    }

    @Override
    public final void onVideoTaken(VideoResult result) {
        super.onVideoTaken(result);
    }

    @Override
    public final void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
        super.onZoomChanged(newValue, bounds, fingers);
    }
}
