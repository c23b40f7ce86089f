/*
 * Handles both the server result and the user's confirm for an exam whose file and ExamPerform
 * activity are reached through holder.e as an ExamFileCallback. A response deletes the local file.
 * An error posts a DeleteRunnable of kind 12 to the UI thread and then deletes the file. Confirm
 * clears ExamPerform.current and finishes the activity.
 */
package app.callbacks2;

import android.content.Context;

import ir.meltavel.etodplus.ExamPerform;

import org.json.JSONObject;

import app.etod.socket.JsonEventListener;

import tasks.DeleteRunnable;

public final class ExamDeleteCallback implements ExamCallback, JsonEventListener {
    public final androidx.recyclerview.widget.q0_2 holder;
    public ExamDeleteCallback(androidx.recyclerview.widget.q0_2 apkHandler) {
        this.holder = apkHandler;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(Context context, JSONObject response) {
        ((ExamFileCallback)holder.e).file.delete();
    }

    @Override
    public void onError(Context context, String error_message, String url) {
        // When the activity is destroyed or finishing, the method returns before deleting, so the
        // file is kept in that case.
        if(((ExamFileCallback)holder.e).perform.isDestroyed()||((ExamFileCallback)holder.e).perform.isFinishing())
            return;
        ((ExamFileCallback)holder.e).perform.runOnUiThread(new DeleteRunnable(this, 12));
        ((ExamFileCallback)holder.e).file.delete();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {

        // The static current reference is cleared before finishing, so it no longer points at the
        // closing activity.
        ExamPerform.current=null;

        ((ExamFileCallback)holder.e).perform.finish();
    }
}
