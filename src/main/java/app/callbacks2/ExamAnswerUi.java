/*
 * Routes JSON request results and exam dialog events to an ExamAnswer screen: responses and errors
 * become ResponseTask codes 8 and 9 run on its UI thread, while a confirm finishes the activity
 * and start and cancel do nothing.
 */
package app.callbacks2;

import android.content.Context;

import app.actions.ResponseTask;
import app.etod.socket.JsonEventListener;
import ir.meltavel.etodplus.ExamAnswer;

import org.json.JSONObject;

public final class ExamAnswerUi implements JsonEventListener, ExamCallback {
    /** the exam-answer activity whose UI is updated */
    public final ExamAnswer answer;

    public ExamAnswerUi(ExamAnswer answer) {
        this.answer = answer;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(Context context, JSONObject response) {
        // Once the activity is destroyed, the response is dropped, so no task is queued against a
        // dead screen.
        if (answer.isDestroyed()) return;
        answer.runOnUiThread(new ResponseTask(this, 8, response));
    }

    @Override
    public void onError(Context context, String title, String message) {
        if (answer.isDestroyed()) return;
        // Only the error title reaches the UI task; the message argument is not used.
        answer.runOnUiThread(new ResponseTask(this, 9, title));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        answer.finish();
    }
}
