/*
 * Stand-in for WebRTC's EglBase (org.webrtc). The real one owns a native EGL context shared by
 * the renderers; here it is a plain token with the same role: create() makes one, and its
 * context is handed to SurfaceViewRenderer.init.
 */
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
