/*
 * Click listener for a question row of an exam, with behaviour chosen by mode. Modes 0 and 1 send
 * a ChangeQuestionOrderInExam request to the School API for this exam and question, and their
 * results go to an ActionHandler in mode 4 or 5. Other modes add the question to the exam when the
 * ExamContext is in addMode, and otherwise ask for confirmation before removal; both paths report
 * to a QuestionRemoveCallback.
 */
package app.actions;

import android.app.Activity;
import android.view.View;

import app.action.ActionHandler;
import dialogs.DialogUtils;
import app.etod.socket.ApiRequest;
import app.exam.ExamContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuestionOrderClickListener implements View.OnClickListener {
    public final int mode;
    public final ExamContext owner;
    public final JSONObject question;
    public final int order;

    public QuestionOrderClickListener(ExamContext exam, JSONObject question, int order, int mode) {
        this.mode = mode;
        this.owner = exam;
        this.question = question;
        this.order = order;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (mode) {
                case 0: {
                    ApiRequest request = new ApiRequest((Activity) this.owner.context, "School", "ChangeQuestionOrderInExam");
                    request.putString("Exam_id", (String) this.owner.examId);
                    request.putString("Question_id", this.question.getString("_id"));
                    // Modes 0 and 1 differ only in the Order sent and the callback mode; for
                    // example, order 4 sends 4 in mode 0 and 6 in mode 1.
                    request.putInt(this.order, "Order");
                    request.send(new ActionHandler(this, 4));
                    break;
                }
                case 1: {
                    ApiRequest request = new ApiRequest((Activity) this.owner.context, "School", "ChangeQuestionOrderInExam");
                    request.putString("Exam_id", (String) this.owner.examId);
                    request.putString("Question_id", this.question.getString("_id"));
                    request.putInt(this.order + 2, "Order");
                    request.send(new ActionHandler(this, 5));
                    break;
                }
                default: {
                    // In addMode the click adds only this question, as a one-element Questions
                    // array holding its _id.
                    if (this.owner.addMode) {
                        JSONArray questions = new JSONArray();
                        questions.put(0, this.question.getString("_id"));
                        ApiRequest request = new ApiRequest((Activity) this.owner.context, "School", "AddQuestionsToExam");
                        request.putString("Exam_id", (String) this.owner.examId);
                        // A failure to put Questions is ignored, and the request is still sent.
                        try {
                            request.params.put("Questions", questions);
                        } catch (JSONException e) {
                        }
                        // The same QuestionRemoveCallback class receives both the add result and
                        // the removal confirmation.
                        request.send(new QuestionRemoveCallback(this));
                    } else {
                        DialogUtils.showConfirmDialog((Activity) this.owner.context, "\u062d\u0630\u0641 \u0633\u0648\u0627\u0644",
                                "\u062c\u0647\u062a \u062d\u0630\u0641 \u0633\u0648\u0627\u0644 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f",
                                new QuestionRemoveCallback(this));
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            // A JSONException while reading _id stops the click before any request is sent, and it
            // is only printed.
            e.printStackTrace();
        }
    }
}
