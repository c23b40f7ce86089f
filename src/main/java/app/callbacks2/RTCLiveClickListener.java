/*
 * Click listener that posts a DeleteRunnable in mode 13 to the live screen's worker handler, so
 * the work runs on that handler's thread.
 */
package app.callbacks2;

import android.view.View;

import tasks.DeleteRunnable;

import ir.meltavel.etodplus.RTCLive;

public final class RTCLiveClickListener implements View.OnClickListener {
   public final RTCLive live;

   public RTCLiveClickListener(RTCLive live) {
      this.live = live;
   }

   @Override
   public final void onClick(View view) {
      this.live.workerHandler.post(new DeleteRunnable(this, 13));
   }
}
