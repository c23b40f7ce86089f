/*
 * On dialog dismissal, kind 1 clears the menu field of a Taxi owner. Every other kind treats owner
 * as an a3_2: if its e is true and its j is non-null, it sets f, stops j as a Recorder and clears
 * e.
 */
package app.callbacks2;

import android.content.DialogInterface;

import androidx.appcompat.widget.a3_2;

import recorder.Recorder;
import ir.meltavel.etodplus.Taxi;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    // selects how owner is handled when the dialog is dismissed
    public final int kind;
    public final Object owner;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0 + 0:
            {
                a3_2 instance = (a3_2) owner;
                if ((instance.e && (Recorder) instance.j != null)) {
                    // f is set before stopping, so RecordingCallback.onDownloaded, which checks f
                    // on its a3_2, deletes the recorded file instead of attaching it.
                    instance.f = true;
                    // Any exception from stop is swallowed, so e is still cleared afterwards.
                    try {
                        ((Recorder) ((a3_2) owner).j).stop();
                    } catch (Exception ignored) {
                    }
                    instance.e = false;
                }
            }
            break;
            case 1 + 0:
                ((Taxi) owner).menu = null;
                break;
            default:
            {
                a3_2 instance = (a3_2) owner;
                if ((instance.e && (Recorder) instance.j != null)) {
                    instance.f = true;
                    try {
                        ((Recorder) ((a3_2) owner).j).stop();
                    } catch (Exception ignored) {
                    }
                    instance.e = false;
                }
            }
        }
    }

    public DismissHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
