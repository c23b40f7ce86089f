package story;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Watches one run of a progress bar's animator. A run that ends by itself tells the bar's
 * callback; a cancelled run (the user moved on, or the page was shown again) does not. Each
 * listener serves one run and then takes itself off the animator, and a bar that was already
 * reported is not reported twice.
 */
public final class IndicatorAnimatorListener extends AnimatorListenerAdapter {

    public final StoryProgressIndicator indicator;
    public boolean cancelled = false;

    public IndicatorAnimatorListener(StoryProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        animation.removeListener(this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
        if (cancelled || !indicator.isStarted) return;
        indicator.isStarted = false;
        indicator.callback.onIndicatorFinished(indicator.index);
    }
}
