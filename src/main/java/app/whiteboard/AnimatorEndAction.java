/*
 * Animator listener that acts only when an animation ends, choosing by type which target to
 * update. A tab view reports its selected index, a live RTC screen may animate again, or a push
 * screen marks its flash animation as done. Start, cancel and repeat events do nothing.
 */
package app.whiteboard;

import android.animation.Animator;
import android.view.KeyEvent;

import ir.meltavel.etodplus.Controls.NewTabView;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

public final class AnimatorEndAction implements Animator.AnimatorListener {
    public final KeyEvent.Callback target;
    public final int type;

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    public AnimatorEndAction(KeyEvent.Callback obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = this.type;
        KeyEvent.Callback callback = this.target;
        // The target must be of the class matching type, or the cast throws ClassCastException;
        // every type other than 0 and 1 goes to the push screen branch.
        switch (i) {
            case 0:
                NewTabView newTabView = (NewTabView) callback;
                // Only a fully finished tab animation, with fraction exactly 1.0, and a listener
                // set reports the index.
                if (newTabView.animationFraction == 1.0f && newTabView.tabSelectedListener != null) {
                    newTabView.tabSelectedListener.onIndexSelected(newTabView.selectedIndex);
                    return;
                }
                return;
            case 1:
                ((RTCLive) callback).canAnimate = true;
                return;
            default:
                ((PushActivity) callback).flash_animation_complete = true;
                return;
        }
    }
}
