/*
 * Builds and manages one participant's video tile on the live screen. The constructor inflates the
 * layout, wires the mute and close buttons, loads the avatar and prepares a renderer on the shared
 * EGL context. Once consumers are set, attachTracks connects their tracks to the renderer and
 * enables audio. release undoes this: it detaches and frees the renderer, removes the view from
 * its container and closes the consumers. stopWaitTimer ends the waiting state shown on the tile.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.chat.ChatRowClickListener;
import rtc.LayoutParamsHolder;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;

import java.util.Timer;

import org.mediasoup.droid.Consumer;
import org.webrtc.AudioTrack;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public final class StudentTile {
    /**
     * Filled from audioConsumer by attachTracks; release disables it before dropping the
     * reference.
     */
    public AudioTrack audioTrack;
    public Consumer audioConsumer;

    public final ConstraintLayout muteHolder;
    public final ImageButton soundMuteButton;
    public final ImageButton videoMuteButton;
    public final LottieAnimationView animationView;
    public final ImageView closeButton;
    public final LinearLayout topSpacer;
    public final LinearLayout leftSpacer;
    public final LinearLayout rightSpacer;
    public final LinearLayout bottomSpacer;

    public final RTCLive live;                 // reference to host RTCLive
    public final String studentName;
    public final View rootView;

    /**
     * Must be set by the owner for release to remove the tile's view.
     */
    public LinearLayout container;                 // container holding the tile view
    public boolean active;
    public boolean paused;
    /**
     * Set by the owner before attachTracks; null makes attachTracks hide the renderer.
     */
    public Consumer videoConsumer;
    public VideoTrack videoTrack;

    /**
     * Initialised in the constructor and nulled by release, so attachTracks must not run after
     * release.
     */
    public SurfaceViewRenderer renderer;

    public boolean showVideo;
    public boolean showAudio;
    /** This tile's sound and picture as its mute buttons last set them. */
    public boolean audioEnabled = true;
    public boolean videoEnabled = true;

    // Timeout-related
    public Timer waitTimer;
    public int timeoutSeconds; // starts at 60, cleared when the wait timer stops

    /**
     * liveCls is kept as the host. context inflates the layout, feeds the close button's listener
     * and scopes Glide to the activity.
     */
    public StudentTile(final RTCLive liveCls, final RTCLive context, String title, final String studentName, String imageurl) {
        this.live = liveCls;
        this.studentName = studentName;
        this.active = false;
        this.paused = false;
        this.videoConsumer = null;
        this.audioConsumer = null;
        this.renderer = null;
        this.showVideo = true;
        this.showAudio = true;
        this.timeoutSeconds = 60;
        this.waitTimer = null;

        // A null parent leaves the layout params to whichever container later adds the view.
        View layout = LayoutInflater.from(context).inflate(R.layout.live_altstudent, null, false);
        this.rootView = layout;
        this.muteHolder = layout.findViewById(R.id.muteholder);
        this.soundMuteButton = layout.findViewById(R.id.soundmute);
        this.videoMuteButton = layout.findViewById(R.id.videomute);
        this.animationView = layout.findViewById(R.id.animationView);
        this.animationView.setVisibility(View.GONE);

        // Mode 0 handles the sound button and mode 1 the video button, both for this student's
        // name.
        this.soundMuteButton.setOnClickListener(new MuteClickListener(this, studentName, layout, 0));
        this.videoMuteButton.setOnClickListener(new MuteClickListener(this, studentName, layout, 1));

        this.closeButton = layout.findViewById(R.id.closeplayer);
        this.closeButton.setOnClickListener(new ChatRowClickListener(this, liveCls, context, title, studentName));

        ImageView playerAvatar = layout.findViewById(R.id.playerimage);
        TextView playerTitle = layout.findViewById(R.id.playertitle);
        playerTitle.setText(title);

        // Shows a placeholder while loading and an error image on failure, caching both original
        // and transformed images on disk.
        Glide.with((Activity) context).applyDefaultRequestOptions(new RequestOptions()
                .error(R.drawable.error_image)
                .placeholder(R.drawable.placeholder_image))
        .load(imageurl)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false)
        .into(playerAvatar);

        SurfaceViewRenderer surfaceView = layout.findViewById(R.id.studentsurface);
        // The renderer joins the shared EGL context before any track is sunk into it; the
        // media-overlay z-order puts this surface above other video surfaces.
        surfaceView.init(LayoutParamsHolder.eglBase.getEglBaseContext(), null);
        surfaceView.setEnableHardwareScaler(true);
        surfaceView.setZOrderMediaOverlay(true);
        this.renderer = surfaceView;

        this.topSpacer = layout.findViewById(R.id.topSpacer);
        this.leftSpacer = layout.findViewById(R.id.leftSpacer);
        this.rightSpacer = layout.findViewById(R.id.rightSpacer);
        this.bottomSpacer = layout.findViewById(R.id.bottomSpacer);
    }

    public void setHighlighted(boolean highlighted) {
        // Highlighted tiles get an opaque dark red background, all others opaque green.
        int bgColor = highlighted ? 0xffAA0000 : 0xff008800;
        this.rootView.setBackgroundColor(bgColor);
    }

    public void release() {
        // Remove sink and clear renderer
        try {
            // Detaching the sink first stops the track from pushing frames into a renderer that is
            // about to be released.
            if (videoTrack != null && renderer != null) {
                try { videoTrack.removeSink(renderer); } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}

        // Each call has its own try, so cleanup continues when one step throws.
        if (renderer != null) {
            try { renderer.clearImage(); } catch (Exception ignored) {}
            try { renderer.release(); } catch (Exception ignored) {}
        }

        // Remove view from container
        if (container != null && rootView != null) {
            try {
                container.removeView(rootView);
            } catch (Exception ignored) {}
        }

        // clear references
        renderer = null;
        videoTrack = null;
        if (audioTrack != null) {
            try { audioTrack.setEnabled(false); } catch (Exception ignored) {}
            audioTrack = null;
        }

        // close consumers
        try {
            // Both consumer references are cleared afterwards, even when a close throws.
            if (videoConsumer != null) {
                videoConsumer.close();
            }
            if (audioConsumer != null) {
                audioConsumer.close();
            }
        } catch (Exception ignored) {}
        videoConsumer = null;
        audioConsumer = null;
    }

    public void attachTracks() {
        // With a video consumer, its track is enabled, shown unmirrored and fed into the renderer;
        // without one, the renderer is hidden.
        if (videoConsumer != null) {
            videoTrack = (VideoTrack) videoConsumer.getTrack();
            videoTrack.setEnabled(true);
            renderer.setMirror(false);
            videoTrack.addSink(renderer);
            renderer.setVisibility(View.VISIBLE);
        } else {
            renderer.setVisibility(View.GONE);
        }

        // The audio track is only enabled, since no view is involved.
        if (audioConsumer != null) {
            audioTrack = (AudioTrack) audioConsumer.getTrack();
            audioTrack.setEnabled(true);
        }
    }

    public void stopWaitTimer() {
        // Also works when no timer is running: it still hides the timeout text and animation and
        // sets the counter to 0.
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        waitTimer = null;
        TextView waitTimeout = rootView.findViewById(R.id.waittimeout);
        waitTimeout.setVisibility(View.GONE);
        timeoutSeconds = 0;
        animationView.setVisibility(View.GONE);
    }
}
