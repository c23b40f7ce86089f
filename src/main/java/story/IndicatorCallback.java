package story;

/**
 * Told by a progress bar that it has filled: the story moves on to its next page (or closes after
 * the last one).
 */
public final class IndicatorCallback {

    public final StoryProgressLayout layout;

    public IndicatorCallback(StoryProgressLayout layout) {
        this.layout = layout;
    }

    public void onIndicatorFinished(int index) {
        layout.next();
    }
}
