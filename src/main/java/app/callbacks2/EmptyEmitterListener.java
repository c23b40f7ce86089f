/*
 * Socket listener that ignores every event and its arguments.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

public final class EmptyEmitterListener implements Emitter.Listener {
    @Override // io.socket.emitter.Emitter.Listener
    public final void call(Object... args) {
    }
}
