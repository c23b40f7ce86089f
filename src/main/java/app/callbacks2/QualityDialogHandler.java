/*
 * Prepares the quality dialog once its view exists. It attaches the section-label provider to the
 * slider, starts the slider at 50, and wires the deny and accept buttons, each of which is given
 * the dialog.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;

import com.xw.repo.BubbleSeekBar;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;

import app.actions.ActionClickListener3;

public final class QualityDialogHandler implements DialogViewCallback
{
    public final RTCLive live;
    public QualityDialogHandler(RTCLive live)
    {
        this.live = live;
    }

    @Override
    public void onDialogCreated(final AlertDialog dialog, final View view)
    {
        BubbleSeekBar selector = view.findViewById(R.id.qualityselector);
        // The label provider receives this handler, so it can read strings through live.
        selector.setCustomSectionTextArray(new BubbleLabelProvider(this));
        selector.setProgress(50);
        view.findViewById(R.id.deny4).setOnClickListener(
            new androidx.appcompat.widget.c_2(this, 23, dialog));
        // The accept listener receives both the dialog and the slider, along with kind 8.
        view.findViewById(R.id.accept4).setOnClickListener(
            new ActionClickListener3(this, dialog, selector, 8));

    }
}
