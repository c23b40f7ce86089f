package tasks;

import app.callbacks2.LiveEventListener;

import ir.meltavel.etodplus.RTCLive;

import org.json.JSONObject;

/**
 * A socket event's arguments handed to the UI thread. Kind 25 is RTCLive's "SplitInfo": the
 * student panel's split (share of the screen, tiles per row, fit) is applied and the tiles are laid
 * out again.
 */
public final class PayloadTask implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object payload;

    public PayloadTask(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25: {
                Object[] args = (Object[]) payload;
                RTCLive live = ((LiveEventListener) owner).live;
                live.fillSplit((JSONObject) args[0]);
                live.layoutStudents();
                return;
            }
            default:
                return;
        }
    }
}
