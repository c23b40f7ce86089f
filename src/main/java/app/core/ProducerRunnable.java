package app.core;

import app.callbacks2.ProducerCloseListener;

import ir.meltavel.etodplus.RTCLive;

import org.mediasoup.droid.MediasoupException;

/**
 * Worker-thread jobs of a live session. Kind 4 sends the local tracks on the send transport: the
 * camera (while it is on) and the microphone, each as a new producer. alt marks an invited
 * participant's transport, which sends only what the invitation allowed.
 */
public final class ProducerRunnable implements Runnable {
    public final int kind;
    public final RTCLive live;
    public final boolean alt;

    public ProducerRunnable(int kind, RTCLive live, boolean alt) {
        this.kind = kind;
        this.live = live;
        this.alt = alt;
    }

    @Override
    public final void run() {
        RTCLive live = this.live;
        if (live.sendTransport == null) return;
        try {
            if (live.localVideoTrack != null && (!alt || live.videoEnabled)) {
                live.videoProducer = live.sendTransport.produce(new ProducerCloseListener(), live.localVideoTrack, null, null, null);
            }
        } catch (MediasoupException e) {
            e.printStackTrace();
        }
        try {
            if (live.localAudioTrack != null && (!alt || live.audioEnabled)) {
                live.audioProducer = live.sendTransport.produce(new ProducerCloseListener(), live.localAudioTrack, null, null, null);
            }
        } catch (MediasoupException e) {
            e.printStackTrace();
        }
    }
}
