/*
 * Callbacks for the back and reload buttons of the error row, as ActionClickListener2 calls them,
 * and for an added item's response.
 */
package app.actions;

import org.json.JSONObject;

public interface QuestionActionListener {
    void onBack();

    void onReload();

    void onItemAdded(JSONObject response);
}
