/*
 * Wraps a row whose only view is a progress bar, found by id once at construction.
 */
package app.actions;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class ProgressViewHolder extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;

    public ProgressViewHolder(View view) {
        super(view);
        this.progressBar = view.findViewById(R.id.progress_bar_bottom);
    }
}
