package app.callbacks2;

import android.app.Activity;

/**
 * Holds the screen that sent a request whose reply is an Accept/DenyReason answer
 * (ResponseHandler 26): an accepted answer finishes that screen, a denied one is toasted on it.
 */
public final class AcceptDialogListener {
    public final Activity activity;

    public AcceptDialogListener(Activity activity) {
        this.activity = activity;
    }
}
