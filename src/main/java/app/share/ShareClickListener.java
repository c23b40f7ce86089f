package app.share;

import android.view.View;

import app.callbacks2.ControlClickListener;

import ir.meltavel.etodplus.RTCLive;

/**
 * Click listener of the share buttons. Kind 7 (RTCLive's share button): sends the live session's
 * share link through the system share sheet, as the viewer's share button does.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ShareClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 7:
                new ControlClickListener((RTCLive) owner, 9).onClick(view);
                return;
            default:
        }
    }
}
