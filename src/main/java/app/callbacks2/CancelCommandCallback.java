/*
 * Handles the confirm and cancel answers for a pending live action on a student tile. Either
 * answer clears the tile's active flag. Confirming also emits a socket "Command" event: kind 0
 * cancels an invitation to the listener's contact, and any other kind cancels the user's own live.
 */
package app.callbacks2;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ChatRowClickListener;

public final class CancelCommandCallback implements ActionCallback {
    public final int kind;
    public final ChatRowClickListener owner;

    public CancelCommandCallback(ChatRowClickListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        switch (kind) {
            case 0:
                ((StudentTile) owner.owner).active = false;
                // Kind 0 sends CancelInvite with the contact id as User_id. If a JSON put throws,
                // the stack trace is printed and nothing is emitted, but active is already false.
                try {
                    ((StudentTile) owner.owner).live.socket.emit("Command", new JSONObject().put("Type", "CancelInvite").put("User_id", (String) owner.contactId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                ((StudentTile) owner.owner).active = false;
                // Other kinds send CancelMyLive with no user id.
                try {
                    ((StudentTile) owner.owner).live.socket.emit("Command", new JSONObject().put("Type", "CancelMyLive"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public final void onCancel() {
        // Both branches only reset active, so on cancel the kind makes no difference.
        switch (kind) {
            case 0:
                ((StudentTile) owner.owner).active = false;
                break;
            default:
                ((StudentTile) owner.owner).active = false;
                break;
        }
    }
}
