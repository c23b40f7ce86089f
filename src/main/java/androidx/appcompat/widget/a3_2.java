package androidx.appcompat.widget;

import android.app.AlertDialog;
import android.view.View;

import app.actions.ActionClickListener3;
import app.callbacks2.ActionClickListener;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.DismissHandler;

import ir.meltavel.etodplus.R;

/**
 * State of one voice-recording dialog (layout alert_recording) and its binder. m is the screen
 * (kind 3 Chat, kind 4 VirtualClass), e is true while recording, f is set when the recording is
 * cancelled so its file is thrown away, and j holds the Recorder once recording started.
 */
public final class a3_2 implements DialogViewCallback {
    public final int kind;
    public final Object m;
    public boolean e;
    public boolean f;
    public Object j;

    public a3_2(Object m, int kind) {
        this.kind = kind;
        this.m = m;
    }

    @Override
    public final void onDialogCreated(AlertDialog dialog, View view) {
        // Closing the dialog in any way stops a running recording and drops its file.
        dialog.setOnDismissListener(new DismissHandler(this, 0));
        switch (kind) {
            case 3:
                // Chat: the record button starts and stops (ActionClickListener3 kind 3); cancel
                // asks first while recording (c_2 kind 13).
                view.findViewById(R.id.recordstop).setOnClickListener(new ActionClickListener3(this, view, dialog, 3));
                view.findViewById(R.id.deny).setOnClickListener(new c_2(this, 13, dialog));
                return;
            default:
                // VirtualClass: ActionClickListener3 kind 11 records, ActionClickListener kind 8
                // cancels.
                view.findViewById(R.id.recordstop).setOnClickListener(new ActionClickListener3(this, view, dialog, 11));
                view.findViewById(R.id.deny).setOnClickListener(new ActionClickListener(this, 8, dialog));
                return;
        }
    }
}
