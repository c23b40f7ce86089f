/*
 * Hides a LiveController's top bar, bottom bar and center overlay when run, for example when
 * posted to a Handler or View after a delay. The controller is reached through the holder's target
 * field, which is cast to LiveController on each access.
 */
package app.live.player;

import android.view.View;

import conversation.ConversationHolder;

public final class HideControlsRunnable implements Runnable {

    /**
     * Stored and switched on in run, but each value, including any not listed, hides the same
     * three views.
     */
    public final int mode;
    /**
     * Its target must be a LiveController, or run throws ClassCastException on the first cast.
     */
    public final ConversationHolder owner;

    public HideControlsRunnable(ConversationHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ConversationHolder owner = this.owner;
        // The three setVisibility calls run in the same order in every branch, so the result does
        // not depend on mode.
        switch (mode) {
            case 0:
                ((LiveController) owner.target).topBar.setVisibility(View.GONE);
                LiveController controller = (LiveController) owner.target;
                controller.bottomBar.setVisibility(View.GONE);
                controller.centerOverlay.setVisibility(View.GONE);
                return;
            case 1:
                ((LiveController) owner.target).topBar.setVisibility(View.GONE);
                LiveController controller2 = (LiveController) owner.target;
                controller2.bottomBar.setVisibility(View.GONE);
                controller2.centerOverlay.setVisibility(View.GONE);
                return;
            case 2:
                ((LiveController) owner.target).topBar.setVisibility(View.GONE);
                LiveController controller3 = (LiveController) owner.target;
                controller3.bottomBar.setVisibility(View.GONE);
                controller3.centerOverlay.setVisibility(View.GONE);
                return;
            default:
                ((LiveController) owner.target).topBar.setVisibility(View.GONE);
                LiveController controller4 = (LiveController) owner.target;
                controller4.bottomBar.setVisibility(View.GONE);
                controller4.centerOverlay.setVisibility(View.GONE);
                return;
        }
    }
}
