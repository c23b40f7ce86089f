/*
 * Refreshes one row of a Radio users list and then emits an AltResume socket event carrying the
 * alt user id. The inserted flag picks between an insert notification and a change notification at
 * position.
 */
package app.callbacks2;

import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

public final class AltResumeRunnable implements Runnable {
    public final Radio radio;
    public final boolean inserted;
    public final int position;
    public final String altUserId;

    public AltResumeRunnable(Radio radio, boolean inserted, int position, String altUserId) {
        this.radio = radio;
        this.inserted = inserted;
        this.position = position;
        this.altUserId = altUserId;
    }

    @Override
    public final void run() {
        Radio radio = this.radio;
        // A new row needs notifyItemInserted so the adapter's count grows. An existing row only
        // needs a rebind.
        if (this.inserted) {
            radio.usersList.getAdapter().notifyItemInserted(this.position);
        } else {
            radio.usersList.getAdapter().notifyItemChanged(this.position);
        }
        try {
            // The key is spelled Altuserid exactly. If put fails, the error is only logged and
            // nothing is emitted.
            radio.socket.emit("AltResume", new JSONObject().put("Altuserid", this.altUserId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
