/*
 * Reloads the leaderboard on a tap by casting the owner's e field to LeaderBoard and calling
 * loadLeaderBoard. Both branches do the same work, so the action code makes no difference.
 */
package app.callbacks3;

import android.view.View;

import androidx.recyclerview.widget.q0_2;

import ir.meltavel.etodplus.Gamification.LeaderBoard;

public final class LeaderBoardClickListener implements View.OnClickListener {
    public final int action;
    public final q0_2 owner;

    public LeaderBoardClickListener(q0_2 owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        q0_2 owner = this.owner;
        switch (i) {
            case 0:
                // The cast assumes the owner holds a LeaderBoard in e, and any other object there
                // throws ClassCastException.
                LeaderBoard leaderBoard = (LeaderBoard) owner.e;
                int i2 = LeaderBoard.NONE;
                leaderBoard.loadLeaderBoard();
                return;
            default:
                LeaderBoard leaderBoard2 = (LeaderBoard) owner.e;
                int i3 = LeaderBoard.NONE;
                leaderBoard2.loadLeaderBoard();
                return;
        }
    }
}
