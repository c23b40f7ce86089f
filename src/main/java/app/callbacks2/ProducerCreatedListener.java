/*
 * Records a newly created producer on the live session, reached through the owning
 * ProducerTransportListener's creator. It stores the producer id and marks video or audio as
 * produced according to the kind field.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProducerCreatedListener implements Emitter.Listener {
    public final ProducerTransportListener owner;

    public ProducerCreatedListener(ProducerTransportListener producerTransportListener) {
        this.owner = producerTransportListener;
    }

    @Override
    public final void call(Object... os) {
        ProducerTransportListener producerTransportListener = this.owner;
        JSONObject data = (JSONObject) os[0];
        try {
            String id = data.getString("id");
            String kind = data.getString("kind");
            // A single producerId field holds the id, so each new producer replaces the previous
            // id.
            producerTransportListener.creator.live.producerId = id;
            // Any kind other than video, including an unexpected value, counts as audio.
            if (kind.equals("video")) {
                producerTransportListener.creator.live.videoProduced = true;
            } else {
                producerTransportListener.creator.live.audioProduced = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
