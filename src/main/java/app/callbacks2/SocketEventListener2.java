/*
 * Forwards each socket event's arguments, unparsed, to the UI thread as ServerResponseHandler code
 * 4.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

public final class SocketEventListener2 implements Emitter.Listener {

  public final RTCLive live;

  public SocketEventListener2(RTCLive live) {
    this.live = live;
  }

  @Override public final void call(Object... objects) {
    live.runOnUiThread(new ServerResponseHandler(this, 4, objects));
  }
}
