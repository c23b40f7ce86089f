/*
 * Applies each frame of a ValueAnimator to one of three targets, chosen by mode. Mode 1 sets a
 * popup's window alpha, mode 2 sets a round progress bar, and any other mode writes the value as
 * text. owner and target are untyped, so their classes must match the mode or the casts throw
 * ClassCastException.
 */
package app.ui.motion;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import app.actions.ClassItemViewHolder;
import app.actions.GenericViewHolder;
import app.popup.MenuPopup;

import ir.meltavel.etodplus.R;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    public final Object owner;
    public final Object target;

    public AnimatorUpdateHandler(Object owner, int mode, Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int mode = this.mode;
        Object targetObj = target;
        // The arrow switch has no fall-through, so each frame updates exactly one target.
        switch (mode) {
            case 1 -> {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) targetObj;
                params.alpha = (Float) animator.getAnimatedValue();
                MenuPopup popup = (MenuPopup) owner;
                // Changing params.alpha alone does not redraw; setAttributes pushes the new alpha
                // to the activity window.
                popup.activity.getWindow().setAttributes(params);
            }
            case 2 -> {
                // The Float is truncated toward zero, so 42.7 sets the progress to 42.
                int value = (int) (float) (Float) animator.getAnimatedValue();
                ClassItemViewHolder holder = (ClassItemViewHolder) targetObj;
                holder.roundProgress.setProgress(value);
            }
            // Covers mode 0 and every value other than 1 and 2, and shows the value's toString,
            // for example "42.7" for a Float.
            default -> {
                GenericViewHolder holder = (GenericViewHolder) targetObj;
                holder.findTextView(R.id.textView53).setText(animator.getAnimatedValue().toString());
            }
        }
    }
}
