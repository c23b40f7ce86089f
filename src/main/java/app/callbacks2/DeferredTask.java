package app.callbacks2;

import app.actions.ResponseTask;

import org.json.JSONArray;

/**
 * A step posted to a list's handler to run once the list has finished its layout pass. Kind 7:
 * owner is app.actions.ResponseTask 18, whose page of questions (payload) is appended to
 * ExamSelectQuestion's question adapter.
 */
public final class DeferredTask implements Runnable {
    public final Object owner;
    public final int kind;

    public DeferredTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ResponseTask task = (ResponseTask) owner;
        ((JsonResponseHandler) task.target).question.questionAdapter.appendItems((JSONArray) task.payload);
    }
}
