/*
 * Implements both sliding-panel callbacks with empty bodies, so every slide offset and state
 * change it receives is ignored.
 */
package app.callbacks2;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class EmptyPanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    @Override
    public void onPanelSlide(View panel, float slideOffset) {}

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {}

}
