/*
 * Timer step that adds 50 to the dialog's pointsCount on each run and clamps it at maxDelay. Once
 * the limit is reached, it cancels and clears the timer; with maxDelay 120 the values are 50, 100,
 * then 120.
 */
package app.callbacks3;

import ir.meltavel.etodplus.Gamification.PointsDialog;

import java.util.Timer;
import java.util.TimerTask;

public final class ProgressTickTask extends TimerTask {

    public final PointsDialog dialog;

    public ProgressTickTask(PointsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.pointsCount = dialog.pointsCount + 50;
        if (dialog.pointsCount >= dialog.maxDelay) {
            dialog.pointsCount = dialog.maxDelay;
            Timer timer = dialog.timer;
            if (timer != null) {
                timer.cancel();
            }
            dialog.timer = null;
        }
    }
}
