/*
 * Stand-in for NodeMediaClient's NodePlayer (cn.nodemedia), a native-code RTMP player the Maven
 * registry lacks and that could not run on the JVM. The app only stops and frees one
 * (stopVideo, close, destroy); this plain stand-in records that, and plays nothing.
 */
package cn.nodemedia;

import android.content.Context;

public class NodePlayer {
    private final Context context;
    private final String license;
    private boolean videoStopped;
    private boolean closed;
    private boolean destroyed;

    public NodePlayer(Context context, String license) {
        this.context = context;
        this.license = license;
    }

    public void stopVideo() {
        videoStopped = true;
    }

    public void close() {
        closed = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
