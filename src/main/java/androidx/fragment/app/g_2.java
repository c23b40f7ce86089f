package androidx.fragment.app;

/**
 * Holder that the Chat message adapter's click handler keeps as its target; n is the
 * AdminVideoRunnable whose target (owner) is the Chat screen.
 */
public final class g_2 {
    public final Object n;

    public g_2(Object n) {
        this.n = n;
    }
}
