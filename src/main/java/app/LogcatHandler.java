/*
 * Forwards java.util.logging records to logcat under the tag SocketIO: SEVERE and above go to
 * error, WARNING to warn, INFO to info, and anything lower to debug. close and flush do nothing.
 */
package app;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogcatHandler extends Handler {
  @Override
  public final void close() {}

  @Override
  public final void flush() {}

  @Override
  public final void publish(LogRecord record) {
    String message = record.getMessage();
    Throwable thrown = record.getThrown();
    if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
      Log.e("SocketIO", message, thrown);
    } else if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
      Log.w("SocketIO", message, thrown);
    } else if (record.getLevel().intValue() >= Level.INFO.intValue()) {
      Log.i("SocketIO", message, thrown);
    } else {
      Log.d("SocketIO", message, thrown);
    }
  }
}
