/*
 * UI-thread step of a student tile's wait countdown, reached through a DelayedUiTask whose target
 * must be a StudentTile. Kind 0 ends the wait: it stops the timer, removes the tile from the live
 * screen's list and redraws the tiles. Other kinds show the remaining time.
 */
package app.callbacks2;

import android.view.View;
import android.widget.TextView;

import app.actions.DelayedUiTask;
import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

public final class WaitTimeoutRunnable implements Runnable {
    public final int kind;
    public final DelayedUiTask session;

    public WaitTimeoutRunnable(DelayedUiTask session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The wait timer is stopped first, then the tile is removed. updateTiles runs last so
            // the layout reflects the shorter list.
            case 0:
                //<editor-fold desc="stop waiting and remove the tile...">
                ((StudentTile) session.target).stopWaitTimer();
                ((StudentTile) session.target).live.tiles.remove(((StudentTile) session.target));
                ((StudentTile) session.target).live.updateTiles();
                //</editor-fold>
                break;
            // The waittimeout label is made visible and set to timeoutSeconds as formatted by
            // MediaUtils.formatSeconds.
            default:
                //<editor-fold desc="show wait time...">
                ((TextView) ((StudentTile) session.target).rootView.findViewById(R.id.waittimeout)).setVisibility(View.VISIBLE);
                ((TextView) ((StudentTile) session.target).rootView.findViewById(R.id.waittimeout)).setText(MediaUtils.formatSeconds(((StudentTile) session.target).timeoutSeconds));
                //</editor-fold>
                break;
        }
    }
}
