package app.base;

import android.view.MenuItem;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.h3_2;

import app.base.t0_2;

/**
 * Forwards menu presenter events to the host's window callback.
 */
public final class PanelMenuCallback implements h3_2, j.m_2 {
    public final t0_2 host;

    public PanelMenuCallback(t0_2 actionBar) {
        this.host = actionBar;
    }

    @Override
    public final boolean E(j.o_2 menu, MenuItem item) {
        // Returning false leaves item selection unhandled here.
        return false;
    }

    @Override
    public final void C(j.o_2 menu) {
        // 108 is AppCompat's support action bar feature id. An open overflow reports a close;
        // otherwise the menu opens only if onPreparePanel accepts it.
        t0_2 actionBar = this.host;
        boolean isMenuShowing = false;
        ActionMenuView actionMenuView = actionBar.a.a.b;
        if (actionMenuView != null) {
            androidx.appcompat.widget.o_2 presenter = actionMenuView.s0;
            if (presenter != null && presenter.m()) {
                isMenuShowing = true;
            }
            if (isMenuShowing) {
                actionBar.b.onPanelClosed(108, menu);
                return;
            }
        }
        if (actionBar.b.onPreparePanel(0, null, menu)) {
            actionBar.b.onMenuOpened(108, menu);
        }
    }
}
