package tasks;

import android.widget.Toast;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

/**
 * A number handed to the UI thread, kind picking what it means. Kind 6 is PushActivity's
 * publisher error code: the user is told the code, and the broadcast buttons go back to "start".
 */
public final class IndexedTask implements Runnable {

    public final int index;
    public final int kind;
    public final Object owner;

    public IndexedTask(int index, int kind, Object owner) {
        this.index = index;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6: {
                PushActivity activity = (PushActivity) owner;
                if (activity.isDestroyed()) return;
                Toast.makeText(activity, activity.getResources().getString(R.string.message089) + index, Toast.LENGTH_LONG).show();
                activity.setupBroadcastUI(false);
                return;
            }
            default:
                return;
        }
    }
}
