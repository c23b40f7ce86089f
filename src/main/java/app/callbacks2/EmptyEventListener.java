/*
 * A Socket.IO event listener that ignores every event and its arguments.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

public final class EmptyEventListener implements Emitter.Listener {
    @Override
    public void call(final Object... args) {

    }
}
