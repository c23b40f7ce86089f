/*
 * Ignores the transport-close event of a mediasoup Producer.
 */
package app.callbacks2;

import org.mediasoup.droid.Producer;

public final class ProducerCloseListener2 implements Producer.Listener {

    @Override
    public final void onTransportClose(Producer producer) {
    }

}
