/*
 * Reloads the medals list on a tap by casting the owner's target to MyMedals and calling
 * loadMedals. Both branches do the same work, so the action code makes no difference.
 */
package app.callbacks3;

import android.view.View;

import ir.meltavel.etodplus.Gamification.MyMedals;

public final class MyMedalsClickListener implements View.OnClickListener {
    public final int action;
    public final ResponseCallback owner;

    public MyMedalsClickListener(ResponseCallback responseCallback, int i) {
        this.action = i;
        this.owner = responseCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        ResponseCallback responseCallback = this.owner;
        switch (i) {
            case 0:
                // The cast assumes the callback's target is a MyMedals instance, and any other
                // object throws ClassCastException.
                MyMedals myMedals = (MyMedals) responseCallback.target;
                int i2 = MyMedals.NONE;
                myMedals.loadMedals();
                return;
            default:
                MyMedals myMedals2 = (MyMedals) responseCallback.target;
                int i3 = MyMedals.NONE;
                myMedals2.loadMedals();
                return;
        }
    }
}
