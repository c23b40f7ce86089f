/*
 * Shows a full-screen incoming-call screen, built from a JSON Params extra, that turns the screen
 * on and can show over the lock screen. onCreate parses the extras and may finish at once.
 * Otherwise it fills in the title and caller, starts a timeout timer, a repeating vibration and a
 * looping ringtone, and wires the accept, decline and close buttons. releaseResources stops the
 * ringtone, timer and vibration, and onDestroy calls it so none of them outlives the screen.
 */
package ir.meltavel.etodplus;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.base.BaseActivity;

import app.ui.widget.ActionTask;

import app.media.MediaUtils;

import app.callbacks2.RingingClickListener;

import listeners.PreparedListener;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class Ringing extends BaseActivity {
    
    /**
     * Parsed from the Params extra in onCreate before any view is filled.
     */
    public JSONObject callParams;
    public MediaPlayer ringtonePlayer = null;
    public Vibrator vibrator = null;
    public Timer ringingTimer = null;
    /**
     * Optional condition from the IgnoreCondition extra; when MediaUtils.checkCondition holds for
     * it, the screen closes before ringing starts.
     */
    public JSONObject neverAccept = null;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringing);
        // The same flags are passed as value and mask, so they are switched on and no other window
        // flags change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getIntent().getExtras() != null) {
            // Without a Params extra, a fixed default holding only a Caller key is used.
            String params =
                    getIntent().getExtras().getString("Params", "{\"Caller\":\"تست\"}");
            String nac =
                    getIntent().getExtras().getString("IgnoreCondition", "");
            try {
                // An empty IgnoreCondition means no condition is checked.
                if (!nac.equals(""))
                    neverAccept = new JSONObject(nac);
                callParams = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON in either extra closes the screen before anything rings.
                finish();
                return;
            }
            if (neverAccept != null)
                if (MediaUtils.checkCondition(this, neverAccept)) {
                    finish();
                    return;
                }
            if (callParams.has("Title")) {
                try {
                    ((TextView) findViewById(R.id.textView44)).setText(callParams.getString("Title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (callParams.has("Caller")) {
                try {
                    ((TextView) findViewById(R.id.ownername)).setText(callParams.getString("Caller"));
                    // The CallerImage URL feeds two image views, one through Glide and one through
                    // MediaUtils.loadImage. If the key is missing, the exception is caught after
                    // the name is set, and ringing still starts.
                    Glide.with(this).applyDefaultRequestOptions(new RequestOptions().error
                            (R.drawable.error_image).placeholder(R.drawable.placeholder_image)).load(callParams.getString("CallerImage")).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) findViewById(R.id.contactimage3));
                    MediaUtils.loadImage(this, callParams.getString("CallerImage"), (ImageView) findViewById(R.id.userimage2), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
                return;
            }
            // Timeout in milliseconds, 25000 by default or when Timeout is not a number; when it
            // expires, ActionTask mode 12 runs once on this activity.
            int t = 25000;
            if (callParams.has("Timeout")) {
                try {
                    t = callParams.getInt("Timeout");
                } catch (JSONException e) {
                    e.printStackTrace();
                    t = 25000;
                }
            }
            ringingTimer = new Timer();
            ringingTimer.schedule(new ActionTask(this, 12), t);
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The pattern alternates off and on times in milliseconds, starting with a 1000 ms
            // wait; repeat index 0 loops it from the start until cancel is called.
            long pattern[] = {1000, 500, 1000, 1000, 500};
            vibrator.vibrate(pattern, 0);
            ringtonePlayer = MediaPlayer.create(this, R.raw.ringing);
            // Looping makes playback repeat until releaseResources stops it.
            ringtonePlayer.setLooping(true);
            ringtonePlayer.setOnPreparedListener(new PreparedListener(this, 3));
            // Click listener modes: 0 accept, 1 decline, 2 close.
            findViewById(R.id.accept).setOnClickListener(new RingingClickListener(this, 0));
            findViewById(R.id.decline).setOnClickListener(new RingingClickListener(this, 1));
            findViewById(R.id.close).setOnClickListener(new RingingClickListener(this, 2));
            return;
        }
        // With no extras at all, the screen closes.
        finish();
    }
    
    
    
    public final void releaseResources() {
        // Each resource is stopped only if present and then set to null, so a second call finds
        // nothing to release.
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        }
        if (ringingTimer != null) {
            ringingTimer.cancel();
            ringingTimer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        ringtonePlayer = null;
    }
    
    
    
    @Override
    public final void onDestroy() {
        
        // Ringtone, vibration and timer are stopped before the base class tears down.
        releaseResources();
        super.onDestroy();
    }
}
