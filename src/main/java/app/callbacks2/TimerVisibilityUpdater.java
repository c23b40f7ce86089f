/*
 * Runnable that toggles the timerholder view of its LiveJoinListener's live screen: kind 0 sets it
 * to 0 (View.VISIBLE), and any other kind sets it to 8 (View.GONE).
 */
package app.callbacks2;

import ir.meltavel.etodplus.R;

public final class TimerVisibilityUpdater implements Runnable {
    public final LiveJoinListener owner;
    public final int kind;

    public TimerVisibilityUpdater(LiveJoinListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        LiveJoinListener s = owner;
        switch (kind) {
            case 0:
                s.live.findViewById(R.id.timerholder).setVisibility(0);
                return;
            default:
                s.live.findViewById(R.id.timerholder).setVisibility(8);
                return;
        }
    }
}
