/*
 * Caches the name, image and clickable container of a member-list row, used by MemberListAdapter
 * for any mode other than 0.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class MemberHolder extends RecyclerView.ViewHolder {
    public final TextView contactName;
    public final ImageView contactImage;
    public final ConstraintLayout container;

    /**
     * Lookups run once per holder, so binding reuses these references.
     */
    public MemberHolder(View view) {
        super(view);

        container = view.findViewById(R.id.container);
        contactName = view.findViewById(R.id.contactname);
        contactImage = view.findViewById(R.id.contactimage);

    }
}
