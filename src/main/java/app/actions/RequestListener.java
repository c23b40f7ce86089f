/*
 * Callbacks that row click listeners such as RequestClickListener raise for live requests,
 * messages and user actions, plus one for data.
 */
package app.actions;

import org.json.JSONObject;

public interface RequestListener
{
    void onLiveRequest(JSONObject response);
    void onMessage(JSONObject response);
    void onUserAction();
    void onData(JSONObject response);
}
