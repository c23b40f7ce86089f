/*
 * Handles the positive (kind 0) and negative (any other kind) score buttons. Each reads and trims
 * the shared detail field. An empty result shows a toast and stops. Otherwise it opens a
 * confirmation dialog whose message is built from a fixed prefix, the adapter's memberName and a
 * fixed suffix. The callback receives this listener, the value 3 and the trimmed detail. The
 * positive branch uses CallbackHub and the negative branch uses MultiCallback.
 */
package app.callbacks3;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.callbacks2.CallbackHub;
import app.callbacks2.MultiCallback;
import dialogs.DialogUtils;
import util.SqlUtils;

public final class ScoreSubmitListener implements View.OnClickListener {

    public final int kind;
    public final PointsPagerAdapter adapter;
    public final EditText input;
    public final Activity activity;

    public ScoreSubmitListener(PointsPagerAdapter adapter, EditText input, Activity activity, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.input = input;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0 -> {
                // Trimming makes whitespace-only input count as empty, so "   " becomes "" and
                // gets the toast instead of a dialog.
                String detail = input.getText().toString().trim();
                if (detail.equals("")) {
                    Toast.makeText(activity, "لطفا توضیحات را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder messageBuilder = new StringBuilder("جهت ثبت یک امتیاز مثبت برای ");
                    DialogUtils.showConfirmDialog(
                        activity,
                        "امتیاز مثبت",
                        SqlUtils.buildMessage(messageBuilder, adapter.memberName, " اطمینان دارید؟"),
                        new CallbackHub(this, 3, detail)
                    );
                }
            }
            // Catches kind 1 and every other value, so only exactly 0 takes the positive path.
            default -> {
                String detail = input.getText().toString().trim();
                if (detail.equals("")) {
                    Toast.makeText(activity, "لطفا توضیحات را وارد کنید", Toast.LENGTH_SHORT).show();
                } else {
                    StringBuilder messageBuilder = new StringBuilder("جهت ثبت یک امتیاز منفی برای ");
                    DialogUtils.showConfirmDialog(
                        activity,
                        "امتیاز منفی",
                        SqlUtils.buildMessage(messageBuilder, adapter.memberName, " اطمینان دارید؟"),
                        new MultiCallback(this, 3, detail)
                    );
                }
            }
        }
    }
}
