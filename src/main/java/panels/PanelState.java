package panels;

import android.view.View;

/**
 * A panel of a live player and whether it should show (callbacks2.DispatchTask 5 applies it).
 */
public final class PanelState {
    public final View view;
    public boolean visible;

    public PanelState(View view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }
}
