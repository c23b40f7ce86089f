/*
 * Socket.IO listener that reads id and kind from the JSON in the first argument. It stores the id
 * as the live session's producerId and marks whether video or audio was produced.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaIdListener implements Emitter.Listener {
    public final TransportListener owner;

    public MediaIdListener(TransportListener owner) {
        this.owner = owner;
    }

    @Override
    public final void call(Object... args) {
        //<editor-fold desc="store the id and mark the media kind...">
        JSONObject response = (JSONObject) args[0];
        // Both fields are read before anything is stored, so a missing id or kind leaves
        // producerId and both flags unchanged and only prints the exception.
        try {
            String id = response.getString("id");
            String kind = response.getString("kind");
            owner.owner.live.producerId = id;
            // Only the exact kind "video" sets videoProduced; any other value, such as "audio",
            // sets audioProduced.
            if (kind.equals("video"))
                owner.owner.live.videoProduced = true;
            else
                owner.owner.live.audioProduced = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //</editor-fold>
    }
}
