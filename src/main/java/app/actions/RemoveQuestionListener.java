/*
 * Removes a question from an exam on the server, then from the list on screen. onConfirm sends a
 * School/RemoveQuestionFromExam request with the owner's exam id and the question's _id. onSuccess
 * then deletes that same question object from the owner's item array and redraws the list. The
 * adapter given to the constructor is the only state: it supplies the owner list, its context and
 * exam id, and the question. Cancel and failure do nothing, so the list stays unchanged.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;

import app.action.ActionHandler;
import app.callbacks2.ActionCallback;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveQuestionListener implements ApiCallback, ActionCallback {

    /**
     * Supplies the list owner (its items, context and examId) and the question this listener acts
     * on.
     */
    public final OptionClickListener adapter;

    public RemoveQuestionListener(OptionClickListener adapter) {
        this.adapter = adapter;
    }

    /**
     * The question is found again, as its bound position may be stale. notifyDataSetChanged then
     * rebinds every row, so the indices shift afterwards.
     */
    @Override
    public void onSuccess(Context context, JSONObject response) {
        OptionClickListener adapter = this.adapter;
        // An add answered before this one has already shifted the rows after it.
        for (int i = 0; i < adapter.owner.items.length(); i++) {
            // Matched by reference with ==, so only the very same JSONObject instance counts; if
            // none matches, nothing is removed but the list is still redrawn.
            if (adapter.owner.items.opt(i) == adapter.question) {
                adapter.owner.items.remove(i);
                break;
            }
        }
        adapter.owner.notifyDataSetChanged();
    }

    /**
     * The owner's context is cast to Activity, so the owner must have been built with an Activity;
     * otherwise the cast throws before any request is made.
     */
    @Override
    public void onConfirm() {
        OptionClickListener adapter = this.adapter;
        try {
            Activity activity = (Activity) adapter.owner.context;
            String mainServer = SocketManager.NOT_HAND_SHAKED;
            ApiRequest request = new ApiRequest(activity, "School", "RemoveQuestionFromExam");
            request.addParam("Exam_id", adapter.owner.examId);
            request.addParam("Question_id", adapter.question.getString("_id"));
            request.send(new ActionHandler(this, 9));
        }
        catch (JSONException ex) {
            // A question without an _id makes getString throw before send, so no request goes out
            // and only the stack trace is printed.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancel() { }

    @Override
    public void onFailure(Context context, String eventType) { }

}
