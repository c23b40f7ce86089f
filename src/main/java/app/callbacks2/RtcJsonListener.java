/*
 * Socket listener that passes the first event argument, cast to JSONObject, to
 * RTCLive.handleSocketMessage on the thread that delivers the event.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

public final class RtcJsonListener implements Emitter.Listener {
    public final RTCLive rtc;

    public RtcJsonListener(RTCLive live) {
        rtc = live;
    }

    @Override
    public final void call(Object... args) {
        // An event with no arguments throws ArrayIndexOutOfBoundsException, and a non-JSONObject
        // first argument throws ClassCastException.
        rtc.handleSocketMessage((JSONObject) args[0]);
    }
}
