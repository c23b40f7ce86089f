/*
 * Sets the background of the ConstraintLayout held in a DispatchTask's payload, either clearing it
 * or tinting it with the alpha held by the VirtualChatAdapter in the task's target.
 */
package app.actions;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class BackgroundColorRunnable implements Runnable {
    public final int mode;
    public final DispatchTask holder;

    public BackgroundColorRunnable(DispatchTask holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Color 0 is fully transparent, so this removes any tint.
            case 0: {
                ((ConstraintLayout) this.holder.payload).setBackgroundColor(0);
                break;
            }
            // Every mode other than 0 tints, and the RGB bits stay zero; for example, a
            // highlightAlpha of 128 gives 0x80000000, half-transparent black.
            default: {
                // Black with the current alpha in the top byte
                ((ConstraintLayout) this.holder.payload).setBackgroundColor(((VirtualChatAdapter) this.holder.target).highlightAlpha << 24);
                break;
            }
        }
    }
}
