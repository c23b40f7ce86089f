/*
 * Reacts to media player events for four kinds of screen, with the mode deciding how the target is
 * cast: 0 a chat with inline video, 1 a full-screen player, 2 a live play presenter, and any other
 * value a live play activity. Only error, playing-state and playback-state events do work, and the
 * rest are empty. Errors show a message or close the live screen. Playing changes restore
 * publisher audio, speaker and volume. State changes toggle a thumbnail or a loading indicator.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.nodemedia.NodePublisher;

import app.live.player.LivePlayPresenter;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.FullscreenVideoPlayer;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.List;

public final class PlayerListener implements androidx.media3.common.Player.Listener {
    public final int mode;
    /**
     * Typed as Object so one class can serve all modes; a target that does not match its mode
     * throws ClassCastException on the first event that casts it.
     */
    public final Object target;

    public PlayerListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Empty handlers like this one leave the event unhandled in every mode.
     */
    @Override // app.player.PlayerEventListener
    public final void onLoadingChanged(boolean z) {
    }

    @Override // app.player.PlayerEventListener
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override // app.player.PlayerEventListener
    public final void onPositionDiscontinuity(androidx.media3.common.Player.PositionInfo playerPosition, androidx.media3.common.Player.PositionInfo playerPosition2, int i) {
    }

    @Override // app.player.PlayerEventListener
    public final void onTimelineChanged(androidx.media3.common.Timeline timelineInfo, int reason) {
    }

    @Override // app.player.PlayerEventListener
    public final void onMediaItemTransition(androidx.media3.common.MediaItem mediaItemInfo, int i) {
    }

    @Override // app.player.PlayerEventListener
    public final void onPlayerErrorChanged(androidx.media3.common.PlaybackException playbackException) {
    }

    @Override // app.player.PlayerEventListener
    public final void onPlayerError(androidx.media3.common.PlaybackException playbackException) {
        // Modes other than 0 to 2 ignore errors.
        switch (this.mode) {
            case 0:
                Toast.makeText((Chat) this.target, "خطا در پخش ویدیو", 0).show();
                break;
            case 1:
                FullscreenVideoPlayer fullscreenVideoPlayer = (FullscreenVideoPlayer) this.target;
                String string = fullscreenVideoPlayer.getString(R.string.message002);
                // Passes the error text with true to the loading state and also shows it as a
                // toast.
                fullscreenVideoPlayer.updateLoadingState(string, true);
                Toast.makeText(fullscreenVideoPlayer, fullscreenVideoPlayer.getString(R.string.message002), 0).show();
                break;
            case 2:
                try {
                    // Closes the owning activity only when the presenter's context is an activity
                    // that is not yet destroyed; any exception, such as a failed cast, is
                    // swallowed.
                    if (LivePlayPresenter.contextOf((LivePlayPresenter) this.target) instanceof Activity) {
                        if (!((Activity) LivePlayPresenter.activityOf((LivePlayPresenter) this.target)).isDestroyed()) {
                            ((Activity) LivePlayPresenter.ownerOf((LivePlayPresenter) this.target)).finish();
                        }
                    }
                } catch (Exception unused) {
                }
                break;
        }
    }

    @Override // app.player.PlayerEventListener
    public final void onMediaMetadataChanged(androidx.media3.common.MediaMetadata mediaMetadataInfo) {
    }

    @Override // app.player.PlayerEventListener
    public final void onCues(androidx.media3.common.text.CueGroup cueInfo) {
    }

    @Override // app.player.PlayerEventListener
    public final void onIsPlayingChanged(boolean z) {
        // Modes 0 to 2 ignore this. Other modes run the steps below whether playback started or
        // stopped, since the flag is never read.
        switch (this.mode) {
            case 0:
            case 1:
            case 2:
                break;
            default:
                // Each step checks for null, and the last two sit in their own try, so a failure
                // in one does not stop the next.
                NodePublisher nodePublisher = ((PlayActivity) this.target).publisher;
                if (nodePublisher != null) {
                    nodePublisher.setAudioEnable(true);
                }
                try {
                    if (((PlayActivity) this.target).audioManager != null) {
                        ((PlayActivity) this.target).audioManager.setSpeakerphoneOn(true);
                    }
                } catch (Exception unused) {
                }
                try {
                    if (((PlayActivity) this.target).player != null) {
                        ((androidx.media3.exoplayer.ExoPlayer) ((PlayActivity) this.target).player).setVolume(((PlayActivity) this.target).volume);
                        break;
                    }
                } catch (Exception unused2) {
                }
                break;
        }
    }

    @Override // app.player.PlayerEventListener
    public final void onRepeatModeChanged(int i) {
    }

    @Override // app.player.PlayerEventListener
    public final void onPlaylistMetadataChanged(androidx.media3.common.MediaMetadata playlistMetadataInfo) {
    }

    @Override // app.player.PlayerEventListener
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override // app.player.PlayerEventListener
    public final void onAudioAttributesChanged(androidx.media3.common.AudioAttributes audioAttributesInfo) {
    }

    @Override // app.player.PlayerEventListener
    public final void onDeviceInfoChanged(androidx.media3.common.DeviceInfo deviceInfoHolder) {
    }

    @Override // app.player.PlayerEventListener
    public final void onRenderedFirstFrame() {
    }

    @Override // app.player.PlayerEventListener
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override // app.player.PlayerEventListener
    public final void onVideoSizeChanged(androidx.media3.common.VideoSize videoSizeInfo) {
    }

    @Override // app.player.PlayerEventListener
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override // app.player.PlayerEventListener
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override // app.player.PlayerEventListener
    public final void onCues(List list) {
    }

    @Override // app.player.PlayerEventListener
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override // app.player.PlayerEventListener
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override // app.player.PlayerEventListener
    public final void onTracksChanged(androidx.media3.common.Tracks trackInfo) {
    }

    @Override // app.player.PlayerEventListener
    public final void onVolumeChanged(float f) {
    }

    @Override // app.player.PlayerEventListener
    public final void onPlaybackStateChanged(int i) {
        View viewFindViewById;
        View viewFindViewById2;
        switch (this.mode) {
            case 0:
                // Player states are 1 idle, 2 buffering, 3 ready and 4 ended. i4 holds the play
                // icon's visibility: 8 for GONE, 0 for VISIBLE.
                int i4 = 8;
                // Ready and playing hides both the thumbnail and the play icon.
                if (i == 3 && ((Chat) this.target).exoPlayer.isPlaying()) {
                    viewFindViewById = ((Chat) this.target).findViewById(R.id.vieothumb);
                    if (viewFindViewById != null) {
                        viewFindViewById.setVisibility(8);
                    }
                    viewFindViewById2 = ((Chat) this.target).findViewById(R.id.playiconforvideo);
                    if (viewFindViewById2 == null) {
                        return;
                    }
                } else {
                    // While still playing in a state other than idle or ended, for example
                    // buffering, the views stay as they are. Ready but paused, idle or ended all
                    // show both views again.
                    if (i != 1 && i != 4 && ((Chat) this.target).exoPlayer.isPlaying()) {
                        return;
                    }
                    viewFindViewById = ((Chat) this.target).findViewById(R.id.vieothumb);
                    if (viewFindViewById != null) {
                        viewFindViewById.setVisibility(0);
                    }
                    viewFindViewById2 = ((Chat) this.target).findViewById(R.id.playiconforvideo);
                    if (viewFindViewById2 == null) {
                        return;
                    } else {
                        i4 = 0;
                    }
                }
                viewFindViewById2.setVisibility(i4);
                return;
            case 1:
                // Buffering turns the loading state on and ready turns it off; idle and ended
                // leave it unchanged.
                if (i == 2) {
                    FullscreenVideoPlayer fullscreenVideoPlayer = (FullscreenVideoPlayer) this.target;
                    fullscreenVideoPlayer.updateLoadingState(null, true);
                    break;
                } else if (i == 3) {
                    FullscreenVideoPlayer fullscreenVideoPlayer2 = (FullscreenVideoPlayer) this.target;
                    fullscreenVideoPlayer2.updateLoadingState(null, false);
                    break;
                }
                break;
            // Mode 2 and all other modes ignore state changes.
            case 2:
                break;
            default:
                return;
        }
    }
}
