package app.actions;

import android.app.Activity;
import android.content.Context;

import app.action.ActionHandler;
import app.callbacks2.ActionCallback;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirm-dialog callback that is also handed to the removal request as its response target.
 */
public final class QuestionRemoveCallback implements ApiCallback, ActionCallback {

    public final QuestionOrderClickListener state;

    public QuestionRemoveCallback(QuestionOrderClickListener state) {
        this.state = state;
    }

    /**
     * Cancelling does nothing; the list is unchanged.
     */
    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        QuestionOrderClickListener orderClickListener = this.state;
        try {
            Activity activity = (Activity) orderClickListener.owner.context;
            String str = SocketManager.NOT_HAND_SHAKED;
            // Exam_id and the question's "_id" are sent; a missing "_id" is logged and no request
            // goes out.
            ApiRequest Api = new ApiRequest(activity, "School", "RemoveQuestionFromExam");
            Api.addParam("Exam_id", (String) orderClickListener.owner.examId);
            Api.addParam("Question_id", orderClickListener.question.getString("_id"));
            Api.send(new ActionHandler(this, 6));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored, so the row stays in the list.
     */
    @Override
    public final void onFailure(Context context, String str) {
    }

    /**
     * Removes state's question wherever it now is and redraws the whole list rather than one
     * row.
     */
    @Override
    public final void onSuccess(Context context, JSONObject jSONObject) {
        QuestionOrderClickListener orderClickListener = this.state;
        removeQuestion();
        orderClickListener.owner.notifyDataSetChanged();
    }

    /**
     * The question is looked up again, since a removal answered before this one may have moved it
     * from the order it was bound at.
     */
    public final void removeQuestion() {
        JSONArray items = (JSONArray) this.state.owner.items;
        for (int i = 0; i < items.length(); i++) {
            if (items.opt(i) == this.state.question) {
                items.remove(i);
                return;
            }
        }
    }
}
