package story;

import android.view.View;

/** One page of a story: its view and how many seconds it shows. */
public final class StoryItem {
    public final int duration;
    public final View view;

    public StoryItem(int duration, View view) {
        this.duration = duration;
        this.view = view;
    }
}
