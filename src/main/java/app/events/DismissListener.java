package app.events;

import android.widget.PopupWindow;

import app.popup.MenuPopup;

/**
 * When a dimming MenuPopup closes, the window's dim is animated back from 0.75 to 1.0 over the
 * same 240 ms as the dimming.
 */
public final class DismissListener implements PopupWindow.OnDismissListener {

    public final MenuPopup popup;
    public final int kind;

    public DismissListener(MenuPopup popup, int kind) {
        this.popup = popup;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        if (popup.dimOnShow) {
            popup.animateDim(0.75f, 1.0f, 240);
        }
    }
}
