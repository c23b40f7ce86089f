package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches outside the dialog's content area to the dialog so it can handle them as
 * outside touches; touches inside return false and go to the views.
 */
public final class DialogTouchListener implements View.OnTouchListener {

    public final Dialog dialog;
    public final int left, top, windowTouchSlop;

    public DialogTouchListener(final Dialog dialog, final Rect inset) {
        this.dialog = dialog;
        this.left = inset.left;
        this.top = inset.top;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(dialog.getContext());
        windowTouchSlop = viewConfiguration.getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        View dialogView = view.findViewById(android.R.id.content);
        // Content bounds in the touched view's coordinates, shifted by the inset's left and top.
        float dialogX = left + dialogView.getLeft(), dialogY = top + dialogView.getTop(), dialogWidth = dialogView.getWidth(), dialogHeight = dialogView.getHeight();
        RectF rectF = new RectF(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight);
        if (!rectF.contains(motionEvent.getX(), motionEvent.getY())) {
            // Works on a copy so the event delivered to the view stays unchanged.
            MotionEvent motionEvent2 = MotionEvent.obtain(motionEvent);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                motionEvent2.setAction(MotionEvent.ACTION_OUTSIDE);
            // Before P the copy becomes a DOWN placed beyond the window touch slop, e.g. slop 8
            // gives (-9, -9), so the dialog treats it as outside its bounds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                motionEvent2.setAction(MotionEvent.ACTION_DOWN);
                motionEvent2.setLocation(-(windowTouchSlop + 1), -(windowTouchSlop + 1));
            }
            view.performClick();
            return dialog.onTouchEvent(motionEvent2);
        } else return false;
    }
}
