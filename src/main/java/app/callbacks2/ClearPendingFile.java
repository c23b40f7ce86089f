/*
 * Dismisses the owner's live-screen loading indicator and clears the reference; both kinds do the
 * same, and the indicator must be non-null when this runs.
 */
package app.callbacks2;

public final class ClearPendingFile implements Runnable {
    public final int kind;
    public final LiveConnectTimerTask owner;

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                owner.live.loadingIndicator.dismiss();
                owner.live.loadingIndicator = null;

                return;
            }
            default: {
                owner.live.loadingIndicator.dismiss();
                owner.live.loadingIndicator = null;

                return;
            }
        }
    }

    public ClearPendingFile(final LiveConnectTimerTask owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
