/*
 * Runnable that updates the Radio screen of its RadioEventListener: kind 0 empties and hides the
 * pinned holder, and any other kind resets the speaker state of the member list.
 */
package app.callbacks2;

import android.view.View;
import android.widget.LinearLayout;

import ir.meltavel.etodplus.R;

public final class PinnedViewUpdater implements Runnable {
    public final RadioEventListener owner;
    public final int kind;




    public  PinnedViewUpdater(RadioEventListener owner, int kind) {

        this.kind = kind;
        this.owner = owner;

    }

    @Override
    public final void run() {
        int kind = this.kind;
        RadioEventListener t = PinnedViewUpdater.this.owner;
        switch (kind) {
            case 0:
                ((LinearLayout) t.radio.findViewById(R.id.pinnedholder)).removeAllViews();
                t.radio.findViewById(R.id.pinnedholder).setVisibility(View.GONE);
                return;
            default:

                // Every member gets count 0 and connected false, and speakerCount returns to 0;
                // notifyDataSetChanged then makes the list redraw with the reset values.
                for (int i = 0; i < t.radio.radioMembers.size(); i++) {
                    t.radio.radioMembers.get(i).count = 0;
                    t.radio.radioMembers.get(i).connected = false;
                }
                t.radio.speakerCount = 0;
                t.radio.radioList.getAdapter().notifyDataSetChanged();
                return;
        }
    }
}
