/*
 * Handles the call-details socket event. The payload goes to fillSplit, and its "video" and
 * "audio" objects become the screen's consumers. An "Alts" key adds ServerResponseHandler code 11,
 * and LiveUpdater code 1 refreshes the screen on the UI thread.
 */
package app.callbacks2;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallInfoListener implements Emitter.Listener {

  public final RTCLive live;

  public CallInfoListener(RTCLive live) {
    this.live = live;
  }

  @Override public final void call(Object... args) {
    JSONObject userObject = (JSONObject) args[0];
    live.fillSplit(userObject);

    try {
      // A missing "video" or "audio" key throws here, so neither UI task below is posted.
      live.videoConsumer = live.createConsumer(userObject.getJSONObject("video"));
      live.audioConsumer = live.createConsumer(userObject.getJSONObject("audio"));

      if (userObject.has("Alts")) {
        live.runOnUiThread(new ServerResponseHandler(this, 11, userObject));
      }

      live.runOnUiThread(new LiveUpdater(live, 1));

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
