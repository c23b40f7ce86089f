/*
 * Receives socket JSON replies for an exam questions screen and hands them to the UI thread as
 * ResponseTask runnables. Kind 0 stores each reply in the screen's pendingParams and posts task
 * 12, or 13 on error; any other kind posts 14 or 15 and stores nothing. onStart does nothing, and
 * no runnable is posted once the screen is destroyed.
 */
package app.callbacks2;

import android.content.Context;

import app.actions.ResponseTask;
import app.etod.socket.JsonEventListener;
import ir.meltavel.etodplus.ExamQuestions;

import org.json.JSONObject;

public final class ExamQuestionsCallback implements JsonEventListener {
    // Selects which response handling this instance performs.
    public final int kind;
    public final ExamQuestions questions;

    @Override
    public void onStart() {

    }

    @Override
    public void onResponse(final Context context, final JSONObject data) {
        switch (kind) {
            case 0: {
                // pendingParams is written before the destroyed check, so it changes even when no
                // task is posted.
                questions.pendingParams = data;
                if (!questions.isDestroyed()) questions.runOnUiThread(new ResponseTask(this, 12, data));

                return;
            }
            default: {
                if (!questions.isDestroyed()) questions.runOnUiThread(new ResponseTask(this, 14, data));

                return;
            }
        }
    }

    @Override
    public void onError(final Context context, final String data, final String fullPayload) {
        switch (kind) {
            case 0: {
                // Error tasks carry only the message string, not the full payload.
                if (!questions.isDestroyed()) questions.runOnUiThread(new ResponseTask(this, 13, data));

                return;
            }
            default: {
                if (!questions.isDestroyed()) questions.runOnUiThread(new ResponseTask(this, 15, data));

                return;
            }
        }
    }

    public ExamQuestionsCallback(final ExamQuestions questions, final int kind) {
        this.kind = kind;
        this.questions = questions;
    }
}
