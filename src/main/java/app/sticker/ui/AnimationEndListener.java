/*
 * Animation listener that, on animation end, takes the owner stored in its holder, clears the
 * owner's animating flag and then calls that owner class's static finish hook. Start and repeat
 * events are ignored.
 */
package app.sticker.ui;

import android.view.animation.Animation;

import common.MediaPlayerHolder;

import app.sticker.StickerFadeState;
import dialogs.ListDialog;

public final class AnimationEndListener implements Animation.AnimationListener {

    public final AnimationTarget target;

    public AnimationEndListener(MediaPlayerHolder target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // هیچ کاری لازم نیست
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null target makes the end event a no-op.
        if (target != null) {
            MediaPlayerHolder holder = (MediaPlayerHolder) target;
            // the holder's kind tells which owner started the animation
            switch (holder.kind) {
                // Kind 24 routes to a ListDialog owner; every other kind is cast to
                // StickerFadeState, so an owner of another type throws ClassCastException here.
                case 24: {
                    ListDialog owner = (ListDialog) holder.owner;
                    owner.animating = false;
                    ListDialog.onAnimationFinished(owner);
                    break;
                }
                default: {
                    StickerFadeState owner = (StickerFadeState) holder.owner;
                    owner.animating = false;
                    StickerFadeState.onAnimationFinished(owner);
                    break;
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
