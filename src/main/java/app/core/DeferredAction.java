/*
 * Each run performs one job fixed at construction, reading target, payload and flag in the roles
 * its branch gives them. The lifecycle constructor stores a registry and an event. The publishing
 * constructor stores the activity, an error flag and a description that the shown message is
 * formatted with.
 */
package app.core;

import android.view.View;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import app.live.player.LiveController;
import dialogs.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;

/**
 * A single Runnable whose kind selects the job: 0 hands off to an executor, 1 dispatches a
 * lifecycle event, and 3 resets the live-publishing screen.
 */
public final class DeferredAction implements Runnable {

    /**
     * Any value other than 0 or 1 runs the live-publishing reset.
     */
    public final int kind;

    /**
     * Holds the lifecycle event for kind 1, or the PushActivity for the reset branch.
     */
    public final Object payload;
    /**
     * Holds the Executor for kind 0, the LifecycleRegistry for kind 1, or the error description
     * string for the reset branch.
     */
    public final Object target;
    /**
     * In kind 1 it marks the event as already dispatched; in the reset branch it chooses which
     * message is shown.
     */
    public boolean flag;

    @Override
    public final void run() {
        int kind = this.kind;

        Object payload = this.payload;
        Object target = this.target;

        switch (kind) {
            case 0:
                ((Executor) target).execute(new androidx.activity.n_2(this, 4));
                break;
            case 1:
                // A second run of the same instance dispatches nothing.
                if (!flag) {
                    ((androidx.lifecycle.LifecycleRegistry) target).handleLifecycleEvent((androidx.lifecycle.Lifecycle.Event) payload);
                    flag = true;
                }
                break;
            // The live switch and presenter state are cleared and playback is stopped before the
            // views and the dialog are updated.
            default:
                ((PushActivity) payload).liveSwitch.setOn(false);
                ((LiveController) ((PushActivity) payload).mPresenter).isLive = false;
                ((LiveController) ((PushActivity) payload).mPresenter).stop();

                ((PushActivity) payload).findViewById(R.id.microphone).setVisibility(View.VISIBLE);
                ((LiveController) ((PushActivity) payload).mPresenter).reset(true);
                ((PushActivity) payload).findViewById(R.id.playholder).setVisibility(View.GONE);
                ((PushActivity) payload).isPublishing = false;
                String title = ((PushActivity) payload).getResources().getString(R.string.message083);
                String msg;
                // Both message formats receive the description as their only argument.
                if(flag)
                    msg = String.format(((PushActivity) payload).getResources().getString(R.string.message084), (String) target);
                else
                    msg = String.format(((PushActivity) payload).getResources().getString(R.string.message085), (String) target);

                // A failure while showing the dialog is dropped, which leaves the reset above in
                // effect.
                try{
                    DialogUtils.showMessage((PushActivity) payload, title, msg, null);
                }catch (Exception e){}
                break;
        }
    }

    public DeferredAction(androidx.lifecycle.LifecycleRegistry registry, androidx.lifecycle.Lifecycle.Event event) {
        this.kind = 1;
        // Null arguments throw here, before any field is set.
        Intrinsics.checkNotNullParameter(registry, "registry");
        Intrinsics.checkNotNullParameter(event, "event");
        this.target = registry;
        this.payload = event;
    }

    public DeferredAction(PushActivity activity, boolean error, String webErrorDescription) {
        this.kind = 3;
        this.payload = activity;
        this.flag = error;
        this.target = webErrorDescription;
    }
}
