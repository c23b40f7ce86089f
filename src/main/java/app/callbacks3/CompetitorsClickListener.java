/*
 * Reloads the competitors list on a tap by casting the owner's e field to Competitors and calling
 * loadCompetitors. Both branches do the same work, so the action code makes no difference.
 */
package app.callbacks3;

import android.view.View;

import androidx.recyclerview.widget.q0_2;

import ir.meltavel.etodplus.Gamification.Competitors;

public final class CompetitorsClickListener implements View.OnClickListener {
    public final int action;
    public final q0_2 owner;

    public CompetitorsClickListener(q0_2 owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        q0_2 owner = this.owner;
        switch (i) {
            case 0:
                // The cast assumes the owner holds a Competitors instance in e, and any other
                // object there throws ClassCastException.
                Competitors competitors = (Competitors) owner.e;
                int i2 = Competitors.NONE;
                competitors.loadCompetitors();
                return;
            default:
                Competitors competitors2 = (Competitors) owner.e;
                int i3 = Competitors.NONE;
                competitors2.loadCompetitors();
                return;
        }
    }
}
