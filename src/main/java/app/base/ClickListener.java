package app.base;

import android.view.View;

import androidx.fragment.app.g_2;

import app.action.ActionHandler;
import app.actions.ContactViewHolder;
import app.actions.ResponseTask;
import app.callbacks2.ExamAnswerUi;
import app.callbacks2.ExamPerformCallback;
import app.callbacks2.ExamQuestionsCallback;
import app.fonts.TaskRunnable;
import app.tasks.AdminVideoRunnable;
import app.whiteboard.ContactButton;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.CurrentExams;
import ir.meltavel.etodplus.ExamAnalysis;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.R;

/**
 * Click listener whose job is chosen by mode: 8 toggles a contact row's check box, 10 closes the
 * Chat reply bar, 11 toggles a ContactButton, 16 and 25 close their screen, and the others are the
 * retry buttons of the exam screens' state layouts, which load the screen again.
 */
public final class ClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 8: {
                ContactViewHolder holder = (ContactViewHolder) target;
                holder.selectCheckBox.setChecked(!holder.selectCheckBox.isChecked());
                break;
            }
            case 10: {
                Chat chat = (Chat) ((AdminVideoRunnable) ((g_2) ((ActionHandler) target).target).n).target;
                chat.Replay = "";
                chat.findViewById(R.id.replayholder).setVisibility(View.GONE);
                break;
            }
            case 11: {
                // The state lives in the tag ("C" is selected); the listener set on the button
                // runs after the state has flipped.
                ContactButton button = (ContactButton) target;
                if (button.isSelected()) {
                    button.setTag("");
                    button.setBackgroundResource(R.drawable.round_dark_button);
                    button.setTextColor(button.textColors);
                } else {
                    button.setTag("C");
                    button.setBackgroundResource(R.drawable.round_dark_button_invers);
                    button.setTextColor(button.selectedTextColors);
                }
                if (button.clickListener != null) {
                    button.clickListener.onClick(view);
                }
                break;
            }
            case 13:
                ((CurrentExams) ((ActionHandler) ((TaskRunnable) target).owner).target).loadData();
                break;
            case 14:
                ((CurrentExams) ((ActionHandler) target).target).loadData();
                break;
            case 16:
                ((ExamAnalysis) target).finish();
                break;
            case 17:
                ((ExamAnalysis) ((ActionHandler) ((ResponseTask) target).target).target).loadAnalysis();
                break;
            case 18:
                ((ExamAnalysis) ((ActionHandler) target).target).loadAnalysis();
                break;
            case 19:
                ((ExamAnswerUi) ((ResponseTask) target).target).answer.loadAnswers();
                break;
            case 20:
                ((ExamPerformCallback) ((ResponseTask) target).target).perform.onCameraAllowed();
                break;
            case 21:
            case 22:
                ((ExamQuestionsCallback) ((ResponseTask) target).target).questions.loadParams();
                break;
            case 23:
            case 24:
                ((ExamQuestionsCallback) ((ResponseTask) target).target).questions.loadQuestions();
                break;
            case 25:
                ((ExamResult) target).finish();
                break;
            case 26:
                ((ExamResult) ((androidx.recyclerview.widget.q0_2) ((ResponseTask) target).target).e).loadResults();
                break;
            default:
                ((ExamStudents) ((androidx.recyclerview.widget.q0_2) ((ResponseTask) target).target).e).loadData();
                break;
        }
    }
}
