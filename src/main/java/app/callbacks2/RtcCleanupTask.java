/*
 * Runnable for RTCLive: kind 0 releases and clears live.layoutParams, ignoring any exception, and
 * any other kind calls live.reconnect().
 */
package app.callbacks2;

import ir.meltavel.etodplus.RTCLive;

public final class RtcCleanupTask implements Runnable {
    public final RTCLive live;
    public final int kind;




    public  RtcCleanupTask(RTCLive live, int kind) {

        this.kind = kind;
        this.live = live;
    }


    @Override
    public final void run() {
        int kind = this.kind;
        RTCLive live = this.live;
        switch (kind) {
            case 0:
                try {
                    if (live.layoutParams != null)
                        live.layoutParams.release();
                    // The field is cleared only after release returns; if release throws, the
                    // catch skips this line and the old value stays.
                    live.layoutParams = null;
                } catch (Exception e) {}
                return;
            default:
                live.reconnect();
                return;
        }
    }
}
