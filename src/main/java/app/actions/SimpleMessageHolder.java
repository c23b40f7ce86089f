/*
 * Caches the message text and time views of a plain message row for a binding adapter.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class SimpleMessageHolder extends RecyclerView.ViewHolder {

    final public TextView itemMessageText;
    final public TextView timeText;
    /**
     * Both views are resolved by id once per holder; a missing id leaves the field null.
     */
    public SimpleMessageHolder(View view) {
        super(view);
        itemMessageText = view.findViewById(R.id.itemmessage);
        timeText = view.findViewById(R.id.time);

    }

}
