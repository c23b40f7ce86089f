/*
 * Runnable for a live-room close listener: mode 0 tears the session down, and any other mode shows
 * a disconnect dialog.
 */
package app.callbacks2;

import android.app.Activity;

import app.camera.CameraHolder;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.app_rtc_sample.web_rtc.AppRTCAudioManager;

public final class RTCLiveTask implements Runnable {
   public final int mode;
   public final RoomCloseListener owner;

   public RTCLiveTask(RoomCloseListener owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      RoomCloseListener owner = this.owner;
      switch (mode) {
         // Disconnects first, then stops the audio manager and drops it. A second run then finds
         // it null and does not stop it again.
         case 0: {
            RTCLive live = owner.live;
            live.disconnect();
            RTCLive current = owner.live;
            AppRTCAudioManager audioManager = current.audioManager;
            if (audioManager != null) {
               audioManager.stop();
               current.audioManager = null;
            }
            return;
         }
         default:
            // The dialog is shown only while the activity is alive and not finishing, because
            // showing a dialog on a finished activity can throw.
            if (!owner.live.isDestroyed()) {
               Activity activity = owner.live;
               if (!activity.isFinishing()) {
                  MediaUtils.showCustomDialog(activity, R.layout.alert_livedisconnect, new CameraHolder(9, this));
               }
            }
            return;
      }
   }
}
