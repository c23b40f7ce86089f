/*
 * Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc), part of a native-code library: the
 * texture a camera capturer draws into. Without native video it only carries its name.
 */
package org.webrtc;

public class SurfaceTextureHelper {
    private final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void dispose() {
    }
}
