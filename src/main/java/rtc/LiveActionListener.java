package rtc;

import org.json.JSONObject;

/**
 * Callback of a live screen for an action on one user's JSON (a tapped member or request).
 */
public interface LiveActionListener {
    void onAction(JSONObject json);
}
