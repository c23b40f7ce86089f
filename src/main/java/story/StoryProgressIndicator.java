package story;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * One bar of a story's progress row, filled from 0 to 100 while its page is shown. The page's
 * length (seconds) is kept in duration; StoryProgressLayout sets the animator's length from it
 * and starts, pauses and resumes it. When the bar fills, the callback is told the bar's index.
 */
public final class StoryProgressIndicator extends ProgressBar {

    public final int index;
    public int duration;
    public final IndicatorCallback callback;
    public final ValueAnimator animator;
    public boolean isStarted = false;

    public StoryProgressIndicator(Context context, int index, int duration, IndicatorCallback callback, int progressDrawable) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.index = index;
        this.duration = duration;
        this.callback = callback;
        setMax(100);
        setProgress(0);
        setProgressDrawable(context.getResources().getDrawable(progressDrawable));
        int margin = (int) (2 * context.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(margin, 0, margin, 0);
        setLayoutParams(params);
        animator = ObjectAnimator.ofInt(this, "progress", 0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration * 1000L);
    }
}
