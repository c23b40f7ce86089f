/*
 * Each run performs one step of a delayed or repeated job, and mode decides what the three Object
 * fields hold. In modes 0 and 3, target is a VirtualChatAdapter, data is the shared Vector of
 * message JSON objects and context is the list's LinearLayoutManager. In mode 1, target is a
 * StudentTile and context is an Activity. Otherwise, target is the SocketManager, data is a
 * Context and context is an ApiCallback2.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.callbacks2.StudentTile;
import app.callbacks2.WaitTimeoutRunnable;
import app.etod.socket.ApiCallback2;
import app.etod.socket.SocketManager;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TimerTask whose Object fields are cast by mode, so the constructor arguments must match that
 * mode's types. Mode 0 refreshes visible chat times, mode 1 counts down a StudentTile, and other
 * modes but 3 (mode 0's refresh, run on the UI thread) reconnect a SocketManager.
 */
public final class DelayedUiTask extends TimerTask {
    public final int mode;
    public final Object target;
    public final Object data;
    public final Object context;

    public DelayedUiTask(Object target, Object data, Object context, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The refresh reads the layout manager and notifies the adapter, so it runs on the
                // UI thread.
                ((VirtualChatAdapter) target).virtualClass.runOnUiThread(new DelayedUiTask(target, data, context, 3));
                break;
            }
            case 3: {
                // Locking the message Vector blocks other code that synchronizes on it while the
                // visible rows are walked. The i >= 0 test ends the loop at once when
                // findFirstVisibleItemPosition returns -1 because nothing is shown.
                synchronized ((Vector<JSONObject>) data) {
                    for (int i = ((LinearLayoutManager) context).findFirstVisibleItemPosition();
                         i >= 0 && i <= ((LinearLayoutManager) context).findLastVisibleItemPosition(); i++) {
                        try {
                            // Only rows whose CalcedTime flag is true get their time text
                            // recomputed; a missing flag or a JSON error skips the row.
                            if ((!((Vector<JSONObject>) data).get(i).has("CalcedTime")) ||
                                    (!((Vector<JSONObject>) data).get(i).getBoolean("CalcedTime"))) {
                                continue;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Any exception from recomputing or notifying, such as an index beyond the
                        // Vector's end, is swallowed so that the remaining visible rows are still
                        // processed.
                        try {
                            ((VirtualChatAdapter) target).getTimeText(((Vector<JSONObject>) data).get(i));
                            ((VirtualChatAdapter) target).notifyItemChanged(i);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
            // Each run lowers the tile's counter by one and then posts WaitTimeoutRunnable to the
            // UI thread: mode 0 once the counter is at or below 0, mode 1 otherwise. For example,
            // a counter of 1 becomes 0 and mode 0 is posted.
            case 1: {
                ((StudentTile) target).timeoutSeconds--;
                ((Activity) context).runOnUiThread(((((StudentTile) this.target).timeoutSeconds <= 0) ? new WaitTimeoutRunnable(this, 0) : new WaitTimeoutRunnable(this, 1)));
                break;
            }
            default: {
                // The pending retry timer is cancelled and its field cleared before reconnecting,
                // so that old timer cannot fire another retry.
                final SocketManager socketManager = (SocketManager) target;
                final Timer retryTimer = socketManager.retryTimer;
                if (retryTimer != null) {
                    retryTimer.cancel();
                }
                socketManager.retryTimer = null;
                socketManager.connectToBroker((Context) data, (ApiCallback2) context);
                break;
            }
        }
    }
}
