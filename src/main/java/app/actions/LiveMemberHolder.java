/*
 * Caches the name, image and clickable container of a live-member row for MemberListAdapter mode
 * 0.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class LiveMemberHolder extends RecyclerView.ViewHolder {

    public final TextView contactName;
    public final ImageView contactImage;
    public final ConstraintLayout container;

    /**
     * Views are looked up by id inside the row view; a missing id leaves the field null.
     */
    public LiveMemberHolder(View view) {
        super(view);

        container = view.findViewById(R.id.container);
        contactName = view.findViewById(R.id.contactname);
        contactImage = view.findViewById(R.id.contactimage);

    }

}
