/*
 * Opens one of three gamification screens from the main gamification activity, picked by the
 * action code: 0 opens Competitors, 1 opens LeaderBoard and any other code opens MyMedals. Each
 * branch passes the activity's user id to the new screen as a JSON string under the Params extra,
 * so all three screens receive input of the same shape.
 */
package app.callbacks3;

import android.content.Intent;
import android.view.View;

import ir.meltavel.etodplus.Gamification.Competitors;
import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.Gamification.LeaderBoard;
import ir.meltavel.etodplus.Gamification.MyMedals;

import org.json.JSONException;
import org.json.JSONObject;

public final class GamificationClickListener implements View.OnClickListener {
    /**
     * Every code above 1, and any negative code, reaches the default branch and opens MyMedals.
     */
    public final int action;
    public final Gamification activity;

    public GamificationClickListener(Gamification gamification, int i) {
        this.action = i;
        this.activity = gamification;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Gamification gamification = this.activity;
        switch (i) {
            case 0:
                Intent intent = new Intent(gamification, Competitors.class);
                try {
                    // The JSON is built and serialised before startActivity runs, so if building
                    // it throws, the screen is not opened and only the stack trace is printed.
                    intent.putExtra("Params", new JSONObject().put("User_id", gamification.userId).toString());
                    gamification.startActivity(intent);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                Intent intent2 = new Intent(gamification, LeaderBoard.class);
                try {
                    intent2.putExtra("Params", new JSONObject().put("User_id", gamification.userId).toString());
                    gamification.startActivity(intent2);
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
                Intent intent3 = new Intent(gamification, MyMedals.class);
                try {
                    intent3.putExtra("Params", new JSONObject().put("User_id", gamification.userId).toString());
                    gamification.startActivity(intent3);
                    return;
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
