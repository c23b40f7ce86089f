/*
 * Links a media player to a StoryView. On error and on reaching the ready state, it posts work to
 * the story's UI thread through runOnUiThread, passing the views and progress layout stored at
 * construction.
 */
package app.callbacks2;

import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.core.PlayerStateRunnable;
import runnables.ItemRunnable;

import ir.meltavel.etodplus.StoryView;

import java.util.List;

import story.StoryProgressLayout;

/**
 * Only onPlayerError and onPlaybackStateChanged act. Every other callback is empty, so those events never reach the story.
 */
public final class StoryPlayerListener implements androidx.media3.common.Player.Listener {
    public final StoryView story;
    /**
     * Passed to PlayerStateRunnable when playback becomes ready.
     */
    public final TextView label;
    /**
     * Typed as View but filled from a PlayerView argument, and passed to PlayerStateRunnable along
     * with player.
     */
    public final View view;
    public final PlayerView player;
    /**
     * Handed only to the error task and not used on the ready path.
     */
    public final StoryProgressLayout source;

    /**
     * view and playerView are both PlayerView arguments stored in separate fields, so they may be
     * the same view or two different ones.
     */
    public StoryPlayerListener(StoryView story, TextView textView, PlayerView view, PlayerView playerView, StoryProgressLayout storyProgressLayout) {
        this.story = story;
        this.label = textView;
        this.view = view;
        this.player = playerView;
        this.source = storyProgressLayout;
    }

    @Override
    public final void onIsLoadingChanged(boolean enabled) {
    }

    @Override
    public final void onSurfaceSizeChanged(int first, int second) {
    }

    @Override
    public final void onPositionDiscontinuity(androidx.media3.common.Player.PositionInfo oldPosition, androidx.media3.common.Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public final void onTracksChanged(androidx.media3.common.Tracks tracks) {
    }

    @Override
    public final void onMediaItemTransition(androidx.media3.common.MediaItem item, int reason) {
    }

    @Override
    public final void onPlayerErrorChanged(androidx.media3.common.PlaybackException error) {
    }

    /**
     * onPlayerErrorChanged takes the same argument type but does nothing. Only this one hands the progress layout to
     * a UI-thread task.
     */
    @Override
    public final void onPlayerError(androidx.media3.common.PlaybackException error) {
        // Code 28 selects the ItemRunnable's branch, with this listener and the progress layout as
        // its inputs.
        this.story.runOnUiThread(new ItemRunnable(this, 28, this.source));
    }

    @Override
    public final void onMediaMetadataChanged(androidx.media3.common.MediaMetadata metadata) {
    }

    @Override
    public final void onCues(androidx.media3.common.text.CueGroup cues) {
    }

    @Override
    public final void onDeviceInfoChanged(androidx.media3.common.DeviceInfo info) {
    }

    @Override
    public final void onIsPlayingChanged(boolean enabled) {
    }

    @Override
    public final void onRepeatModeChanged(int value) {
    }

    @Override
    public final void onAvailableCommandsChanged(androidx.media3.common.Player.Commands commands) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int value) {
    }

    @Override
    public final void onPlaybackParametersChanged(androidx.media3.common.PlaybackParameters parameters) {
    }

    @Override
    public final void onMetadata(androidx.media3.common.Metadata error) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onAudioSessionIdChanged(int value) {
    }

    @Override
    public final void onVideoSizeChanged(androidx.media3.common.VideoSize timeline) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean enabled) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean enabled) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onDeviceVolumeChanged(int value, boolean enabled) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean enabled, int value) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(androidx.media3.common.TrackSelectionParameters parameters) {
    }

    @Override
    public final void onVolumeChanged(float volume) {
    }

    @Override
    public final void onAudioAttributesChanged(androidx.media3.common.AudioAttributes attributes) {
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // 3: the player is ready to play
        if (state == 3) {
            TextView duration = this.label;
            View sourceView = this.view;
            PlayerView contentView = this.player;
            // Only state 3 posts work. The idle, buffering and ended states pass through with no
            // effect.
            this.story.runOnUiThread(new PlayerStateRunnable(this, duration, sourceView, contentView, 9));
        }
    }
}
