/*
 * Runs one of two UI updates for the RadioMember stored as the target of an ActionTask, chosen by
 * the action code given at construction. Code 0 shows a message naming the member and removes that
 * member's row from its radio's list. Every other code writes the member's index, formatted as
 * time, into the row's time text.
 */
package app.callbacks2;

import app.base.BaseActivity;
import app.media.MediaUtils;
import app.ui.widget.ActionTask;

import ir.meltavel.etodplus.R;

import dialogs.DialogUtils;

public final class DriverUpdateRunnable implements Runnable {
    public final int action;
    public final ActionTask holder;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                BaseActivity radio = ((RadioMember) this.holder.target).radio;
                String title = radio.getResources().getString(R.string.message152);
                String message = String.format(radio.getResources().getString(R.string.message153), ((RadioMember) this.holder.target).name);
                try {
                    // A failing dialog is ignored, so the row is still removed.
                    DialogUtils.showMessage(radio, title, message, null);
                } catch (Exception e) {

                }
                // Rows are matched by radioId, not by object. Only the first match is removed, and
                // the return ends the scan before any shifted index is read.
                for (int i = 0; i < ((RadioMember) this.holder.target).radio.members.size(); i++) {
                    if (((RadioMember) ((RadioMember) this.holder.target).radio.members.get((int) i)).radioId.equals(((RadioMember) this.holder.target).radioId)) {
                        ((RadioMember) this.holder.target).radio.members.remove(i);
                        ((RadioMember) this.holder.target).radio.membersView.getAdapter().notifyItemRemoved((int) i);
                        return;
                    }
                }
                return;
            default: {
                ((RadioMember) this.holder.target).holder.findText(R.id.timeholder).setText(MediaUtils.formatSeconds(((RadioMember) this.holder.target).index));
            }
        }
    }

    public DriverUpdateRunnable(ActionTask h, int i) {
        this.action = i;
        this.holder = h;
    }
}
