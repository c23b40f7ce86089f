/*
 * Runnable that cancels any permission request an adapter still holds and then reports a string
 * result to that adapter's callback, choosing success or failure by mode.
 */
package app.callbacks2;

import app.camera2.PermissionRequest;
import app.adapter.AdapterBase;

public final class CallbackRunner implements Runnable {
   public final int mode;
   public final AdapterBase target;
   public final String text;

   public CallbackRunner(AdapterBase adp, String text, int mode) {
      this.mode = mode;
      this.target = adp;
      this.text = text;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      String text = this.text;
      AdapterBase target = this.target;
      // Mode 0 hands the text to onPathReady as a ready path, and every other mode hands it to
      // onError. Both branches cancel the held request first, and only when one is set.
      switch (mode) {
         case 0: {
            PermissionRequest request = (PermissionRequest) target.request;
            if (request != null) {
               request.cancel();
            }
            ((ResultCallback2) target.callback).onPathReady(text);
            return;
         }
         default: {
            PermissionRequest request = (PermissionRequest) target.request;
            if (request != null) {
               request.cancel();
            }
            ((ResultCallback2) target.callback).onError(text);
            return;
         }
      }
   }
}
