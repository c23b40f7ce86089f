/*
 * Socket response listener for the live-contact picker. Each response goes to
 * ServerResponseHandler code 21 on the picker's UI thread, unless the activity has been destroyed.
 */
package app.callbacks2;

import android.app.Activity;
import android.content.Context;

import app.etod.socket.JsonEventListener;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.SelectLiveContacts;

import org.json.JSONObject;

public final class SelectLiveContactsCallback implements JsonEventListener {
    public final SelectLiveContacts contacts;

    public SelectLiveContactsCallback(SelectLiveContacts contacts) {
        this.contacts = contacts;
    }

    @Override // app.etod.socket.JsonEventListener
    public final void onStart() {
    }

    @Override // app.etod.socket.JsonEventListener
    public final void onResponse(Context context, JSONObject json) {
        Activity activity = this.contacts;
        // Responses that arrive after the activity is destroyed are dropped.
        if (activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new ServerResponseHandler(this, 21, json));
    }

    @Override // app.etod.socket.JsonEventListener
    public final void onError(Context context, String code, String message) {
        String notHandShaked = SocketManager.NOT_HAND_SHAKED;
        // Only connection errors show the error layout, whose retry (MultiClickListener code 11)
        // reloads the contacts; other error codes are ignored.
        if (code.equals("ErrorConnection")) {
            this.contacts.statefulLayout.showError(new MultiClickListener(this, 11));
        }
    }
}
