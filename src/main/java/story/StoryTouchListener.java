package story;

import android.view.MotionEvent;
import android.view.View;

/** Holding a half of the screen pauses the story; a tap goes on to the next page. */
public final class StoryTouchListener implements View.OnTouchListener {
    public final StoryProgressLayout layout;

    public StoryTouchListener(StoryProgressLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        layout.gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layout.setPaused(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            layout.setPaused(false);
        }
        return true;
    }
}
