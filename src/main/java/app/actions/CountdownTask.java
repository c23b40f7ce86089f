package app.actions;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.DispatchTask;
import app.live.handlers.LiveInvitationTask;

import java.util.TimerTask;

/**
 * One tick of a countdown shown in a dialog: the tick is handed to the UI thread as
 * callbacks2.DispatchTask of the same kind (6: the live invitation's countdown in PlayActivity).
 * holder is the callback that opened the dialog, view the dialog's view.
 */
public final class CountdownTask extends TimerTask {

    public final Object holder;
    public final int kind;
    public final Object view;

    public CountdownTask(Object holder, int kind, Object view) {
        this.holder = holder;
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
        ((LiveInvitationTask) ((CallbackDispatcher) holder).target).activity.runOnUiThread(new DispatchTask(this, kind));
    }
}
