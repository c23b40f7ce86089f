/*
 * mediasoup consumer listener whose transport-close callback does nothing.
 */
package app.callbacks2;

import org.mediasoup.droid.Consumer;

public final class NoOpConsumerListener implements Consumer.Listener {
    @Override // org.mediasoup.droid.Consumer.Listener
    public final void onTransportClose(Consumer consumer) {
    }
}
