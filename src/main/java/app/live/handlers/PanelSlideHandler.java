/*
 * Keeps the up/down button icon in step with the sliding panel's position. Only the slide offset
 * is read; state changes are ignored.
 */
package app.live.handlers;

import android.view.View;
import android.widget.ImageButton;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

public final class PanelSlideHandler implements SlidingUpPanelLayout.PanelSlideListener {
    public PanelSlideHandler(PushActivity activity){
        this.activity=activity;
    }
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

        // Only an offset of exactly 0, the fully collapsed position, shows the up chevron. Any
        // opening at all, even 0.01, switches it to the down chevron.
        if(slideOffset!=0)
            ((ImageButton) activity.findViewById(R.id.upbutton)).setImageResource(R.drawable.ic_down_chevron);
        else
            ((ImageButton) activity.findViewById(R.id.upbutton)).setImageResource(R.drawable.ic_up_chevron);

    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

    }

    public final PushActivity activity;
}
