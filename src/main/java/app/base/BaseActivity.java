package app.base;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common base of the app's screens. It keeps currentActivity pointing at the screen in the
 * foreground (Home declares its own currentActivity, the running Home, for the push path).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The screen in the foreground, or null while none is shown.
     */
    public static Activity currentActivity = null;

    @Override
    public void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    public void onPause() {
        // Only the screen that set it clears it; the next screen may already have resumed.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onPause();
    }

    /**
     * The "Params" extra as JSON: {} when the screen was opened without it or it does not parse.
     */
    public final org.json.JSONObject readParams() {
        String paramsText = getIntent().getExtras() != null ? getIntent().getExtras().getString("Params", "{}") : "{}";
        try {
            return new org.json.JSONObject(paramsText);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return new org.json.JSONObject();
        }
    }
}
