/*
 * Handles three buttons of GroupsFragment by mode. Mode 0 opens SelectGroupChatContacts with the
 * user id in a Params extra. Mode 1 reruns reloadGroups with the arguments the fragment stored on
 * its last reload. Any other mode first clears the search box and then reloads, so the query runs
 * without a name filter.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.action.ActionHandler;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectGroupChatContacts;

public final class GroupsClickListener implements View.OnClickListener {
    public final int mode;
    public final GroupsFragment groupsFragment;

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Before any bind or reload sets userId it stays null and the button does nothing.
                if (this.groupsFragment.userId != null) {
                    Intent intent = new Intent(this.groupsFragment.getActivity(), SelectGroupChatContacts.class);
                    try {
                        ActionHandler actionHandler = new ActionHandler();
                        actionHandler.putField("User_id", this.groupsFragment.userId);
                        intent.putExtra("Params", actionHandler.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.groupsFragment.startActivity(intent);
                    return;
                }
                return;
            case 1:

                GroupsFragment groupsFragment = this.groupsFragment;
                // reloadGroups reads the search box itself, so this reload applies whatever text
                // is typed.
                groupsFragment.reloadGroups(groupsFragment.userId, groupsFragment.tableName, groupsFragment.orderClause);

                return;
            default:

                ((EditText) this.groupsFragment.rootView.findViewById(R.id.searchbox)).setText("");
                // The box was cleared first, so the reload finds it empty and hides the clear
                // button.
                GroupsFragment groupsFragment2 = this.groupsFragment;
                groupsFragment2.reloadGroups(groupsFragment2.userId, groupsFragment2.tableName, groupsFragment2.orderClause);

                return;
        }
    }

    public GroupsClickListener(GroupsFragment groupsFragment, int i) {
        this.mode = i;
        this.groupsFragment = groupsFragment;
    }
}
