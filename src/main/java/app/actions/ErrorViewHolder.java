/*
 * Holds the message text and the reload and back buttons of an error row. They are found once when
 * the holder is made, so ActionClickListener2 can hide the buttons later.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class ErrorViewHolder extends RecyclerView.ViewHolder
{
    public final TextView errorText;
    public final ImageButton reloadButton;
    public final ImageButton backButton;
    /**
     * A field is null if the inflated layout has no view with that id.
     */
    public ErrorViewHolder(@NonNull View itemView) {
        super(itemView);
        errorText = itemView.findViewById(R.id.errormessage);
        reloadButton = itemView.findViewById(R.id.reload);
        backButton = itemView.findViewById(R.id.returnback);
    }

}
