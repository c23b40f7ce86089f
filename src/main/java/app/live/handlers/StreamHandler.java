/*
 * Shared callback whose target is an untyped Object. Each interface method casts the target to the
 * one type it expects: PushButtonListener, PlayerClickListener, CallbackHub, ResponseTask, or a
 * DispatchTask wrapping an ActionHandler on a PushTask. An instance therefore only works for the
 * methods matching what it was built with; any other method throws ClassCastException. kind is
 * stored but no method here reads it.
 */
package app.live.handlers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.actions.OnActionListener;
import app.base.ActionHandler;
import app.callbacks2.ActionCallback;
import app.callbacks2.CallbackHub;
import app.callbacks2.DispatchTask;
import app.callbacks2.ResponseTask;
import app.etod.socket.ApiCallback;
import app.etod.socket.JsonEventListener;
import app.live.player.LiveController;

import cn.nodemedia.NodePublisher;
import cn.nodemedia.NodePublisherDelegate;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONObject;

public final class StreamHandler implements NodePublisherDelegate, ActionCallback, OnActionListener, JsonEventListener, ApiCallback {
    public int kind;
    public Object target;

    public StreamHandler(Object o, int kind) {
        this.kind = kind;
        this.target = o;
    }

    /**
     * Needs a PushButtonListener target. Posts DispatchTask 8 to that activity's UI thread.
     */
    public final void onFinish() {
        ((PushButtonListener) this.target).activity.runOnUiThread(new DispatchTask(this, 8));
    }

    /**
     * Needs a ResponseTask whose own target is a StreamHandler built on a PushButtonListener. The
     * message goes to that activity's onMessageReceived.
     */
    @Override
    public final void onAction(JSONObject object) {
        ((PushButtonListener) ((StreamHandler) ((ResponseTask) this.target).target).target).activity.onMessageReceived(object);
    }

    /**
     * Drops the reply when the activity is null or destroyed. Otherwise it posts ResponseTask 7
     * carrying the JSON to the UI thread.
     */
    @Override
    public final void onResponse(Context context, JSONObject object) {
        Activity activity = ((PushButtonListener) this.target).activity;
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        ((PushButtonListener) this.target).activity.runOnUiThread(new ResponseTask(this, 7, object));
    }

    @Override
    public final void onStart() {
    }

    /**
     * Uses the same guard as onResponse. It posts ResponseTask 8 with the message and ignores
     * status.
     */
    @Override
    public final void onError(Context context, String status, String message) {
        PushButtonListener listener = (PushButtonListener) this.target;
        if (listener.activity == null || listener.activity.isDestroyed()) {
            return;
        }
        ((PushButtonListener) this.target).activity.runOnUiThread(new ResponseTask(this, 8, message));
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Marks audio active, starts the presenter, shows the microphone button (0 is View.VISIBLE)
     * and enables audio, in that order.
     */
    @Override
    public final void onSuccess(Context context, JSONObject object) {
        ((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity.audioActive = true;
        ((LiveController) (((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity).mPresenter).start();
        ((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity.findViewById(R.id.microphone).setVisibility(0);
        ((LiveController) (((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity).mPresenter).setAudioEnabled(true);
    }

    /**
     * Needs a CallbackHub holding a PlayActivity. Event 2001 posts StopPusherTask mode 0, events
     * 2004 and 2005 post mode 1, and any other id is ignored.
     */
    @Override
    public final void onEventCallback(NodePublisher nodePublisher, int eventId, String msg) {
        if (eventId != 2001) {
            if (eventId == 2005 || eventId == 2004) {
                ((PlayActivity) ((CallbackHub) this.target).target).runOnUiThread(new StopPusherTask(this, 1));
                return;
            }
            return;
        }
        ((PlayActivity) ((CallbackHub) this.target).target).runOnUiThread(new StopPusherTask(this, 0));
    }

    /**
     * Confirmation from PlayerClickListener mode 0. The push views are hidden in every case.
     */
    @Override
    public final void onConfirm() {
        ((PlayActivity) ((PlayerClickListener) this.target).owner.target).findViewById(R.id.pushholder).setVisibility(8);
        ((PlayActivity) ((PlayerClickListener) this.target).owner.target).findViewById(R.id.push_surface).setVisibility(8);
        // Only with a live publisher does it stop the preview, stop, and release, ignoring errors.
        // It then nulls the field so later null checks see none, refreshes the layout and restarts
        // playback.
        if (((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher != null) {
            try {
                ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher.stopPreview();
                ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher.stop();
                ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher.release();
            } catch (Exception unused) {
            }
            ((PlayActivity) ((PlayerClickListener) this.target).owner.target).publisher = null;
            ((PlayActivity) ((PlayerClickListener) this.target).owner.target).refreshLayout();
            System.gc();
            ((PlayActivity) ((PlayerClickListener) this.target).owner.target).restartPlayback();
        }
    }

    /**
     * Resets trouchListviewtoggle to off and shows a fixed short toast, using the context it is
     * given.
     */
    @Override
    public final void onFailure(Context context, String msg) {
        ((PushTask) ((ActionHandler) ((DispatchTask) this.target).payload).target).activity.trouchListviewtoggle.setOn(false);
        Toast.makeText(context, "\u062e\u0637\u0627 \u062f\u0631 \u0641\u0639\u0627\u0644\u200c\u0633\u0627\u0632\u06cc \u0635\u062f\u0627", 0).show();
    }
}
