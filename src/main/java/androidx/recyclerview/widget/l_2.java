package androidx.recyclerview.widget;

import android.view.View;

import app.callbacks2.ClassRoomListener;
import app.callbacks2.ResponseTask;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;

/**
 * Scroll listener of the VirtualClass post list (kind 2). The list is laid out from the newest post
 * at the bottom; the "newest" arrow shows while the newest post is scrolled out of view.
 */
public final class l_2 extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object e;

    public l_2(Object e, int kind) {
        this.kind = kind;
        this.e = e;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        VirtualClass classRoom = ((ClassRoomListener) ((ResponseTask) e).target).classRoom;
        // Position 0 is the newest post, so the arrow shows once it is no longer visible.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
            classRoom.findViewById(R.id.bottomarrow).setVisibility(View.VISIBLE);
        } else {
            classRoom.findViewById(R.id.bottomarrow).setVisibility(View.GONE);
        }
    }
}
