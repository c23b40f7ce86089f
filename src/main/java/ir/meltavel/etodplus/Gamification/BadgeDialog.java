/*
 * Shows a dialog-style screen listing the badges from the "Params" extra, one per row, through
 * MedalAdapter. Back follows the same PreventBackClose rule as the avatar dialog. The background
 * and ok views report clicks to BadgeDialogClickListener with codes 0 and 1.
 */
package ir.meltavel.etodplus.Gamification;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q0_2;

import ir.meltavel.etodplus.R;

import app.callbacks3.BadgeDialogClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.MedalAdapter;

public class BadgeDialog extends Activity {
    public JSONObject params;
    public static final int NONE = 0;

    @Override
    public final void onBackPressed() {
        try {
            // Back closes with a fade unless PreventBackClose is true. A non-boolean value throws,
            // and the catch closes without the fade.
            if (params == null || !(params.has("PreventBackClose") && params.getBoolean("PreventBackClose"))) {
                super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (JSONException e) {
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badgedialog);
        // This is set before parsing, so the background responds even without a valid payload.
        findViewById(R.id.cnt).setOnClickListener(new BadgeDialogClickListener(this, NONE));

        try {
            if (getIntent().getExtras() != null) {
                String paramsStr = getIntent().getExtras().getString("Params", "{}");
                if (!paramsStr.equals("")) {
                    try {
                        // params is kept before Details is read, so the back rule holds even if
                        // Details is bad.
                        params = new JSONObject(paramsStr);
                        // Here Details is an array of badges, handed straight to the adapter in a
                        // single-column grid.
                        JSONArray details = params.getJSONArray("Details");
                        RecyclerView rv = findViewById(R.id.recyclerView2);
                        rv.setHasFixedSize(true);
                        rv.setLayoutManager(new GridLayoutManager(this, 1));

                        MedalAdapter adapter = new MedalAdapter(details, this, new q0_2(this, 24));
                        rv.setAdapter(adapter);
                        // The ok listener is attached only if parsing succeeded.
                        findViewById(R.id.ok).setOnClickListener(new BadgeDialogClickListener(this, 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
