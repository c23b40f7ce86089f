/*
 * Click listener for the exam students screen. Kind 0 asks for confirmation before requesting the
 * students' images, and any other kind closes the screen.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;

import dialogs.DialogUtils;
import ir.meltavel.etodplus.ExamStudents;

public final class ExamClickListener2 implements View.OnClickListener {

    public final int kind;
    public final ExamStudents activity;

    public ExamClickListener2(ExamStudents examStudents, int i) {
        this.kind = i;
        this.activity = examStudents;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                // Nothing is requested at this point; the dialog's answer goes to the q0_2
                // callback built with kind 14.
                DialogUtils.showConfirmDialog(activity, "تصویر دانش آموز", "جهت درخواست تصاویر دانش اموزان اطمینان دارید؟", new androidx.recyclerview.widget.q0_2(this, 14));
                return;
            default:
                // Every kind other than 0 finishes the activity.
                activity.finish();
                return;
        }
    }
}
