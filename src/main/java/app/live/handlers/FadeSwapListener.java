/*
 * Swaps two views at the end of an animation. When the watched animation ends, the first view is
 * hidden, a second animator is started and the next view is shown. The start and repeat callbacks
 * do nothing, and neither does cancel.
 */
package app.live.handlers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

public final class FadeSwapListener implements Animator.AnimatorListener {
    public final View         view;
    public final ObjectAnimator  animator;
    public final long         duration;
    public final View        nextView;

    public FadeSwapListener(ImageView view, ObjectAnimator animator, ImageView nextView){
        this.view = view;
        this.animator = animator;
        // The duration is fixed at 300 ms and replaces whatever the passed animator was set to,
        // because setDuration is applied just before start.
        this.duration = 300;
        this.nextView = nextView;

    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(View.GONE);
        this.animator.setDuration(this.duration).start();
        this.nextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
