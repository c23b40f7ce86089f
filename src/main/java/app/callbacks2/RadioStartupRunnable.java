/*
 * Runs on the live screen of a TransportCreateListener. Kind 0 shows a short toast. Any other kind
 * attaches click handlers to the fading edge layout, the top surface and the live chat messages.
 */
package app.callbacks2;

import android.widget.Toast;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;

public final class RadioStartupRunnable implements Runnable {
    public final int kind;
    public final TransportCreateListener owner;

    public RadioStartupRunnable(TransportCreateListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The toast formats message105 with message070 when the screen is a Radio and with
            // message034 otherwise.
            case 0:
                //<editor-fold desc="show toast message...">
                Toast.makeText(owner.live, String.format(owner.live.getResources().getString(R.string.message105), owner.live.getResources().getString((owner.live instanceof Radio) ? R.string.message070 : R.string.message034)), Toast.LENGTH_SHORT).show();
                //</editor-fold>
                break;
            default:
                //<editor-fold desc="attach click listeners...">
                owner.live.findViewById(R.id.fading_edge_layout).setOnClickListener(new ClickActionListener(this, 0));
                owner.live.findViewById(R.id.topsurface).setOnClickListener(new ClickActionListener(this, 1));
                owner.live.findViewById(R.id.livechatmessages).setOnClickListener(new ClickActionListener(this, 2));
                //</editor-fold>
                break;
        }
    }
}
