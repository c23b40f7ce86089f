package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.callbacks2.StoryPlayerListener;

import ir.meltavel.etodplus.StoryView;

/**
 * A player became ready, handled on the UI thread; kind picks the screen. Kind 9: a story video.
 * The wait message and the looping placeholder (sourceView) give way to the video (contentView),
 * and the story's progress indicator restarts with the video's own length.
 */
public final class PlayerStateRunnable implements Runnable {

    public final StoryPlayerListener listener;
    public final TextView label;
    public final View sourceView;
    public final PlayerView contentView;
    public final int kind;

    public PlayerStateRunnable(StoryPlayerListener listener, TextView label, View sourceView, PlayerView contentView, int kind) {
        this.listener = listener;
        this.label = label;
        this.sourceView = sourceView;
        this.contentView = contentView;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                StoryView story = listener.story;
                if (story.isDestroyed()) return;
                if (label != null) label.setVisibility(View.GONE);
                if (sourceView != null) sourceView.setVisibility(View.GONE);
                if (contentView != null) contentView.setVisibility(View.VISIBLE);
                long millis = story.remotePlayer != null ? story.remotePlayer.getDuration() : 0;
                // Unknown lengths (live streams) keep the long default the story started with.
                if (millis > 0 && listener.source != null) {
                    listener.source.startIndicator(story.position, (int) Math.max(1, (millis + 999) / 1000));
                }
                return;
            }
            default:
        }
    }
}
