/*
 * One-shot pre-draw hook that waits for the next layout pass of a view, then hands behavior's s
 * method the dependency, the view, and a value read from the target as a FloatingActionButton. The
 * target must be both a View and a FloatingActionButton for the casts to succeed.
 */
package app.ui.motion;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import e8.a_2;

public final class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ExpandableBehavior behavior;
    public final View view;
    public final int expectedState;
    public final a_2 target;

    public ExpandPreDrawListener(ExpandableBehavior behavior, View view, int expectedState, a_2 target) {
        this.behavior = behavior;
        this.view = view;
        this.expectedState = expectedState;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.view;
        // Removes itself first, so it runs once even if the call below throws.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        ExpandableBehavior behavior = this.behavior;
        // Only notify when the state is still the one seen at registration
        if (behavior.a == expectedState) {
            a_2 dependency;
            a_2 fab = dependency = target;
            behavior.s((View) dependency, view, ((FloatingActionButton) fab).n0.b, false);
        }
        // Returning false cancels this draw pass, so the frame is redrawn after the update above.
        return false;
    }
}
