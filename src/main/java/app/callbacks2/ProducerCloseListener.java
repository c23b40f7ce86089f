/*
 * A mediasoup Producer listener whose transport-close callback does nothing.
 */
package app.callbacks2;

import org.mediasoup.droid.Producer;

public final class ProducerCloseListener
        implements Producer.Listener {

    public ProducerCloseListener() {
    }

    @Override
    public void onTransportClose(Producer producer) {

    }
}
