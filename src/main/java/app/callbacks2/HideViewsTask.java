/*
 * Closes the whiteboard on the screen held in a RadioEventListener's radio field. It marks the
 * whiteboard inactive, then hides it, its background and the whiteboardholder view, shows the
 * finger view for non-host users, and collapses the sliding_layout panel. The whiteboard and its
 * background are each checked for null, and the remaining steps use direct view lookups.
 */
package app.callbacks2;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.meltavel.etodplus.R;

public final class HideViewsTask implements Runnable {
    public final RadioEventListener holder;

    public HideViewsTask(RadioEventListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        RadioEventListener radioEventListener = holder;

        // Stop and hide whiteboard
        if (radioEventListener.radio.whiteBoard != null) radioEventListener.radio.whiteBoard.active = false;
        if (radioEventListener.radio.whiteBoard != null)
            radioEventListener.radio.whiteBoard.setVisibility(View.GONE);

        // Hide whiteboard background
        if (radioEventListener.radio.whiteboardBackground != null)
            radioEventListener.radio.whiteboardBackground.setVisibility(View.GONE);

        // Unlike the whiteboard fields above, this lookup has no null check, so the layout must
        // contain whiteboardholder.
        radioEventListener.radio.findViewById(R.id.whiteboardholder).setVisibility(View.GONE);

        // Show finger for non-host users
        if (!radioEventListener.radio.isHost) {
            radioEventListener.radio.findViewById(R.id.finger).setVisibility(View.VISIBLE);
        }
        ((SlidingUpPanelLayout) holder.radio.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
}
