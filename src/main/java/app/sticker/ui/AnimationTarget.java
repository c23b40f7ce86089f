package app.sticker.ui;

/**
 * What an AnimationEndListener tells when a fade animation ends: a common.MediaPlayerHolder
 * naming the animation's owner.
 */
public interface AnimationTarget {
}
