package story;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * The bar of one story page. Its animator fills it from 0 to 100 over the page's duration; the
 * layout sets the duration (seconds) before it starts the animator.
 */
public final class StoryProgressIndicator extends ProgressBar {
    public final int index;
    public int duration;
    public boolean isStarted = false;
    public final ObjectAnimator animator;
    public final IndicatorCallback callback;

    public StoryProgressIndicator(Context context, int index, int duration, IndicatorCallback callback, int drawable) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        this.index = index;
        this.duration = duration;
        this.callback = callback;
        setMax(100);
        setProgressDrawable(ContextCompat.getDrawable(context, drawable));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(4, 0, 4, 0);
        setLayoutParams(params);
        animator = ObjectAnimator.ofInt(this, "progress", 0, 100);
    }
}
