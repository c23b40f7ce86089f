package app.callbacks2;

import android.app.Activity;

/**
 * Holds the screen a CallbackDispatcher of type 18 closes: it sets result code 0 (cancelled) on
 * that activity and finishes it.
 */
public final class ResultHolder {
    public final Activity activity;

    public ResultHolder(Activity activity) {
        this.activity = activity;
    }
}
