/*
 * Runnable posted for a WindowDelegate that does one of two jobs, chosen by kind. Kind 0 flushes
 * pending panel invalidations from the invalidatedPanels bit set. Any other kind shows the
 * action-mode popup and fades its view in when the decor is installed and laid out, or else shows
 * it at once.
 */
package app.base;

import android.view.View;

import h1.j1_2;

public final class ViewRunnable implements Runnable {
    public final WindowDelegate owner;
    public final int kind;

    public ViewRunnable(WindowDelegate delegate, int i) {
        this.kind = i;
        this.owner = delegate;
    }

    @Override
    public final void run() {
        WindowDelegate delegate = owner;
        switch (this.kind) {
            case 0:
                // Bit 1 maps to panel 0 and bit 4096 to panel 108; afterwards the posted flag and
                // all bits are cleared, so the next request starts from an empty set.
                if ((delegate.invalidatedPanels & 1) != 0) {
                    delegate.invalidatePanel(0);
                }

                if ((delegate.invalidatedPanels & 4096) != 0) {
                    delegate.invalidatePanel(108);
                }

                delegate.invalidatePosted = false;
                delegate.invalidatedPanels = 0;
                return;
            default:
                delegate.actionModePopup.showAtLocation(delegate.actionModeView, 55, 0, 0);
                j1_2 animation = delegate.fadeAnimation;
                // Any earlier fade animation is passed to b() before a new one is made.
                if (animation != null) {
                    animation.b();
                }
                boolean animate = delegate.decorInstalled;
                boolean fadeIn = false;
                View view;
                if (animate && (view = delegate.decorView) != null && view.isLaidOut()) {
                    fadeIn = true;
                }

                // Alpha starts at 0 and animates to 1 only when decorView is laid out; otherwise
                // the view is made opaque and visible (0) at once.
                if (fadeIn) {
                    delegate.actionModeView.setAlpha(0.0f);
                    j1_2 fade = h1.y0_2.a(delegate.actionModeView);
                    fade.a(1.0f);
                    delegate.fadeAnimation = fade;
                    fade.d(new FadeInListener(this, 0));
                } else {
                    delegate.actionModeView.setAlpha(1.0f);
                    delegate.actionModeView.setVisibility(0);
                }
        }
    }
}
