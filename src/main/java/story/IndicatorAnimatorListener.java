package story;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Reports a bar that filled to its end; a cancelled bar reports nothing. */
public final class IndicatorAnimatorListener extends AnimatorListenerAdapter {
    public final StoryProgressIndicator indicator;
    private boolean cancelled = false;

    public IndicatorAnimatorListener(StoryProgressIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
        if (!cancelled) {
            indicator.callback.onFinished(indicator);
        }
    }
}
