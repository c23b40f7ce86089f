/*
 * Loads a user's medals. onCreate reads User_id from "Params" and sets the layout, then loadMedals
 * sends a MyMedals request to the Gamification service with ResponseCallback(this, 0) as callback.
 */
package ir.meltavel.etodplus.Gamification;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import adapters.MedalAdapter;

import app.callbacks3.ResponseCallback;

public class MyMedals extends BaseActivity {
    public static final int NONE = 0;
    public StatefulLayout statefulLayout;
    public RecyclerView recyclerView;
    /**
     * This default id is kept when no extras arrive or User_id can't be read.
     */
    public String userId = "5f0ef67de595a822bc18602c";
    public JSONArray medals = new JSONArray();
    public MedalAdapter adapter;

    public final void loadMedals() {
        statefulLayout.d();
        String address = SocketManager.NOT_HAND_SHAKED;
        ApiRequest req = new ApiRequest(this, "Gamification", "GetDetailsUser");
        req.putString("TypeAction", "MyMedals");
        req.putString("User_id", userId);
        req.send(new ResponseCallback(this, 0));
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
        // The layout and statefulLayout must be ready before loadMedals, which uses statefulLayout
        // at once.
        setContentView(R.layout.activity_mymedals);
        statefulLayout = findViewById(R.id.stateful);
        loadMedals();
    }
}
