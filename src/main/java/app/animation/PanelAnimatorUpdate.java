package app.animation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import ir.meltavel.etodplus.Controls.NewTabView;
import ir.meltavel.etodplus.R;

/**
 * Update listener of the screens' small animations; mode picks the target. 2: NewTabView's
 * highlight, the value (0..1) is the fraction of the way from the previous tab to the selected
 * one. 3 (RTCLive) and 4 (PushActivity): the live chat list slides sideways, the value being the
 * percentage of its width it is moved by (0 shown, -100 out of sight), so a tap on the video
 * clears the picture and the next tap brings the chat back.
 */
public final class PanelAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {

    public final Object target;
    public final int mode;

    public PanelAnimatorUpdate(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        switch (mode) {
            case 2: {
                NewTabView tabs = (NewTabView) target;
                tabs.animationFraction = value;
                tabs.invalidate();
                return;
            }
            default: {
                View chat = ((Activity) target).findViewById(R.id.livechatmessages);
                if (chat != null) chat.setTranslationX(chat.getWidth() * value / 100f);
            }
        }
    }
}
