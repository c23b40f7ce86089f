/*
 * Connects an ExamPerform activity to request results and a confirm action. Responses and errors
 * are posted to the UI thread as ResponseTask kinds 10 and 11, carrying the JSON or the error
 * message. All three confirm branches do the same thing: clear ExamPerform.current and finish the
 * activity.
 */
package app.callbacks2;

import android.content.Context;

import ir.meltavel.etodplus.ExamPerform;

import org.json.JSONObject;

import app.actions.ResponseTask;
import app.etod.socket.JsonEventListener;

public final class ExamPerformCallback implements ExamCallback, JsonEventListener {
    public final int kind;
    public final ExamPerform perform;
public ExamPerformCallback(ExamPerform perform,int kind)
{
    this.perform=perform;
    this.kind=kind;
}
@Override
public void onConfirm() {

    switch (kind)
    {
        case 0:
    ExamPerform.current=null;
    perform.finish();
    break;case 1:
            ExamPerform.current=null;
            perform.finish();

            break;
default:
    ExamPerform.current=null;
    perform.finish();


    }
}

@Override
public void onStart() {

}

@Override
public void onResponse(Context context, JSONObject response) {
    // Results that arrive after the activity is destroyed are dropped. Only isDestroyed is
    // checked, so an activity that is finishing still receives the task.
    if(perform.isDestroyed())
        return;

    perform.runOnUiThread(new ResponseTask(this,10,response));
}

@Override
public void onError(Context context, String error_message, String url) {
    if(perform.isDestroyed())
        return;

    perform.runOnUiThread(new ResponseTask(this,11,error_message));
}

@Override
public void onCancel() {

}
}
