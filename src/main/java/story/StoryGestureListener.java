package story;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gestures on a story; mode 0 is the story layout's: a single tap shows the next page. */
public final class StoryGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int mode;
    public final StoryProgressLayout layout;

    public StoryGestureListener(int mode, StoryProgressLayout layout) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        layout.next();
        return true;
    }
}
