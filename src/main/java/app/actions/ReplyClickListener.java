/*
 * Handles clicks on the reply parts of a chat message; the type picks the action taken on the item
 * and its adapter position.
 */
package app.actions;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplyClickListener implements View.OnClickListener {

    public final int type;
    public final VirtualChatAdapter adapter;
    public final JSONObject item;
    public final int position;

    public ReplyClickListener(VirtualChatAdapter adapter, JSONObject item, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        JSONObject o = item;
        switch (type) {
            // Opens the quoted post from the nested ReplyPost object; if the item has none, the
            // exception is printed and nothing opens.
            case 0:
                try {
                    adapter.virtualClass.openReplyPost(o.getJSONObject("ReplyPost"), o, position);
                } catch (JSONException e) { e.printStackTrace(); }
                break;
            case 1:
                // Types 1 and any value above 3 show the message menu anchored at the clicked
                // view.
                VirtualChatAdapter.showMessageMenu(adapter, v, o);
                break;
            case 2: {
                // Clearing Failed and Loading in place and then notifying makes the adapter rebind
                // the row at the position captured when the listener was built.
                o.remove("Failed");
                o.remove("Loading");
                adapter.notifyItemChanged(position);
                break;
            }
            case 3:
                try {
                    adapter.virtualClass.openReplyPost(o.getJSONObject("ReplyPost"), o, position);
                } catch (JSONException e) { e.printStackTrace(); }
                break;
            default:
                VirtualChatAdapter.showMessageMenu(adapter, v, o);
                break;
        }
    }
}
