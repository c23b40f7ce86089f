package app.notifications;

import android.app.Activity;
import android.content.Context;

import app.callbacks2.MediaStateCallback;

import ir.meltavel.etodplus.Home;

import org.json.JSONObject;

/**
 * Hands a server push to the screen on display (ResponseHandler 2, kind 2): run on that
 * activity's UI thread, the push goes to Home.handlePayload, and the listener (MultiCallback 8)
 * then runs the push's handled/affected actions and notifications.
 */
public final class NotificationDialogTask implements Runnable {
    public final Activity activity;
    public final JSONObject payload;
    public final MediaStateCallback listener;
    public final Context context;
    public final int kind;

    public NotificationDialogTask(Activity activity, JSONObject payload, MediaStateCallback listener, Context context, int kind) {
        this.activity = activity;
        this.payload = payload;
        this.listener = listener;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        Home.handlePayload(payload, listener, context);
    }
}
