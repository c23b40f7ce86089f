package app.live.player;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.media3.ui.PlayerView;

import cn.nodemedia.NodePublisher;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BasePresenter;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushActivity's presenter: owns the RTMP publisher (camera preview on the activity's
 * push_surface), the channel settings the activity hands over, and the publishing state the
 * publisher reports.
 */
public class LiveController extends BasePresenter {

    public NodePublisher publisher;

    /**
     * The channel's settings (Audio, Video, ChannelID, encoder values); set by PushActivity
     * before initPresenter.
     */
    public JSONObject settings = new JSONObject();

    /**
     * The app-side encoder settings (the device's saved video/audio choices); the channel's
     * settings override them.
     */
    public JSONObject host = new JSONObject();

    public View liveActiveView;
    public View playHolder;
    public PlayerView playView;
    public View topBar;
    public View bottomBar;
    public View centerOverlay;

    /**
     * publishing: the publisher was asked to publish; streaming: it reports the stream is up.
     */
    public boolean publishing = false;
    public boolean streaming = false;
    public boolean isLive = false;
    public boolean toggled = false;
    public boolean cameraEnabled = true;
    public boolean microphoneEnabled = true;
    public boolean audioEnabled = true;
    public boolean flashOn = false;

    public final boolean getBooleanSetting(String key, boolean def) {
        try {
            if (settings.has(key)) {
                return settings.getBoolean(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Builds the publisher on the activity's camera view with the saved and the channel's
     * encoder settings, and starts the preview.
     */
    @Override
    public void onStart() {
        PushActivity activity = (PushActivity) mView;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
            host.put("video_resolution", Integer.parseInt(preferences.getString("video_resolution", "1")));
            host.put("video_fps", Integer.parseInt(preferences.getString("video_fps", "15")));
            host.put("video_bitrate", Integer.parseInt(preferences.getString("video_bitrate", "500000")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraEnabled = getBooleanSetting("Video", true);
        microphoneEnabled = getBooleanSetting("Audio", true);

        publisher = new NodePublisher(mContext, "");
        publisher.setNodePublisherDelegate((nodePublisher, eventId, msg) -> onPublisherEvent(eventId));
        publisher.setCameraPreview(activity.nodeCameraView, settings.optInt("camera_postion", 1), settings.optBoolean("camera_front_mirror", true));
        PushActivity.applyEncoderSettings(host, settings, publisher);
        publisher.setVideoEnable(cameraEnabled);
        publisher.setAudioEnable(microphoneEnabled);
        publisher.startPreview();
    }

    /**
     * Publisher events: 2001 the stream is up; 2002 (failed), 2004 (closed) and 2005 (network
     * lost) end it. The activity's broadcast buttons follow.
     */
    public final void onPublisherEvent(int eventId) {
        final boolean up;
        if (eventId == 2001) {
            up = true;
        } else if (eventId == 2002 || eventId == 2004 || eventId == 2005) {
            up = false;
        } else {
            return;
        }
        streaming = up;
        isLive = up;
        if (!up) {
            publishing = false;
        }
        final PushActivity activity = (PushActivity) mView;
        if (activity != null && !activity.isDestroyed()) {
            activity.runOnUiThread(() -> activity.setupBroadcastUI(up));
        }
    }

    /**
     * Starts publishing to the output URL set on the publisher.
     */
    public final void start() {
        if (publisher == null) {
            return;
        }
        publishing = true;
        publisher.start();
    }

    public final void stop() {
        if (publisher == null) {
            return;
        }
        publishing = false;
        streaming = false;
        isLive = false;
        publisher.stop();
    }

    /**
     * Stops publishing and, when restartPreview is set, shows the camera preview again.
     */
    public final void reset(boolean restartPreview) {
        if (publisher == null) {
            return;
        }
        publisher.stopPreview();
        if (restartPreview) {
            publisher.startPreview();
        }
    }

    public final void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        updateAudio();
    }

    public final void setMicrophoneEnabled(boolean enabled) {
        microphoneEnabled = enabled;
        updateAudio();
    }

    /**
     * Sends sound only while both the microphone and the audio are on.
     */
    public final void updateAudio() {
        if (publisher != null) {
            publisher.setAudioEnable(microphoneEnabled && audioEnabled);
        }
    }

    public final void switchCamera() {
        if (publisher != null) {
            publisher.switchCamera();
        }
    }

    public final void toggleFlash() {
        if (publisher != null) {
            flashOn = !flashOn;
            publisher.setFlashEnable(flashOn);
        }
    }

    /**
     * Stops and frees the publisher; the presenter can not publish afterwards.
     */
    public final void release() {
        if (publisher == null) {
            return;
        }
        try {
            publisher.stopPreview();
            publisher.stop();
        } catch (Exception ignored) {
        }
        publisher.release();
        publisher = null;
        publishing = false;
        streaming = false;
        isLive = false;
    }
}
