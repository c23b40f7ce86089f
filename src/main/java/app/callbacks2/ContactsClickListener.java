/*
 * Routes a tap in SelectLiveContacts by kind: 0 finishes the activity, 1 starts the live session,
 * 2 re-filters the contacts, and any other value hides the close button, empties the search box
 * and re-filters.
 */
package app.callbacks2;

import android.view.View;
import android.widget.EditText;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectLiveContacts;

public final class ContactsClickListener implements View.OnClickListener {
    /**
     * 0 = finish, 1 = start live, 2 = filter contacts, other = clear the search box
     */
    public final int kind;
    /**
     * the parent instance of class SelectLiveContacts
     */
    public final SelectLiveContacts activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.startLive();
                break;
            case 2:
                SelectLiveContacts.filterContacts(activity);
                break;
            // Filtering runs after the box is cleared, so the list reflects the empty query.
            default: // searchbox
                activity.findViewById(R.id.closebutton).setVisibility(View.GONE);
                ((EditText) activity.findViewById(R.id.searchbox)).setText("");
                SelectLiveContacts.filterContacts(activity);
                break;

        }
    }

    public ContactsClickListener(SelectLiveContacts activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
