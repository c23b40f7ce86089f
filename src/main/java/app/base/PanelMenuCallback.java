/*
 * Forwards toolbar menu events from host to host.b. An item click becomes a panel-0 item
 * selection, and a menu change becomes a panel-108 close or open notice, depending on whether the
 * overflow menu is showing.
 */
package app.base;

import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import app.base.t0_2;

public final class PanelMenuCallback implements Toolbar.OnMenuItemClickListener, j.m_2 {
    public final t0_2 host;

    public PanelMenuCallback(t0_2 actionBar) {
        this.host = actionBar;
    }

    /**
     * A toolbar item goes to the window callback as a panel-0 menu item.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return this.host.b.onMenuItemSelected(0, item);
    }

    @Override
    public final boolean E(j.o_2 menu, MenuItem item) {
        // Returns false, so the item selection is not consumed here.
        return false;
    }

    @Override
    public final void C(j.o_2 menu) {
        t0_2 actionBar = this.host;
        ActionMenuView actionMenuView = actionBar.a.a.b;
        // With no ActionMenuView, or with the overflow hidden, the menu is prepared as panel 0.
        // Panel 108 is reported open only when onPreparePanel returns true.
        if (actionMenuView != null) {
            if (actionMenuView.isOverflowMenuShowing()) {
                actionBar.b.onPanelClosed(108, menu);
                return;
            }
        }
        if (actionBar.b.onPreparePanel(0, null, menu)) {
            actionBar.b.onMenuOpened(108, menu);
        }
    }
}
