/*
 * Click handler for the exam questions screen whose action code picks one of three behaviours:
 * return to the caller with an edit command, open the question picker, or ask the server for
 * lesson seasons.
 */
package app.callbacks2;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.q0_2;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import ir.meltavel.etodplus.ExamQuestions;
import ir.meltavel.etodplus.ExamSelectQuestion;

import org.json.JSONException;

public final class ExamClickListener implements View.OnClickListener {
    public final ExamQuestions exam;
    public final int action;

    public ExamClickListener(ExamQuestions exam, int action) {
        this.action = action;
        this.exam = exam;

    }

    public final void onClick(View view) {
        Intent intent;
        switch(this.action) {
            case 0:
                intent = new Intent();

                try {
                    // Builds a JSON-like literal with single quotes, so School_id "12" gives
                    // {School_id:'12'}; if the key is missing the exception is only printed,
                    // Params is left out, and the activity still returns and finishes.
                    intent.putExtra("Params", "{School_id:'" + exam.params.getString("School_id") + "'}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                intent.putExtra("Command", "TeacherExam");
                intent.putExtra("Action", "Init");
                intent.putExtra("Message", "ویرایش سوالات");
                exam.setResult(-1, intent);
                exam.finish();
                break;
            case 1:
                intent = new Intent(exam, ExamSelectQuestion.class);
                intent.putExtra("Params", exam.pendingParams.toString());
                // The picker's answer comes back to ExamQuestions under request code 4780.
                exam.startActivityForResult(intent, 4780);
                break;
            default:
                String notHandShaked = SocketManager.NOT_HAND_SHAKED;
                ApiRequest request = new ApiRequest(exam, "School", "GetBaseLessonSeasons");
                request.addParam("_ParentID", "#");
                request.addParam("Base_id", exam.pendingText);
                ApiRequest sending = request;
                sending.send(new q0_2(this, 8));
        }

    }
}
