/*
 * Holds the four views of a contact row, found once by id when the holder is created, so binding
 * code can set the title, name and badge and style the container without searching the layout
 * again.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class ContactViewHolder2 extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView contactName;
    public final TextView badge;
    public final ConstraintLayout container;

    public ContactViewHolder2(View view) {
        super(view);
        this.title = view.findViewById(R.id.textView15);
        this.contactName = view.findViewById(R.id.contactname);
        this.badge = view.findViewById(R.id.badge);
        this.container = view.findViewById(R.id.container);
    }

}
