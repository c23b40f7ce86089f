/*
 * Routes the room's command events for a Radio screen by their "Type" string. Each known type
 * posts its UI runnable to the main thread with a fixed code. An unknown type does nothing, and a
 * JSON error is caught and printed.
 */
package app.callbacks2;

import app.tasks.AdminVideoRunnable;

import io.socket.emitter.Emitter;

import ir.meltavel.etodplus.Radio;

import org.json.JSONException;
import org.json.JSONObject;

public final class RadioEventListener implements Emitter.Listener {

  public final Radio radio;

  public RadioEventListener(Radio radio) {
    this.radio = radio;
  }

  @Override public final void call(Object... args) {
    JSONObject jsonObject = (JSONObject) args[0];

    try {
      // "Type" is read again in each else-if. A payload without it throws on the first read, so
      // nothing is posted.
      if (jsonObject.getString("Type").equals("SetPin")) {
        radio.runOnUiThread(new MessageUpdater(this, jsonObject, 0));
      } else if (jsonObject.getString("Type").equals("RemovePin")) {
        radio.runOnUiThread(new PinnedViewUpdater(this, 0));
      } else if (jsonObject.getString("Type").equals("CloseWhiteBoard")) {
        radio.runOnUiThread(new HideViewsTask(this));
      } else if (jsonObject.getString("Type").equals("QaMode")) {
        // The flag is read but not acted upon
        jsonObject.getBoolean("Enabled");
      } else if (jsonObject.getString("Type").equals("ClearAll")) {
        radio.runOnUiThread(new PinnedViewUpdater(this, 1));
      } else if (jsonObject.getString("Type").equals("SetSubject")) {
        radio.runOnUiThread(new MessageUpdater(this, jsonObject, 1));
      } else if (jsonObject.getString("Type").equals("AdminVideo")) {
        // "Video" is read on the event thread before posting, so a missing key fails here and
        // posts nothing.
        boolean video = jsonObject.getBoolean("Video");
        this.radio.runOnUiThread(new AdminVideoRunnable(4, this, video));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
