/*
 * Finishes a chat-status change for a push screen, choosing its branch by mode. Both branches
 * first dismiss the ProgressDialogHelper held in the MultiCallback's data. They then reach the
 * PushActivity through the PushButtonListener stored as the callback's source, so a MultiCallback
 * passed in must carry both.
 */
package app.live.handlers;

import android.widget.ImageButton;
import android.widget.Toast;

import app.base.BaseActivity;
import app.callbacks2.MultiCallback;
import app.callbacks2.ProgressDialogHelper;

import ir.meltavel.etodplus.R;

public final class ChatToggleTask implements Runnable {
    public final int mode;
    public final MultiCallback holder;

    public ChatToggleTask(MultiCallback callback, int mode) {
        this.mode = mode;
        this.holder = callback;
    }

    @Override
    public final void run() {
        int n = this.mode;
        MultiCallback callback = this.holder;
        switch (n) {
            // Mode 0 flips chatEnable and only then picks the stopchat drawables and toast text
            // from it, so button and message show the new state. For example, true becomes false,
            // which gives ic_nocomment and message097 filled with message118.
            case 0:
                ((ProgressDialogHelper) callback.data).dismiss();
                ((PushButtonListener) callback.source).activity.chatEnable = !((PushButtonListener) callback.source).activity.chatEnable;
                ((ImageButton) ((PushButtonListener) callback.source).activity.findViewById(R.id.stopchat)).setBackgroundResource(((PushButtonListener) callback.source).activity.chatEnable ? R.drawable.ic_comment : R.drawable.ic_nocomment);
                ((ImageButton) ((PushButtonListener) callback.source).activity.findViewById(R.id.stopchat)).setImageResource(((PushButtonListener) callback.source).activity.chatEnable ? R.drawable.ic_comment : R.drawable.ic_nocomment);
                BaseActivity baseActivity = ((PushButtonListener) callback.source).activity;
                String string = baseActivity.getResources().getString(R.string.message097);
                Object[] objArr = new Object[1];
                objArr[0] = ((PushButtonListener) callback.source).activity.getResources().getString(((PushButtonListener) callback.source).activity.chatEnable ? R.string.message117 : R.string.message118);
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(baseActivity, String.format(string, objArr), 0).show();
                return;
            // Any other mode leaves chatEnable and the button untouched and shows message049 after
            // the dialog closes.
            default:
                ((ProgressDialogHelper) callback.data).dismiss();
                BaseActivity baseActivity2 = ((PushButtonListener) callback.source).activity;
                Toast.makeText(baseActivity2, baseActivity2.getResources().getString(R.string.message049), 0).show();
                return;
        }
    }
}
