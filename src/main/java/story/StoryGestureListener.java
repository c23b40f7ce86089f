package story;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on a story, mode 0: a tap on the right half shows the next page, a tap on the left half
 * shows the current page again from its start.
 */
public final class StoryGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final int mode;
    public final StoryProgressLayout layout;
    public StoryGestureListener(int mode, StoryProgressLayout layout) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The layout spans the screen, so the tap's screen position tells the half.
        int[] origin = new int[2];
        layout.getLocationOnScreen(origin);
        if (e.getRawX() - origin[0] < layout.getWidth() / 2f) {
            layout.showCurrent();
        } else {
            layout.next();
        }
        return true;
    }
}
