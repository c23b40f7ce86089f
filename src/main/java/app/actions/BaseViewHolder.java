/*
 * Row holder that keeps its root view and looks up child views by id on each call, without caching
 * them.
 */
package app.actions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class BaseViewHolder extends RecyclerView.ViewHolder
{

    public final View root;

    public BaseViewHolder(View _root)
    {
        super(_root);
        root = _root;
    }

    /**
     * Returns null when no child has this id, and throws ClassCastException when the child is not
     * a TextView.
     */
    public final TextView findTextView(int resourceId) {
        return (TextView) root.findViewById(resourceId);
    }

}
