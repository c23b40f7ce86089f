/*
 * Toggles a view's visibility around an animation: when show is true it becomes visible as the
 * animation starts, and when show is false it becomes invisible after it ends, so the view stays
 * visible while it animates either way.
 */
package app.ui.motion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    public final boolean show;
    public final View view;

    public VisibilityAnimatorListener(boolean show, View view) {
        this.show = show;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // INVISIBLE keeps the view's layout space, so nearby views do not shift when it hides.
        if (!show) view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (show) view.setVisibility(View.VISIBLE);
    }
}
