/*
 * Shows a user's level tables and route map, either as a student or, with AsTeacher, in a teacher
 * view with some sections hidden. onCreate reads User_id and AsTeacher from "Params", sets up the
 * layout and calls loadTables, which sends a LevelTable request answered through
 * GamificationResponseHandler. showLevel builds a RouteMapView for levelArray[currentLevel] and
 * swaps it into vpPager. Three panels forward clicks to GamificationClickListener with codes 0 to
 * 2.
 */
package ir.meltavel.etodplus.Gamification;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import app.callbacks3.GamificationClickListener;
import app.callbacks3.GamificationResponseHandler;
import app.callbacks3.RouteMapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

public class Gamification extends BaseActivity {

    public StatefulLayout statefulLayout;
    public String userId = "";
    public boolean asTeacher = false, teacherMode = false;
    public int currentLevel = 0;
    /**
     * This field is static, so every instance of this screen shares it. It is applied to each new
     * map only when non-null.
     */
    public static JSONArray levels;
    public RouteMapView levelView = null;
    public JSONArray levelArray;

    public static void showLevel(Gamification g) {
        try {
            // A null levelArray or an out-of-range currentLevel throws here, and the catch
            // swallows it. A failure after removeAllViews leaves vpPager empty.
            JSONObject jo = g.levelArray.getJSONObject(g.currentLevel);
            LinearLayout vpPager = g.findViewById(R.id.vpPager);
            vpPager.removeAllViews();
            g.levelView = new RouteMapView(g, jo);
            // The map is marked hidden in teacher mode.
            g.levelView.hidden = g.asTeacher;
            if (Gamification.levels != null)
                g.levelView.setLevels(Gamification.levels);
            // The level label is one-based, so currentLevel 0 shows 1, passed through
            // MediaUtils.toArabicDigits.
            vpPager.addView(g.levelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((TextView) g.findViewById(R.id.curlevelnum)).setText(MediaUtils.toArabicDigits(g.currentLevel + 1 + ""));
        } catch (Exception ignored) {
        }
    }

    public final void loadTables() {
        // In teacher mode the teammate, medal and two panel views are hidden, and the heading text
        // is replaced before the request goes out.
        if (asTeacher) {
            findViewById(R.id.teammate).setVisibility(View.GONE);
            findViewById(R.id.constraintLayout10).setVisibility(View.GONE);
            findViewById(R.id.constraintLayout12).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.textView642)).setText("رتبه بندی دانش آموزان");
            findViewById(R.id.medalhayeman).setVisibility(View.GONE);
        }
        statefulLayout.d();

        String address = SocketManager.NOT_HAND_SHAKED;
        ApiRequest req = new ApiRequest(this, "Gamification", "Tabels");
        req.putString("TypeAction", "LevelTable");
        req.putString("User_id", userId);
        // TeacherView carries asTeacher into the request.
        req.putBoolean("TeacherView", asTeacher);
        req.send(new GamificationResponseHandler(this, 0));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject params = new JSONObject();
        if (getIntent().getExtras() != null) {
            String mparams = getIntent().getExtras().getString("Params", "{}");
            try {
                params = new JSONObject(mparams);
                userId = params.getString("User_id");
                // AsTeacher is optional. It is read after User_id, so a missing User_id leaves
                // asTeacher false.
                if (params.has("AsTeacher"))
                    asTeacher = params.getBoolean("AsTeacher");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The layout must be set before loadTables, which looks up views and uses statefulLayout.
        setContentView(R.layout.activity_gamification);
        statefulLayout = findViewById(R.id.stateful);
        loadTables();
        // constraintLayout10 and constraintLayout12 are gone in teacher mode, so only
        // constraintLayout11's listener can then fire.
        findViewById(R.id.constraintLayout10).setOnClickListener(new GamificationClickListener(this, 0));
        findViewById(R.id.constraintLayout11).setOnClickListener(new GamificationClickListener(this, 1));
        findViewById(R.id.constraintLayout12).setOnClickListener(new GamificationClickListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
