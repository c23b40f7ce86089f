package app.events;

import android.view.ViewTreeObserver;

import ir.meltavel.etodplus.RTCLive;

/**
 * Global-layout listener of a screen's root view. Kind 5 (RTCLive): when the root's height
 * changes (the keyboard opens or closes, the screen turns), the student tiles are laid out again.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object owner;
    public final int kind;
    public int lastHeight = -1;

    public LayoutListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 5:
            default:
                RTCLive live = (RTCLive) owner;
                if (live.mainLayout == null) return;
                int height = live.mainLayout.getHeight();
                if (height == lastHeight) return;
                lastHeight = height;
                live.firstLayout = false;
                live.layoutStudents();
        }
    }
}
