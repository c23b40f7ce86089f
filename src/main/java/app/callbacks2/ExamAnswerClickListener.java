/*
 * Click listener for the ExamAnswer screen. Kind 0 simply finishes the activity. Any other kind
 * opens a confirmation dialog through DialogUtils and hands it an ActionHandler built with this
 * listener and code 29.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;

import app.action.ActionHandler;
import dialogs.DialogUtils;

import ir.meltavel.etodplus.ExamAnswer;

public final class ExamAnswerClickListener implements View.OnClickListener {
    public final ExamAnswer activity;
    public final int kind;





    public ExamAnswerClickListener(ExamAnswer activity, int kind) {

        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        int i = kind;
        Activity examAnswer = activity;
        switch (i) {
            case 0:
                examAnswer.finish();
                return;
            default:
                DialogUtils.showConfirmDialog(examAnswer, "اتمام آزمون", "جهت اتمام این آزمون اطمینان دارید؟", new ActionHandler(this,29));
                return;
        }
    }
}
