/*
 * Routes a click on a live chat row to the owning adapter's listener according to the action code,
 * passing either the row's nested live request or the whole row JSON. Codes 2 and above also
 * report a user action. When the row has a user id, sender and thumb, they also open a chat with
 * that sender through ActionHelper.
 */
package app.actions;

import android.view.View;

import app.helpers.ActionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestClickListener implements View.OnClickListener {
    public final int action;
    public final LiveChatAdapter owner;
    public final JSONObject data;

    public RequestClickListener(LiveChatAdapter _owner,JSONObject _data,int _action) {
        action =_action;
        owner =_owner;
        data = _data;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // Only the nested "LiveRequest" object is passed on. If the row has none,
            // getJSONObject throws and the listener is not called.
            case 0: {

                try {
                    JSONObject request = data.getJSONObject("LiveRequest");
                    if (owner.listener != null)
                        owner.listener.onLiveRequest(request);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1: {

                if (owner.listener != null)
                    owner.listener.onMessage(data);
                break;
            }
            // onUserAction fires before the key check, so it is reported even when the row lacks
            // the keys needed to open a chat.
            case 2: {
                if (owner.listener != null)
                    owner.listener.onUserAction();
                try {
                    if (data.has("UserID") && data.has("Sender") && data.has("Thumb")) {
                        // Moderators open the chat with the sender's user id; everyone else opens
                        // it by name and thumb only, though all three keys are still required.
                        if (owner.moderator) {
                            ActionHelper.startChat(owner.activity, data.getString("Sender"), data.getString("Thumb"), data.getString("UserID"));
                        } else
                            ActionHelper.startChatWithoutId(owner.activity, data.getString("Sender"), data.getString("Thumb"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Any code above 2 behaves the same as 2.
            default:
            {
                if (owner.listener != null)
                    owner.listener.onUserAction();
                try {
                    if (data.has("UserID") && data.has("Sender") && data.has("Thumb")) {
                        if (owner.moderator) {
                            ActionHelper.startChat(owner.activity, data.getString("Sender"), data.getString("Thumb"), data.getString("UserID"));
                        } else
                            ActionHelper.startChatWithoutId(owner.activity, data.getString("Sender"), data.getString("Thumb"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
