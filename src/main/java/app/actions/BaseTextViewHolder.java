/*
 * Abstract RecyclerView view holder that adds a public TextView field, which the constructor
 * leaves unset.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

public abstract class BaseTextViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public TextView textView;

    public BaseTextViewHolder(View view) {
        super(view);
    }
}
