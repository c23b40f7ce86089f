/*
 * Adapts a Toolbar to the BaseActionBar API by forwarding nearly every call to a
 * ToolbarWidgetWrapper built around it. Display options are the int that getDisplayOptions
 * returns: setDisplayHomeAsUpEnabled toggles bit 4, setDisplayShowTitle toggles bit 8, and the
 * title and icon setters check these bits before touching the toolbar. Menu updates are deferred:
 * invalidateMenu posts updateRunnable for the next animation frame and cancelUpdate removes it,
 * while ensureMenu installs the menu callbacks once before returning the toolbar menu.
 */
package app.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarWidgetWrapper;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ToolbarActionBar extends BaseActionBar {
    /**
     * Last value passed to dispatchChanged; a repeat of the same value returns early.
     */
    public boolean expanded;
    public boolean titleChanged;
    public boolean menuCreated;
    public final ArrayList listeners = new ArrayList();
    public final ToolbarMenuCallback menuCallback;
    public final ToolbarWidgetWrapper wrapper;
    public final Window.Callback windowCallback;
    public final DispatchRunnable updateRunnable;

    /**
     * The window callback is stored both here and in the wrapper, and the initial title is applied
     * only while the wrapper's g is false and title bit 8 is set.
     */
    public ToolbarActionBar(Toolbar toolbar, CharSequence charSequence, DelegateWindowCallback windowCallback) {
        this.updateRunnable = new DispatchRunnable(this, 0);
        ToolbarMenuCallback menuCallback = new ToolbarMenuCallback(this);
        toolbar.getClass();
        this.wrapper = new ToolbarWidgetWrapper(toolbar, false);
        windowCallback.getClass();
        this.windowCallback = windowCallback;
        this.wrapper.k = windowCallback;
        toolbar.setOnMenuItemClickListener(menuCallback);
        if (!this.wrapper.g) {
            this.wrapper.h = charSequence;
            if ((this.wrapper.b & 8) != 0) {
                toolbar.setTitle(charSequence);
                if (this.wrapper.g) {
                    h1.y0_2.o(toolbar.getRootView(), charSequence);
                }
            }
        }
        this.menuCallback = new ToolbarMenuCallback(this);
    }

    @Override
    public final void cancelUpdate() {
        this.wrapper.a.removeCallbacks(this.updateRunnable);
    }

    /**
     * Callbacks go on the Toolbar and, if it already has an ActionMenuView, on that view too;
     * menuCreated keeps this to a single install however often the menu is requested.
     */
    public final Menu ensureMenu() {
        if (!this.menuCreated) {
            ActionHandler presenterCallback = new ActionHandler(this, 0);
            ToolbarMenuCallback builderCallback = new ToolbarMenuCallback(this);
            Toolbar toolbar = this.wrapper.a;
            toolbar.M0 = presenterCallback;
            toolbar.N0 = builderCallback;
            ActionMenuView actionMenuView = toolbar.b;
            if (actionMenuView != null) {
                actionMenuView.t0 = presenterCallback;
                actionMenuView.u0 = builderCallback;
            }
            this.menuCreated = true;
        }
        return this.wrapper.a.getMenu();
    }

    @Override
    public final Context getThemedContext() {
        return this.wrapper.a();
    }

    @Override
    public final int getDisplayOptions() {
        return this.wrapper.b;
    }

    @Override
    public final int getHeight() {
        return this.wrapper.a.getHeight();
    }

    /**
     * Removing before posting means repeated calls within one frame leave just one pending run of
     * updateRunnable.
     */
    @Override
    public final boolean invalidateMenu() {
        ToolbarWidgetWrapper wrapper = this.wrapper;
        DispatchRunnable dispatchRunnable = this.updateRunnable;
        wrapper.a.removeCallbacks(dispatchRunnable);
        Toolbar toolbar = wrapper.a;
        WeakHashMap weakHashMap = h1.y0_2.a;
        toolbar.postOnAnimation(dispatchRunnable);
        return true;
    }

    @Override
    public final void dispatchChanged(boolean changed) {
        if (changed == this.expanded) {
            return;
        }
        this.expanded = changed;
        ArrayList arrayList = this.listeners;
        if (arrayList.size() <= 0) {
            return;
        }
        aa.a_2.y(arrayList.get(0));
        throw null;
    }

    @Override
    public final void dismissPopups() {
    }

    @Override
    public final boolean collapseActionView() {
        if (this.wrapper.a.hasExpandedActionView()) {
            this.wrapper.a.collapseActionView();
            return true;
        }
        return false;
    }

    /**
     * Returns false when the toolbar has no ActionMenuView or presenter yet, so callers need not
     * check for null.
     */
    @Override
    public final boolean isOverflowMenuReady() {
        boolean result = false;
        ActionMenuView actionMenuView = this.wrapper.a.b;
        if (actionMenuView != null) {
            ActionMenuPresenter presenter = actionMenuView.s0;
            result = (presenter != null && presenter.n());
        }
        return result;
    }

    @Override
    public final boolean isOverflowMenuShowing() {
        boolean showing = false;
        ActionMenuView actionMenuView = this.wrapper.a.b;
        if (actionMenuView != null) {
            ActionMenuPresenter presenter = actionMenuView.s0;
            if ((presenter != null && presenter.l())) {
                showing = true;
            }
        }
        return showing;
    }

    @Override
    public final void setBackgroundDrawable(ColorDrawable drawable) {
        Toolbar toolbar = this.wrapper.a;
        toolbar.setBackground(drawable);
    }

    /**
     * Does nothing once setWindowTitle has set g, so a default title never overwrites a window
     * title; with bit 8 clear, the text is kept in h but the toolbar is left unchanged.
     */
    @Override
    public final void setDefaultTitle(CharSequence charSequence) {
        ToolbarWidgetWrapper wrapper = this.wrapper;
        if (!wrapper.g) {
            wrapper.h = charSequence;
            if ((wrapper.b & 8) != 0) {
                Toolbar toolbar = wrapper.a;
                toolbar.setTitle(charSequence);
                if (wrapper.g) {
                    h1.y0_2.o(toolbar.getRootView(), charSequence);
                }
            }
        }
    }

    /**
     * Clears bit 4 and then sets it if z is true: options 12 with z false become 8.
     */
    @Override
    public final void setDisplayHomeAsUpEnabled(boolean z) {
        ToolbarWidgetWrapper wrapper = this.wrapper;
        wrapper.b((wrapper.b & -5) | (z ? 4 : 0));
    }

    /**
     * The same pattern for bit 8: options 4 with visible true become 12.
     */
    @Override
    public final void setDisplayShowTitle(boolean visible) {
        int titleFlag = visible ? 8 : 0;
        ToolbarWidgetWrapper wrapper = this.wrapper;
        int i = wrapper.b;
        wrapper.b((titleFlag & 8) | (i & -9));
    }

    @Override
    public final void setHideOnContentScroll(boolean z) {
    }

    /**
     * The drawable is kept in f either way. It is shown only while bit 4 is set, a null drawable
     * then falls back to o, and with bit 4 clear the navigation icon is removed.
     */
    @Override
    public final void setHomeAsUpIndicator(Drawable drawable) {
        ToolbarWidgetWrapper wrapper = this.wrapper;
        wrapper.f = drawable;
        if ((wrapper.b & 4) != 0) {
            Drawable drawable2 = wrapper.o;
            if (drawable == null) {
                drawable = drawable2;
            }
        } else {
            drawable = null;
        }
        wrapper.a.setNavigationIcon(drawable);
    }

    @Override
    public final void setShowHideAnimationEnabled(boolean z) {
    }

    /**
     * Builds the menu if needed, then uses qwerty mode unless the keyboard type is numeric (1); a
     * null event uses device id -1.
     */
    @Override
    public final boolean onKeyShortcut(int i, KeyEvent keyEvent) {
        Menu ensureMenu = ensureMenu();
        if (ensureMenu != null) {
            ensureMenu.setQwertyMode(KeyCharacterMap.load(keyEvent != null ? keyEvent.getDeviceId() : -1).getKeyboardType() != 1);
            return ensureMenu.performShortcut(i, keyEvent, 0);
        }
        return false;
    }

    @Override
    public final boolean onKeyUp(KeyEvent keyEvent) {
        if (keyEvent.getAction() == 1) {
            isOverflowMenuReady();
            return true;
        }
        return true;
    }

    /**
     * Sets g first, so later setDefaultTitle calls do nothing; the title reaches the toolbar only
     * while bit 8 is set.
     */
    @Override
    public final void setWindowTitle(CharSequence charSequence) {
        ToolbarWidgetWrapper wrapper = this.wrapper;
        wrapper.g = true;
        wrapper.h = charSequence;
        if ((wrapper.b & 8) != 0) {
            Toolbar toolbar = wrapper.a;
            toolbar.setTitle(charSequence);
            if (wrapper.g) {
                h1.y0_2.o(toolbar.getRootView(), charSequence);
            }
        }
    }
}
