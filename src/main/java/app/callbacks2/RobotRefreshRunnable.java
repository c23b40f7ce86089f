/*
 * Refreshes the first row of the robot command list and scrolls to it. Action 0 reports a row
 * inserted at position 0; action 1 and any other value report a change at position 0.
 */
package app.callbacks2;

import app.camera2.RobotHolder;

import ir.meltavel.etodplus.Robot;

public final class RobotRefreshRunnable implements Runnable {
    public final RobotHolder holder ;
    public final int action ;

    @Override
    public final void run() {
        switch (this.action) {

            case 0:
                ((Robot) this.holder.target).commandAdapter.notifyItemInserted(0);
                ((Robot) this.holder.target).layoutManager.scrollToPosition(0);
                break;


            case 1:
                ((Robot) this.holder.target).commandAdapter.notifyItemChanged(0);
                ((Robot) this.holder.target).layoutManager.scrollToPosition(0);
                break;


            default:
                ((Robot) this.holder.target).commandAdapter.notifyItemChanged(0);
                ((Robot) this.holder.target).layoutManager.scrollToPosition(0);
                break;
        }
    }

    public RobotRefreshRunnable(RobotHolder foo, int i) {
        this.action = i;
        this.holder = foo;
    }
}
