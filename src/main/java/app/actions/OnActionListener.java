/*
 * Callback contract that receives an action as a JSONObject.
 */
package app.actions;

import org.json.JSONObject;

public interface OnActionListener {
    void onAction(JSONObject action);
}
