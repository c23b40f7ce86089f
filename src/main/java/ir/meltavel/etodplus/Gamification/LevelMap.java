/*
 * Shows a full-screen RouteMapView built from the JSON in the "Details" extra.
 */
package ir.meltavel.etodplus.Gamification;

import android.os.Bundle;

import app.base.BaseActivity;

import app.callbacks3.RouteMapView;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelMap  extends BaseActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mparams = getIntent().getExtras().getString("Details", "{}");
        // An empty or unparsable Details string sets no content view, so the activity has no
        // content.
        if (!mparams.equals("")) {
            try {
                JSONObject params = new JSONObject(mparams);
                setContentView(new RouteMapView(this,params));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
