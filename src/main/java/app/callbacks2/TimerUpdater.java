/*
 * Writes a recording time as mm:ss into the recordtimer view of the live screen reached through
 * the owner's target.
 */
package app.callbacks2;

import android.widget.TextView;

import app.ui.widget.ActionTask;
import ir.meltavel.etodplus.R;

public final class TimerUpdater implements Runnable {
 public final ActionTask owner;
 public final int minutes;
 public final int seconds;

 public TimerUpdater(ActionTask owner, int minutes, int seconds) {
     this.owner = owner;

     this.minutes = minutes;
     this.seconds = seconds;
 }

 public final void run() {
     String minutesText = "" + this.minutes;
     String secondsText = "" + this.seconds;
     // Single digits get a leading zero, so 3 and 7 give 03:07; values of 100 or more keep all
     // their digits.
     if (minutesText.length() == 1) {
         minutesText = "0" + minutesText;
     }

     if (secondsText.length() == 1) {
         secondsText = "0" + secondsText;
     }

     // owner.target must be a ControlClickListener, or this cast throws.
     ControlClickListener listener = (ControlClickListener) this.owner.target;
     ((TextView)listener.live.findViewById(R.id.recordtimer)).setText(minutesText + ":" + secondsText);
 }
}
