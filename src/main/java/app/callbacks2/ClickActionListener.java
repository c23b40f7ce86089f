/*
 * Click listener that calls leaveLive on the live session, reached through the startup runnable's
 * owner; every type value, 0, 1 or any other, leads to that same call.
 */
package app.callbacks2;

import android.view.View;

public class ClickActionListener implements View.OnClickListener {
    public final int type;
    public final RadioStartupRunnable owner;

    public ClickActionListener(RadioStartupRunnable owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (type){
            case 0:owner.owner.live.leaveLive();break;
            case 1:owner.owner.live.leaveLive();break;
            default:owner.owner.live.leaveLive();break;
        }
    }
}
