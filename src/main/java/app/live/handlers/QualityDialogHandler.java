/*
 * Sets up a quality dialog's view once it is created. The seek bar gets custom section labels and
 * a starting progress of 50. The deny and accept buttons get click listeners bound to the dialog,
 * and the accept listener also receives the seek bar.
 */
package app.live.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.xw.repo.BubbleSeekBar;

import app.actions.ActionClickListener3;
import app.callbacks2.ActionClickListener;
import app.callbacks2.DialogViewCallback;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

public final class QualityDialogHandler implements DialogViewCallback
{
    public QualityDialogHandler(PushActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(AlertDialog dialog,View v)
    {
        BubbleSeekBar b=v.findViewById(R.id.qualityselector);
        // The labels come from QualitySectionTextProvider, which reads them through this handler's
        // activity.
        b.setCustomSectionTextArray(new QualitySectionTextProvider(this));
        b.setProgress(50);
        v.findViewById(R.id.deny4).setOnClickListener(new ActionClickListener(this,9,dialog));
        v.findViewById(R.id.accept4).setOnClickListener(new ActionClickListener3(this,dialog,b,12));
    }

    public final PushActivity activity;
}
