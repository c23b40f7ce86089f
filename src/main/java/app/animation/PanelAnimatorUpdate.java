package app.animation;

import android.animation.ValueAnimator;

import ir.meltavel.etodplus.RTCLive;

/**
 * Update listener of the screens' slide animations (the animated value runs between 0 and -100).
 * Kind 3 (RTCLive.animatePanel): the value goes to the live screen's scaling hook.
 */
public final class PanelAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {
    public final Object owner;
    public final int kind;

    public PanelAnimatorUpdate(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        switch (kind) {
            case 3:
                ((RTCLive) owner).setScalingFactor(value);
                return;
            default:
        }
    }
}
