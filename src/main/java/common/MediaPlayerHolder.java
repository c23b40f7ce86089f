package common;

import android.media.MediaPlayer;

import app.sticker.ui.AnimationTarget;

/**
 * A small holder whose kind says what it holds. 28: a MediaPlayer (player), made here, that
 * AudioVisualizerPlayer drives and seeks through. Any other kind: the owner of a fade animation
 * (24 a dialogs.ListDialog, else an app.sticker.StickerFadeState), which AnimationEndListener
 * tells when the animation has ended.
 */
public final class MediaPlayerHolder implements AnimationTarget {
    public final int kind;
    public final Object owner;
    public final Object player;

    public MediaPlayerHolder(int kind) {
        this(kind, null);
    }

    public MediaPlayerHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
        this.player = kind == 28 ? new MediaPlayer() : null;
    }

    public final void seekTo(int position) {
        ((MediaPlayer) player).seekTo(position);
    }
}
