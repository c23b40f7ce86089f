/*
 * Holds the three views of a list row, a progress bar, a message text and a refresh button, each
 * looked up once in the constructor.
 */
package app.actions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

public final class RefreshViewHolder extends RecyclerView.ViewHolder {

    public final ProgressBar progressBar;
    public final TextView messageText;
    public final ImageButton refreshButton;

    public RefreshViewHolder(View view) {
        super(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        messageText = (TextView) view.findViewById(R.id.refreshmessage);
        refreshButton = (ImageButton) view.findViewById(R.id.refresh);
    }
}
