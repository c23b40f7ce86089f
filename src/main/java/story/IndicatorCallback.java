package story;

/** Moves the story on when a page's bar has filled. */
public final class IndicatorCallback {
    public final StoryProgressLayout layout;

    public IndicatorCallback(StoryProgressLayout layout) {
        this.layout = layout;
    }

    public void onFinished(StoryProgressIndicator indicator) {
        layout.next();
    }
}
