/*
 * Stand-in for NodeMediaClient's NodePublisher (cn.nodemedia), a native-code RTMP publisher (with
 * its camera, microphone and encoder) that the Maven registry lacks and that could not run on the
 * JVM. This plain stand-in keeps the settings the app gives (camera view and camera, video and
 * audio parameters, output URL, switches) and plays the publisher's part in the app's live push:
 * startPreview / stopPreview show the preview state on the NodeCameraView; start() reports
 * 2000 (connecting) then 2001 (publishing), or 2002 (failed) when no output URL is set; stop()
 * reports 2004 (stopped) once publishing; switchCamera flips between camera 0 and 1.
 * Events go to the NodePublisherDelegate from a thread of the publisher's own, as the real
 * library's do; release() ends it. No media is captured, encoded or sent.
 */
package cn.nodemedia;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NodePublisher {
    private static final int EVENT_CONNECTING = 2000;
    private static final int EVENT_PUBLISHING = 2001;
    private static final int EVENT_FAILED = 2002;
    private static final int EVENT_STOPPED = 2004;
    private static final int EVENT_NETWORK_LOST = 2005;

    private final Context context;
    private final String license;
    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private NodePublisherDelegate delegate;
    private NodeCameraView cameraView;
    private int cameraId;
    private boolean frontMirror;
    private boolean previewing;
    private boolean publishing;
    private String outputUrl;
    private String cryptoKey = "";
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private boolean denoise;
    private boolean dynamicRate;
    private boolean hardware;
    private boolean flash;
    private int beautyLevel;
    private int keyFrameInterval = 1;
    private int videoResolution, videoFps, videoBitrate, videoProfile;
    private boolean videoFrontMirror;
    private int audioBitrate, audioProfile, audioSampleRate;

    public NodePublisher(Context context, String license) {
        this.context = context;
        this.license = license;
    }

    public void setNodePublisherDelegate(NodePublisherDelegate delegate) {
        this.delegate = delegate;
    }

    public int setCameraPreview(NodeCameraView view, int cameraId, boolean frontMirror) {
        this.cameraView = view;
        this.cameraId = cameraId;
        this.frontMirror = frontMirror;
        return 0;
    }

    public void setVideoParam(int resolution, int fps, int bitrate, int profile, boolean frontMirror) {
        videoResolution = resolution;
        videoFps = fps;
        videoBitrate = bitrate;
        videoProfile = profile;
        videoFrontMirror = frontMirror;
    }

    public void setAudioParam(int bitrate, int profile, int sampleRate) {
        audioBitrate = bitrate;
        audioProfile = profile;
        audioSampleRate = sampleRate;
    }

    public void setKeyFrameInterval(int seconds) {
        keyFrameInterval = seconds;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setDenoiseEnable(boolean enable) {
        denoise = enable;
    }

    public void setHwEnable(boolean enable) {
        hardware = enable;
    }

    public void setDynamicRateEnable(boolean enable) {
        dynamicRate = enable;
    }

    public void setCryptoKey(String key) {
        cryptoKey = key;
    }

    public void setAudioEnable(boolean enable) {
        audioEnabled = enable;
    }

    public void setVideoEnable(boolean enable) {
        videoEnabled = enable;
    }

    public int setFlashEnable(boolean enable) {
        flash = enable;
        return enable ? 1 : 0;
    }

    public void setOutputUrl(String url) {
        outputUrl = url;
    }

    public int startPreview() {
        previewing = true;
        if (cameraView != null) cameraView.showPreview(true, cameraId, frontMirror);
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        if (cameraView != null) cameraView.showPreview(false, cameraId, frontMirror);
        return 0;
    }

    public int switchCamera() {
        cameraId = cameraId == 0 ? 1 : 0;
        if (previewing && cameraView != null) cameraView.showPreview(true, cameraId, frontMirror);
        return cameraId;
    }

    public int start() {
        if (outputUrl == null || outputUrl.isEmpty()) {
            report(EVENT_FAILED, "no output url");
            return -1;
        }
        publishing = true;
        report(EVENT_CONNECTING, "connecting " + outputUrl);
        report(EVENT_PUBLISHING, "publishing " + outputUrl);
        return 0;
    }

    public void stop() {
        if (!publishing) return;
        publishing = false;
        report(EVENT_STOPPED, "stopped");
    }

    public void release() {
        publishing = false;
        previewing = false;
        events.shutdown();
    }

    private void report(final int event, final String message) {
        final NodePublisherDelegate target = delegate;
        if (target == null || events.isShutdown()) return;
        events.execute(new Runnable() {
            @Override
            public void run() {
                target.onEventCallback(NodePublisher.this, event, message);
            }
        });
    }
}
