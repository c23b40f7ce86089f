/*
 * Handles the edit and delete buttons of an owned group row, created by ChatRowAdapter with that
 * row's chat id as groupId. Mode 0 sends an App/NewChat_GetGroupParams request carrying the user
 * and group ids and passes the reply to a q0_2 callback of kind 19; any other mode shows a confirm
 * dialog whose callback is q0_2 of kind 21.
 */
package app.chat;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.q0_2;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import dialogs.DialogUtils;

public final class GroupRowClickListener implements View.OnClickListener {
    public final int mode;

    public final String groupId;
    public final ChatRowAdapter groupsAdapter;

    public GroupRowClickListener(ChatRowAdapter groupsAdapter, String groupId, int kind) {
        this.mode = kind;
        this.groupsAdapter = groupsAdapter;
        this.groupId = groupId;
    }

    @Override
    public final void onClick(View view) {

        switch (this.mode) {
            case 0:
                FragmentActivity activity = this.groupsAdapter.chatsFragment.getActivity();
                // touches SocketManager so its static state is initialised
                String baseUrl = SocketManager.NOT_HAND_SHAKED;
                // Both parameters are added before send, and the callback receives this listener.
                ApiRequest apiRequest = new ApiRequest(activity,  "App", "NewChat_GetGroupParams");
                apiRequest.addParam("User_id", this.groupsAdapter.userId);
                apiRequest.addParam("Group_id", this.groupId);
                apiRequest.send(new q0_2(this, 19));

                break;
            default:


                // The dialog title and text are fixed strings; the confirm callback gets this
                // listener with kind 21.
                DialogUtils.showConfirmDialog(this.groupsAdapter.chatsFragment.getActivity(), "\u062d\u0630\u0641 \u0631\u062f\u06cc\u0641", "\u062c\u0647\u062a \u062d\u0630\u0641 \u06af\u0631\u0648\u0647 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f \u062a\u0645\u0627\u0645 \u067e\u06cc\u0627\u0645\u0647\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u062f\u0631 \u06af\u0631\u0648\u0647 \u0646\u06cc\u0632 \u062d\u0630\u0641 \u062e\u0648\u0627\u0647\u062f \u0634\u062f", new q0_2(this, 21));

                break;
        }
    }


}
