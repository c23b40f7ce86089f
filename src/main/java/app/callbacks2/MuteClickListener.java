/*
 * Click handler for a participant tile's mute buttons: action 0 toggles audio and any other action
 * toggles video. Each click flips the tile's flag and applies it to the local track only when this
 * device is not the host. It then emits the new state over the session socket under a self or host
 * event name and repaints the matching button.
 */
package app.callbacks2;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;

public final class MuteClickListener implements View.OnClickListener {
    public final int action;
    public final StudentTile state;
    public final String userId;
    public final View view;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int i = action;
        String str = this.userId;
        StudentTile tile = this.state;
        switch (i) {
            case 0:
                // The flag flips first, so the track, the emitted value and the icon all use the
                // new state.
                tile.audioEnabled = !tile.audioEnabled;
                RTCLive audioLive = tile.live;
                // A non-host changes its own track and reports with AltSelfAudioMute. A host only
                // sends AltAudioMute for the tile's user and leaves local tracks alone.
                if (!audioLive.isHost) {
                    MediaStreamTrack audioTrack = audioLive.audioTrack;
                    if (audioTrack != null) {
                        audioTrack.setEnabled(tile.audioEnabled);
                    }
                    try {
                        // The payload pairs the tile's user id with the new flag, for example
                        // {"UserID": userId, "Audio": false}.
                        audioLive.socket.emit("AltSelfAudioMute", new JSONObject().put("UserID", str).put("Audio", tile.audioEnabled));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        audioLive.socket.emit("AltAudioMute", new JSONObject().put("UserID", str).put("Audio", tile.audioEnabled));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                View audioView = this.view;
                // Disabled audio shows the microphone icon tinted green, and enabled audio shows
                // the muted-mic icon tinted red. Both tints use alpha 85 of 255 with SRC_IN.
                if (!tile.audioEnabled) {
                    ((ImageButton) audioView.findViewById(R.id.soundmute)).setImageResource(R.drawable.ic_microphone);
                    ((ImageButton) audioView.findViewById(R.id.soundmute)).setColorFilter(Color.argb(85, 0, 255, 0), PorterDuff.Mode.SRC_IN);
                    return;
                }
                ((ImageButton) audioView.findViewById(R.id.soundmute)).setImageResource(R.drawable.ic_mute_mic);
                ((ImageButton) audioView.findViewById(R.id.soundmute)).setColorFilter(Color.argb(85, 255, 0, 0), PorterDuff.Mode.SRC_IN);
                return;
            default:
                tile.videoEnabled = !tile.videoEnabled;
                RTCLive videoLive = tile.live;
                // Video mirrors the audio branch, using AltSelfVideoMute, AltVideoMute and the
                // "Video" key.
                if (!videoLive.isHost) {
                    MediaStreamTrack videoTrack = videoLive.videoTrack;
                    if (videoTrack != null) {
                        videoTrack.setEnabled(tile.videoEnabled);
                    }
                    try {
                        videoLive.socket.emit("AltSelfVideoMute", new JSONObject().put("UserID", str).put("Video", tile.videoEnabled));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                } else {
                    try {
                        videoLive.socket.emit("AltVideoMute", new JSONObject().put("UserID", str).put("Video", tile.videoEnabled));
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                }
                View videoView = this.view;
                // Disabled video shows the camera icon tinted green, and enabled video shows the
                // no-video icon tinted red.
                if (!tile.videoEnabled) {
                    ((ImageButton) videoView.findViewById(R.id.videomute)).setImageResource(R.drawable.ic_video_camera);
                    ((ImageButton) videoView.findViewById(R.id.videomute)).setColorFilter(Color.argb(85, 0, 255, 0), PorterDuff.Mode.SRC_IN);
                    return;
                } else {
                    ((ImageButton) videoView.findViewById(R.id.videomute)).setImageResource(R.drawable.ic_no_video);
                    ((ImageButton) videoView.findViewById(R.id.videomute)).setColorFilter(Color.argb(85, 255, 0, 0), PorterDuff.Mode.SRC_IN);
                    return;
                }
        }
    }

    /**
     * view is the layout holding both buttons and is searched on each click; the view passed to
     * onClick is not used.
     */
    public MuteClickListener(StudentTile studentTile, String str, View view, int i) {
        this.action = i;
        this.state = studentTile;
        this.userId = str;
        this.view = view;
    }
}
