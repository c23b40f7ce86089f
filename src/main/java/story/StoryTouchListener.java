package story;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the two halves of a story (leftLay, rightLay). Holding a finger down pauses the story
 * and lifting it resumes; a tap goes to the layout's gesture listener, which pages forward on the
 * right half and restarts the page on the left.
 */
public final class StoryTouchListener implements View.OnTouchListener {

    public final StoryProgressLayout layout;

    public StoryTouchListener(StoryProgressLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                layout.setPaused(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                layout.setPaused(false);
                break;
            default:
        }
        return layout.gestureDetector.onTouchEvent(event);
    }
}
