package story;

import android.view.View;

/**
 * One page of a story: the view that shows it and how long its progress indicator runs
 * (StoryProgressLayout.startIndicator takes it in seconds).
 */
public final class StoryItem {

    public final int duration;
    public final View view;

    public StoryItem(int duration, View view) {
        this.duration = duration;
        this.view = view;
    }
}
