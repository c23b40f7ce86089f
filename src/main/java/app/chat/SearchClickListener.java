/*
 * Click handler for ChatsFragment's search and clear buttons. Mode 0 reruns reloadChats with the
 * fragment's stored arguments, and reloadChats applies the search box text itself. Any other mode
 * empties the box first, so the reload runs without a name filter.
 */
package app.chat;

import android.view.View;
import android.widget.EditText;

import ir.meltavel.etodplus.R;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatsFragment chatsFragment;

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:

                ChatsFragment chatsFragment = this.chatsFragment;
                chatsFragment.reloadChats(chatsFragment.userId, chatsFragment.tableName, chatsFragment.orderClause);

                return;
            default:

                ((EditText) this.chatsFragment.rootView.findViewById(R.id.searchbox)).setText("");
                // The box is already empty here, so reloadChats hides the clear button and leaves
                // out the name filter.
                ChatsFragment chatsFragment2 = this.chatsFragment;
                chatsFragment2.reloadChats(chatsFragment2.userId, chatsFragment2.tableName, chatsFragment2.orderClause);

                return;
        }
    }

    public SearchClickListener(ChatsFragment chatsFragment, int i) {
        this.mode = i;
        this.chatsFragment = chatsFragment;
    }
}
