/*
 * When applied, opens a camera capture session by passing the captureSession of the stored
 * CaptureSessionState, the stored camera device, config and outputs to
 * CaptureSessionBase.openSession, and returns its future.
 */
package app.core;

import android.hardware.camera2.CameraDevice;

import app.camera.SessionConfig;
import app.concurrent.PendingFuture;
import app.futures.AsyncTransform;

import java.util.List;

public final class CameraSessionFunction implements AsyncTransform {
    /**
     * Fields are held as Object and cast back in apply, so the constructor's parameter types are
     * what keep those casts valid.
     */
    public final Object state;
    public final CameraDevice cameraDevice;
    public final Object config;
    public final Object outputs;

    @Override
    public final PendingFuture apply(Object o) {
        CaptureSessionState session = (CaptureSessionState) state;
        SessionConfig config = (SessionConfig) this.config;
        List outputs = (List) this.outputs;
        List list = (List) o;
        return CaptureSessionBase.openSession(session.captureSession, cameraDevice, config, outputs);
    }

    public CameraSessionFunction(CaptureSessionState state, CameraDevice cameraDevice, SessionConfig config, List outputs) {
        this.state = state;
        this.cameraDevice = cameraDevice;
        this.config = config;
        this.outputs = outputs;
    }
}
