/*
 * Media3 Player.Listener that keeps two optional views of a VirtualClass, pausedView and
 * pausedOverlay, in step with its player. Each of the two visibility handlers computes one flag
 * and applies it to each non-null view, with 0 (View.VISIBLE) meaning shown and 8 (View.GONE)
 * meaning hidden. When playback ends, the player is rewound to the start and paused, so the views
 * reappear.
 */
package app.callbacks2;

import android.view.View;

import androidx.media3.common.Player;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.VideoSize;
import androidx.media3.common.Tracks;
import androidx.media3.common.Metadata;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.PlaybackException;

import ir.meltavel.etodplus.VirtualClass;

import java.util.List;

/**
 * Only onIsPlayingChanged and onPlaybackStateChanged react to events. Every other override does nothing.
 */
public final class VirtualClassPlayerListener implements Player.Listener {

    /**
     * May be null, in which case the handlers skip it; the same holds for pausedOverlay.
     */
    public final View pausedView;
    public final View pausedOverlay;
    public final VirtualClass virtualClass;

    /**
     * view becomes pausedView and view2 becomes pausedOverlay.
     */
    public  VirtualClassPlayerListener(VirtualClass virtualClass, View view, View view2) {
        this.virtualClass = virtualClass;
        this.pausedView = view;
        this.pausedOverlay = view2;
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo playerPosition, Player.PositionInfo playerPosition2, int i) {
    }

    @Override
    public final void onTracksChanged(Tracks timelineInfo) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItemInfo, int i) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadataInfo) {
    }

    @Override
    public final void onCues(CueGroup cueInfo) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo playbackErrorInfo) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        VirtualClass virtualClass = this.virtualClass;
        // Both views are shown when player.isPlaying() returns false and hidden otherwise.
        boolean z = !virtualClass.player.isPlaying();

        // The flag above queries the player directly instead of using the isPlaying argument, so
        // the views follow the player's state as read when the callback runs.
        View view = this.pausedView;
        if (view != null) {
            view.setVisibility(z ? 0 : 8);
        }
        View view2 = this.pausedOverlay;
        if (view2 != null) {
            view2.setVisibility(z ? 0 : 8);
        }
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands playlistMetadataInfo) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters audioAttributesInfo) {
    }

    @Override
    public final void onMetadata(Metadata deviceInfoHolder) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSizeInfo) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackInfo) {
    }

    @Override
    public final void onVolumeChanged(float f) {
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioInfo) {
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        VirtualClass virtualClass = this.virtualClass;
        // When i is 4, player.seekTo(0) and then player.pause() are called before visibility is worked
        // out.
        if (i == 4) {
            // 4 is Player.STATE_ENDED; rewinding to position 0 and pausing leaves the video ready
            // to replay from the start.
            virtualClass.player.seekTo(0);
            virtualClass.player.pause();
        }
        // The views stay visible unless i is 3 and player.isPlaying() is true.
        boolean z = i != 3 || !virtualClass.player.isPlaying();

        // 3 is Player.STATE_READY. Traced through the flag above: state 2 (buffering) gives true
        // and shows the views even mid-playback, state 3 while playing gives false and hides them,
        // and state 4 gives true after the pause above.
        View view = this.pausedView;
        if (view != null) {
            view.setVisibility(z ? 0 : 8);
        }
        View view2 = this.pausedOverlay;
        if (view2 != null) {
            view2.setVisibility(z ? 0 : 8);
        }
    }
}
