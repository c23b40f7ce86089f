/*
 * Handles the exam screen's action buttons: one closes the screen at once, while the two others
 * first show a confirmation dialog for starting or finishing the exam.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.ExamPerform;

public final class ExamActionClickListener implements View.OnClickListener {

    public final ExamPerform activity;

    public final int type;



    public ExamActionClickListener(ExamPerform activity, int type) {

        this.type = type;
        this.activity = activity;

    }



    @Override
    public void onClick(View view) {

        Activity activity = this.activity;
        switch (type) {

            case 0:

                // The static ExamPerform.current is cleared before finish, so it no longer refers
                // to the screen being closed.
                ExamPerform.current = null;
                activity.finish();
                break;

            case 1:

                // The title and message ask whether to start this exam; the dialog's callback is a
                // q0_2 built from this listener with tag 4.
                DialogUtils.showConfirmDialog(activity, "شروع آزمون", "جهت شروع این آزمون اطمینان دارید؟", new androidx.recyclerview.widget.q0_2(this, 4));
                break;

            default:

                // Same dialog shape for finishing the exam, here with a q0_2 using tag 6.
                DialogUtils.showConfirmDialog(activity, "اتمام آزمون", "جهت اتمام این آزمون اطمینان دارید؟", new androidx.recyclerview.widget.q0_2(this, 6));
                break;

        }
    }

}
