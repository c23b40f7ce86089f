/*
 * Shows a dialog-style activity that plays a counter sound once, reads a JSON string from the
 * "Params" extra, lists its "Details" array through a MedalAdapter and schedules a
 * ProgressTickTask on a timer. The back button is ignored when the parsed params carry a true
 * "PreventBackClose" flag. The sound player can be released in two places, its completion callback
 * or onDestroy, and the shared field is nulled so that whichever runs second skips it.
 */
package ir.meltavel.etodplus.Gamification;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.meltavel.etodplus.R;

import java.util.Timer;

import app.callbacks3.DialogCloseListener;
import app.callbacks3.ProgressTickTask;
import app.callbacks3.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.MedalAdapter;

public class PointsDialog extends Activity {
    public JSONObject params;
    public JSONArray details;

    public final int maxDelay = 2500;
    public int pointsCount = 0;
    /**
     * Created only when a non-empty Params string is present, and it stays null otherwise.
     */
    public Timer timer = null;
    private MediaPlayer counterPlayer = null;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointsdialog);

        counterPlayer = MediaPlayer.create(this, R.raw.counter);
        counterPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Clearing the field keeps onDestroy from releasing a player that has already been
                // released.
                if (counterPlayer == mp) {
                    counterPlayer = null;
                }
            }
        });
        counterPlayer.start();

        // The cnt view closes with index 0, while the ok button, which is bound only after a
        // successful parse, uses index 1.
        findViewById(R.id.cnt).setOnClickListener(new DialogCloseListener(this, DEFAULT_INDEX));

        try {
            if (getIntent().getExtras() != null) {
                // A missing Params key defaults to "{}", which parses but has no "Details", so
                // getJSONArray throws; the list and the ok button then stay unbound even though
                // the timer is already running.
                String param = getIntent().getExtras().getString("Params", "{}");
                if (!param.equals("")) {
                    try {
                        timer = new Timer();
                        // The first tick comes after 50 ms and then one every 50 ms, on the
                        // Timer's own background thread rather than the UI thread.
                        timer.schedule(new ProgressTickTask(this), 50, 50);

                        params = new JSONObject(param);
                        details = params.getJSONArray("Details");

                        RecyclerView rvOwnedPack = findViewById(R.id.recyclerView2);
                        rvOwnedPack.setHasFixedSize(true);
                        rvOwnedPack.setLayoutManager(new LinearLayoutManager(this));
                        rvOwnedPack.setAdapter(new MedalAdapter(details, this, new ResponseCallback(this, 1)));

                        findViewById(R.id.ok).setOnClickListener(new DialogCloseListener(this, 1));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }


    @Override
    public final void onBackPressed() {
        try {
            // Back closes the activity unless params exists and PreventBackClose is true, so
            // {"PreventBackClose":true} swallows the press. A value that is not a boolean makes
            // getBoolean throw, and the catch closes the activity anyway.
            if (params == null || !params.has("PreventBackClose") || !params.getBoolean("PreventBackClose")) {
                super.onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } catch (JSONException e) {
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This is null when the completion listener has already released the player.
        if (counterPlayer != null) {
            counterPlayer.release();
            counterPlayer = null;
        }

    }
}
