/*
 * Socket listener whose call ignores every argument; it is registered once for the
 * connectConsumerTransport reply so that reply is taken without further work.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

public final class NoOpSocketListener implements Emitter.Listener {

    @Override
    public void call(Object... args) {}

}
