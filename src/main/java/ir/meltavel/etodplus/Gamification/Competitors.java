/*
 * Fetches and shows the winning competitors for a user. onCreate takes User_id from the "Params"
 * extra, sets up the layout and calls loadCompetitors, which sends a WinningCompetitors request to
 * the Gamification service with q0_2(this, 26) as callback. addRankViews fills the rank holder
 * with one equally weighted card per entry. Each card shows name, score, image and a colored bar,
 * plus a guideline placed from the entry's Percent.
 */
package ir.meltavel.etodplus.Gamification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q0_2;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import adapters.MedalAdapter;

public class Competitors extends BaseActivity {

    public static final int NONE = 0;
    public StatefulLayout statefulLayout;
    public RecyclerView recyclerView;
    /**
     * This default id is kept when no extras arrive or User_id can't be read.
     */
    public String userId = "5f0ef67de595a822bc18602c";
    public JSONArray ranks = new JSONArray();
    public MedalAdapter adapter;

    /**
     * Entries are added from last to first, so the array's last element becomes rankholder's first
     * new child. A failing entry ends the loop, and the cards already added stay.
     */
    public static void addRankViews(Competitors c, JSONArray ja) {
        try {
            LinearLayout rh = c.findViewById(R.id.rankholder);
            for (int i = ja.length() - 1; i >= 0; i--) {
                JSONObject jo = ja.getJSONObject(i);
                LayoutInflater inflater = (LayoutInflater) c.getSystemService(LAYOUT_INFLATER_SERVICE);
                ConstraintLayout v = (ConstraintLayout) inflater.inflate(R.layout.bestrank, null, false);
                // Weight 1 on every card makes them share the holder's space equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((TextView) v.findViewById(R.id.memname)).setText(jo.getString("Name"));
                ((TextView) v.findViewById(R.id.scorenum)).setText(jo.getString("Score"));
                MediaUtils.loadImageResized(c, jo.getString("Image"), (ImageView) v.findViewById(R.id.memimage), 100, 100);

                LinearLayout levelbottom = v.findViewById(R.id.levelbottom);
                levelbottom.setBackgroundColor(jo.getInt("Color"));
                float percent = (float) jo.getInt("Percent");
                Guideline percentguid = v.findViewById(R.id.percentguid);
                // The guideline moves from 1.0 at 0 percent down to 0.4 at 100 percent. Percent 50
                // gives 0.4 + (0.6 - 0.3) = 0.7.
                percentguid.setGuidelinePercent(0.4f + (0.6f - (0.6f * (percent / 100f))));
                params.weight = 1.0f;

                rh.addView(v, params);
            }
        } catch (Exception ignored) {
        }
    }

    public final void loadCompetitors() {
        statefulLayout.d();
        String address = SocketManager.NOT_HAND_SHAKED;
        // The request names the Gamification service and its GetDetailsUser action, and TypeAction
        // selects the competitors list.
        ApiRequest req = new ApiRequest(this, "Gamification", "GetDetailsUser");
        req.putString("TypeAction", "WinningCompetitors");
        req.putString("User_id", userId);
        req.send(new q0_2(this, 26));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject params = new JSONObject();
        if (getIntent().getExtras() != null) {
            String mparams = getIntent().getExtras().getString("Params", "{}");
            try {
                params = new JSONObject(mparams);
                // A missing User_id throws here and leaves the default id.
                userId = params.getString("User_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The content view and statefulLayout must exist before loadCompetitors, which uses
        // statefulLayout at once.
        setContentView(R.layout.activity_competitirs);
        statefulLayout = findViewById(R.id.stateful);
        loadCompetitors();
    }
}
