/*
 * Forwards a click to the owning LiveChatAdapter's listener as onUserAction. Both branches of the
 * switch do the same thing, so the action value does not change the result.
 */
package app.actions;

import android.view.View;

public final class ReloadClickListener implements View.OnClickListener {
    public final int action;
    public final LiveChatAdapter owner;

    public ReloadClickListener(LiveChatAdapter _owner, int _action) {
        action =_action;

        owner =_owner;
    }

    @Override
    public final void onClick(View v) {

        switch (action)
        {
            case 0:
            {
                // With no listener set, the click does nothing.
                if(owner.listener != null)
                    owner.listener.onUserAction();
                break;
            }
            default:
            {
                if(owner.listener != null)
                    owner.listener.onUserAction();
                break;
            }
        }
    }
}
