/*
 * A Socket.IO listener that wraps each event's arguments in a ServerResponseHandler of kind 5 and
 * runs it on the RTCLive activity's UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class RtcLiveListener implements Emitter.Listener
{
    public final RTCLive live;

    public RtcLiveListener(RTCLive live)
    {
        this.live = live;
    }

    @Override
    public void call(final Object... args)
    {
        Runnable r = new ServerResponseHandler(this, 5, args);
        live.runOnUiThread(r);
    }
}
