package app.callbacks2;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

/**
 * Socket listener that takes the incoming JSON object and does nothing with it.
 */
public final class EmptySocketListener implements Emitter.Listener {
    @Override
    public final void call(Object... args) {
        // Fails if no argument arrives or the first is not a JSONObject.
        JSONObject message = (JSONObject) args[0];
    }
}
