package app.actions;

import org.json.JSONObject;

/**
 * Receives the option chosen in a robot message's option list.
 */
public interface RobotActionHandler {
    void onRowAction(JSONObject option);
}
