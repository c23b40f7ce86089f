package app.live.handlers;

import android.view.View;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

public final class WhiteboardFitTask implements Runnable {
    public final boolean fit;
    public final boolean visible;
    public final PlayActivity activity;

    public WhiteboardFitTask(PlayActivity activity, boolean fit, boolean visible) {
        this.activity = activity;
        this.fit = fit;
        this.visible = visible;
    }

    /**
     * The fit flag is stored even when the board is hidden, so it applies once the board is shown.
     * whiteboardView must not be null.
     */
    @Override public final void run() {
        this.activity.whiteboardView.fitToWidth = fit;
        this.activity.findViewById(R.id.whiteboard).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
