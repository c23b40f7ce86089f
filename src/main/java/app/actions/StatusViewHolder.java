/*
 * Row holder that keeps its root view and finds child views by id on demand, with a free tag slot
 * for binding code to attach anything.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class StatusViewHolder extends RecyclerView.ViewHolder
{
    public final View root;
    /**
     * Not read or written in this class.
     */
    public Object tag;



    public StatusViewHolder(@NonNull View _root)
    {
        super(_root);

        root = _root;
    }



    /**
     * Looks the view up on every call. Returns null for an unknown id and throws
     * ClassCastException if the view is not an ImageButton.
     */
    public final ImageButton findImageButton(int id)
    {
        return (ImageButton) root.findViewById(id);
    }

    // Always looks up the status icon, whatever id is passed
    public final ImageView findStatusIcon(int id) {
        return ((ImageView)root.findViewById(R.id.statusicon));
    }

    public final TextView findText(int id)
    {
        return (TextView) root.findViewById(id);
    }

}
