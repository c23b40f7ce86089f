/*
 * Runnable that applies a JSON message to the Radio screen of its RadioEventListener. Kind 0
 * passes the nested Message object to radio.showMessage. Any other kind writes Subject into the
 * subjectholder text view and hides the view when Subject is empty.
 */
package app.callbacks2;

import android.widget.TextView;

import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageUpdater implements Runnable {
    public final JSONObject message;
    public final RadioEventListener owner;
    public final int kind;





    public  MessageUpdater(RadioEventListener owner,JSONObject message, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        int kind = this.kind;

        JSONObject message = MessageUpdater.this.message;
        RadioEventListener radiobject = MessageUpdater.this.owner;
        // Kind 0 shows the "Message" object. Any failure there is logged and otherwise ignored.
        switch (kind) {
            case 0:
                try {
                    radiobject.radio.showMessage(message.getJSONObject("Message"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            default:
                // 8 is View.GONE and 0 is View.VISIBLE, so an empty Subject hides the view; a
                // missing Subject throws before either call, leaving the view as it was.
                try {
                    ((TextView) radiobject.radio.findViewById(R.id.subjectholder)).setText(message.getString("Subject"));
                    ((TextView) radiobject.radio.findViewById(R.id.subjectholder)).setVisibility(message.getString("Subject").equals("") ? 8 : 0);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return;
        }
    }
}
