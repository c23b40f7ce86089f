/*
 * A swipe listener added to each owned group row, where only onStartOpen acts. When a row starts
 * to open, it closes the SwipeLayout of every other visible row, so only the opening row stays
 * open on screen. The other callbacks are left empty.
 */
package app.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import app.actions.BaseViewHolder;

public final class SwipeStateListener implements SwipeLayout.SwipeListener {
    public final ChatRowAdapter groupsAdapter;
    public final BaseViewHolder holder;

    @Override
    public final void onStartClose(SwipeLayout layout) {
    }

    @Override
    public final void onUpdate(SwipeLayout layout, int i, int leftOffset) {
    }

    @Override
    public final void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {
    }

    @Override
    public final void onStartOpen(SwipeLayout layout) {
        // The range runs from the first to the last visible position inclusive, taken from
        // GroupsFragment's layoutManager; for example, 3 to 7 visits five positions.
        int o0 = this.groupsAdapter.chatsFragment.layoutManager.findFirstVisibleItemPosition();
        int s0 = this.groupsAdapter.chatsFragment.layoutManager.findLastVisibleItemPosition();
        // close every other visible row while this one opens
        while (o0 <= s0) {
            RecyclerView.ViewHolder findViewHolderForAdapterPosition = this.groupsAdapter.recyclerView.findViewHolderForAdapterPosition(o0);
            // Rows are compared by holder identity, so this row is skipped whatever its position.
            if (this.holder != findViewHolderForAdapterPosition) {
                View itemView = findViewHolderForAdapterPosition.itemView;
                // Rows that are not owned use the contact layout, so only SwipeLayout roots are
                // closed.
                if (itemView instanceof SwipeLayout) {
                    ((SwipeLayout) itemView).close();
                }
            }
            o0++;
        }
    }

    @Override
    public final void onOpen(SwipeLayout swipeLayout) {
    }


    @Override
    public final void onClose(SwipeLayout swipeLayout) {
    }

    public SwipeStateListener(ChatRowAdapter groupsAdapter, BaseViewHolder holder) {
        this.groupsAdapter = groupsAdapter;
        this.holder = holder;
    }
}
