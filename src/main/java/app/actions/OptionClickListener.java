/*
 * Handles a click on one question row's control, choosing what to do by the key passed at
 * construction. Keys 0 and 1 send a ChangeQuestionOrderInExam request for the exam held by the
 * adapter. Any other key either sends AddQuestionsToExam or shows a removal confirmation,
 * depending on the adapter's editable flag. Results go to an ActionHandler or a
 * RemoveQuestionListener, and each of them receives this listener.
 */
package app.actions;

import android.app.Activity;
import android.view.View;

import app.action.ActionHandler;
import app.etod.socket.ApiRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;

public final class OptionClickListener implements View.OnClickListener {

    public final JSONObject question;
    public final int action;
    public final QuestionListAdapter owner;
    public final int position;

    @Override
    public final void onClick(View v) {
        // Every branch casts owner.context to Activity, so the adapter must hold an Activity
        // context.
        switch (action) {
            case 0:
                try {
                    ApiRequest request = new ApiRequest((Activity) owner.context, "School", "ChangeQuestionOrderInExam");
                    request.put("Exam_id", owner.examId);
                    JSONObject questionObj = this.question;
                    // getString throws JSONException when the question has no _id; the catch
                    // prints it and no request is sent.
                    request.put("Question_id", questionObj.getString("_id"));
                    // Order is position for key 0 and position + 2 for key 1, so a row at position
                    // 3 sends 3 or 5.
                    request.putInt(this.position, "Order");
                    // The handler receives this listener and the code 7 here, and the code 8 in
                    // the key 1 branch.
                    request.send(new ActionHandler(this, 7));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            case 1:
                try {
                    ApiRequest request = new ApiRequest((Activity) owner.context, "School", "ChangeQuestionOrderInExam");
                    request.put("Exam_id", owner.examId);
                    JSONObject questionObj = this.question;
                    request.put("Question_id", questionObj.getString("_id"));
                    request.putInt(this.position + 2, "Order");
                    request.send(new ActionHandler(this, 8));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            default:
                if (owner.editable) {
                    try {
                        JSONArray questionsList = new JSONArray();
                        JSONObject questionObj = this.question;
                        // The Questions array holds only this question's id, at index 0.
                        questionsList.put(0, questionObj.getString("_id"));
                        ApiRequest request = new ApiRequest((Activity) owner.context, "School", "AddQuestionsToExam");
                        request.put("Exam_id", owner.examId);
                        try {
                            JSONObject params = request.params;
                            params.put("Questions", questionsList);
                        } catch (JSONException e) {
                        }
                        request.send(new RemoveQuestionListener(this));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // When the adapter is not editable, no request is sent here; a confirmation
                    // dialog with a fixed title and message is shown instead, and a
                    // RemoveQuestionListener is passed to it.
                    DialogUtils.showConfirmDialog((Activity) owner.context, "حذف سوال", "جهت حذف سوال اطمینان دارید؟", new RemoveQuestionListener(this));
                }
                return;
        }
    }

    public OptionClickListener(QuestionListAdapter adapter, JSONObject question, int pos, int key) {
        this.action = key;
        this.owner = adapter;
        this.question = question;
        this.position = pos;
    }
}
