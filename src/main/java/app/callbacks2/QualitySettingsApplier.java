/*
 * Runnable that applies a settings JSON, taken from the first socket argument, to the radio
 * screen's whiteboard, then shows the whiteboard and hands it the owner's socket. Quality, Aspenct
 * and PNG each set one whiteboard field when present. ready is set only after the socket has been
 * assigned.
 */
package app.callbacks2;

import android.view.View;
import android.widget.LinearLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

/** اعمال تنظیمات کیفیت و نمایش وایتبورد */
public class QualitySettingsApplier implements Runnable {
    public final RadioSocketListener owner;
    public final Object[] args;

    public QualitySettingsApplier(RadioSocketListener owner,Object[] args) {
        this.owner = owner;
        this.args=args;
    }

    @Override
    public void run() {
        JSONObject data = (JSONObject) args[0];
        // progress is reset to 50 first, so a message without Quality yields 50 rather than the
        // previous value.
        owner.radio.whiteBoard.progress = 50;
        if (data.has("Quality")) {
            // Each key has its own try, so a bad value for one key still lets the others be
            // applied.
            try { owner.radio.whiteBoard.progress = data.getInt("Quality"); }
            catch (JSONException e) { e.printStackTrace(); }
        }
        if (data.has("Aspenct")) {
            try { owner.radio.whiteBoard.maxProgress = (float) data.getDouble("Aspenct"); }
            catch (JSONException e) { e.printStackTrace(); }
        }
        if (data.has("PNG")) {
            try { owner.radio.whiteBoard.drawing = data.getBoolean("PNG"); }
            catch (JSONException e) { e.printStackTrace(); }
        }
        if (owner.radio.placeholderView != null)
            owner.radio.placeholderView.setVisibility(View.GONE);
        owner.radio.whiteBoard.setVisibility(View.VISIBLE);
        owner.radio.whiteBoard.bringToFront();
        owner.radio.whiteBoard.socket = owner.socket;
        owner.radio.whiteBoard.ready = true;
        // The sliding panel is hidden only in portrait; in landscape its state is left alone.
        if (!owner.radio.landscape) {
            SlidingUpPanelLayout m = owner.radio.findViewById(R.id.sliding_layout);
            m.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
        ((LinearLayout) owner.radio.findViewById(R.id.whiteboardholder)).setVisibility(View.VISIBLE);
        owner.radio.findViewById(R.id.finger).setVisibility(View.GONE);
        ((LinearLayout) owner.radio.findViewById(R.id.whiteboardholder)).bringToFront();
    }
}
