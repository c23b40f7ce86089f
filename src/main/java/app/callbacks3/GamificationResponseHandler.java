/*
 * Receives the server replies for the gamification screen and updates the activity from them.
 * Action 0 handles the main load. It decides teacher mode, fills three counters from Contacts,
 * MyRank and Badge, stores the level list, selects the current level and shows it. It then wires
 * the next, previous and teammate buttons and calls the stateful layout's a(). Any other action
 * stores the competitors reply as the static Gamification.levels and passes it to the map view.
 * GamificationNavClickListener also reads and clears that same static field.
 */
package app.callbacks3;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import app.etod.socket.ApiCallback;
import app.media.MediaUtils;

import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GamificationResponseHandler implements ApiCallback {
    public final int action;
    public final Gamification activity;

    public GamificationResponseHandler(Gamification gamification, int i) {
        this.action = i;
        this.activity = gamification;
    }

    @Override // app.etod.socket.ApiCallback
    public final void onFailure(Context context, String str) {
        switch (this.action) {
            case 0:
                // Only the main load reacts to failure, by giving the stateful layout a listener
                // with code 3 that reloads the tables when tapped.
                this.activity.statefulLayout.c(new GamificationNavClickListener(this, 3));
                return;
            default:
                return;
        }
    }

    @Override // app.etod.socket.ApiCallback
    public final void onSuccess(Context context, JSONObject response) {
        int i = this.action;
        Gamification gamification = this.activity;
        switch (i) {
            case 0:
                try {
                    // CompData turns teacher mode on with those levels. Without it, an asTeacher
                    // user still gets teacher mode, but with an empty levels array.
                    if (response.has("CompData")) {
                        gamification.teacherMode = true;
                        try {
                            Gamification.levels = response.getJSONArray("CompData");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (gamification.asTeacher) {
                        gamification.teacherMode = true;
                        Gamification.levels = new JSONArray();
                    }
                    if (response.has("Contacts")) {
                        // Each counter is shown as a string passed through
                        // MediaUtils.toArabicDigits; for example, a count of 12 is converted from
                        // "12".
                        int i2 = response.getInt("Contacts");
                        ((TextView) gamification.findViewById(R.id.hamkelasman)).setText(MediaUtils.toArabicDigits("" + i2));
                    }
                    if (response.has("MyRank")) {
                        int i3 = response.getInt("MyRank");
                        ((TextView) gamification.findViewById(R.id.rotbeyeman)).setText(MediaUtils.toArabicDigits("" + i3));
                    }
                    if (response.has("Badge")) {
                        int i4 = response.getInt("Badge");
                        ((TextView) gamification.findViewById(R.id.medalhayeman)).setText(MediaUtils.toArabicDigits("" + i4));
                    }
                    // A missing or malformed Data key throws here and jumps to the catch, skipping
                    // level selection and showLevel.
                    gamification.levelArray = response.getJSONArray("Data");
                    for (int i5 = 0; i5 < gamification.levelArray.length(); i5++) {
                        JSONObject level = gamification.levelArray.getJSONObject(i5);
                        // The first entry flagged CurrentLevel wins, and if no entry is flagged,
                        // currentLevel keeps its previous value.
                        if (level.has("CurrentLevel") && level.getBoolean("CurrentLevel")) {
                            gamification.currentLevel = i5;
                            break;
                        }
                    }
                    Gamification.showLevel(gamification);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // The wiring sits outside the try, so the buttons and the layout call still happen
                // when parsing failed part way.
                gamification.findViewById(R.id.next).setOnClickListener(new GamificationNavClickListener(this, 0));
                gamification.findViewById(R.id.previous).setOnClickListener(new GamificationNavClickListener(this, 1));
                gamification.findViewById(R.id.teammate).setOnClickListener(new GamificationNavClickListener(this, 2));
                gamification.statefulLayout.a();
                return;
            default:
                gamification.teacherMode = true;
                try {
                    Gamification.levels = response.getJSONArray("Data");
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                ((ImageButton) gamification.findViewById(R.id.teammate)).setImageResource(R.drawable.ic_mapstyle);
                try {
                    Gamification.levels = response.getJSONArray("Data");
                    RouteMapView routeMapView = gamification.levelView;
                    // When levelView is null, the levels are only kept in the static field and
                    // nothing is drawn.
                    if (routeMapView != null) {
                        routeMapView.setLevels(Gamification.levels);
                        return;
                    }
                    return;
                } catch (JSONException e4) {
                    e4.printStackTrace();
                    return;
                }
        }
    }
}
