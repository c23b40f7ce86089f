package app.callbacks2;

import android.app.Activity;
import android.view.View;

import app.etod.socket.SocketManager;

import org.json.JSONObject;

/**
 * The buttons of TaxiReason, the question asked when the taxi service is switched off: 0 keeps
 * it (closes the question), 1 confirms and tells the server (App/IgnoreTaxi), then closes.
 */
public final class TaxiReasonClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;

    public TaxiReasonClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            default:
                SocketManager.sendRequest(15, activity, null, "App", "IgnoreTaxi", new JSONObject());
                activity.finish();
                return;
        }
    }
}
