/*
 * Adapter that leaves binding to a subclass's bindItem and then records the holder it just bound
 * under its position, so other code can reach the holder for a position.
 */
package app.ui.widget;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class SparseHolderAdapter extends RecyclerView.Adapter {

    // Last holder bound at each position.
    public final SparseArray holders = new SparseArray();

    public abstract void bindItem(RecyclerView.ViewHolder holder, int i);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        bindItem(holder, i);
        // Recorded only after bindItem returns, so a throwing bind records nothing. A recycled
        // holder keeps its entry under its old position as well, because only key i is replaced.
        this.holders.put(i, holder);
    }
}
