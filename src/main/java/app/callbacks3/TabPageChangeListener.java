/*
 * Keeps a NewTabView's selection in step with the ViewPager. Only onPageSelected acts, and only
 * when the page really changes: it records the old index, stores the new one, then cancels and
 * restarts the tab view's animator.
 */
package app.callbacks3;

import android.animation.ValueAnimator;

import androidx.viewpager.widget.ViewPager;

import ir.meltavel.etodplus.Controls.NewTabView;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    public final NewTabView tabView;

    public TabPageChangeListener(NewTabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // no-op
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // no-op
    }

    @Override
    public void onPageSelected(int position) {
        int selectedIndex = tabView.selectedIndex;
        // Selecting the already-selected page leaves the indices and the animator untouched.
        if (position != selectedIndex) {
            // Saved before the overwrite on the next line; otherwise the old index would be lost.
            tabView.previousIndex = selectedIndex;
            tabView.selectedIndex = position;
            ValueAnimator animator = tabView.animator;
            if (animator != null) {
                // Cancelling first means start() begins from the beginning, even if a previous run
                // is still in progress.
                animator.cancel();
            }
            ValueAnimator restartAnimator = tabView.animator;
            if (restartAnimator != null) {
                restartAnimator.start();
            }
        }
    }
}
