/*
 * Handles the navigation buttons of the gamification screen through the response handler that
 * installed it, reading and changing the activity's level state. Actions 0 and 1 step forward and
 * back through levelArray and clamp the index at either end. Action 2 switches between the level
 * view and a teammates view. Any other code reloads the tables, and GamificationResponseHandler's
 * failure path hands a listener with code 3 to the stateful layout.
 */
package app.callbacks3;

import android.view.View;
import android.widget.ImageButton;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;

public final class GamificationNavClickListener implements View.OnClickListener {
    public final int action;
    public final GamificationResponseHandler owner;

    public GamificationNavClickListener(GamificationResponseHandler gamificationResponseHandler, int i) {
        this.action = i;
        this.owner = gamificationResponseHandler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        GamificationResponseHandler gamificationResponseHandler = this.owner;
        switch (i) {
            case 0:
                Gamification gamification = gamificationResponseHandler.activity;
                // The index is incremented before the bounds check. For example, with 5 levels and
                // currentLevel 4 it becomes 5, fails the check, and is set back to 4 without a
                // redraw.
                int i2 = gamification.currentLevel + 1;
                gamification.currentLevel = i2;
                if (i2 < gamification.levelArray.length()) {
                    Gamification.showLevel(gamificationResponseHandler.activity);
                    return;
                }
                Gamification gamification2 = gamificationResponseHandler.activity;
                gamification2.currentLevel = gamification2.levelArray.length() - 1;
                return;
            case 1:
                Gamification gamification3 = gamificationResponseHandler.activity;
                int i3 = gamification3.currentLevel - 1;
                gamification3.currentLevel = i3;
                // Stepping below 0 resets the index to 0 and skips the redraw, so the first level
                // stays on screen.
                if (i3 >= 0) {
                    Gamification.showLevel(gamificationResponseHandler.activity);
                    return;
                }
                gamificationResponseHandler.activity.currentLevel = 0;
                return;
            case 2:
                Gamification gamification4 = gamificationResponseHandler.activity;
                // Outside teacher mode the tap asks the server for the user's competitors. The
                // reply goes to GamificationResponseHandler action 1, which turns teacher mode on
                // and swaps the icon.
                if (!gamification4.teacherMode) {
                    String str = SocketManager.NOT_HAND_SHAKED;
                    ApiRequest apiRequest = new ApiRequest(gamification4, "Gamification", "GetDetailsUser");
                    apiRequest.addParam("User_id", gamification4.userId);
                    apiRequest.addParam("TypeAction", "MyCompetitors");
                    apiRequest.send(new GamificationResponseHandler(gamification4, 1));
                    return;
                }
                // Leaving teacher mode clears both the shared static levels and the view's levels,
                // then restores the teammates icon.
                Gamification.levels = null;
                gamification4.levelView.setLevels(null);
                gamification4.teacherMode = false;
                ((ImageButton) gamification4.findViewById(R.id.teammate)).setImageResource(R.drawable.ic_teammates);
                return;
            default:
                Gamification gamification5 = gamificationResponseHandler.activity;
                JSONArray levels = Gamification.levels;
                gamification5.loadTables();
                return;
        }
    }
}
