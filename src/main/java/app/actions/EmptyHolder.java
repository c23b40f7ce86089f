/*
 * Wraps an inflated row view as a RecyclerView holder that keeps no references to child views.
 */
package app.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View view) {
        super(view);
    }

}
