/*
 * Handles clicks on the exam question screen. Action 1 requests the lesson seasons of the selected
 * base from the server, and every other action closes the screen with RESULT_CANCELED.
 */
package app.callbacks2;

import android.view.View;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.ExamSelectQuestion;

import org.json.JSONException;

/**
 * callback for ExamSelectQuestion
 */
public final class ExamSelectClickListener implements View.OnClickListener {
    public final ExamSelectQuestion question;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (this.action) {

            case 0:
                // setResult(0) is Activity.RESULT_CANCELED. The default branch does the same.
                this.question.setResult(0);
                this.question.finish();
                break;


            case 1:
                String key;
                try {
                    key = SocketManager.NOT_HAND_SHAKED;
                    ApiRequest apiRequest = new ApiRequest(this.question, "School", "GetBaseLessonSeasons");
                    // A missing Base in params throws JSONException before send, so no request
                    // goes out and the screen stays open. The reply goes to q0_2 with code 12.
                    apiRequest.addParam("_ParentID", "#");
                    apiRequest.addParam("Base_id", this.question.params.getString("Base"));
                    apiRequest.send(new androidx.recyclerview.widget.q0_2(this, 12));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            default:
                this.question.setResult(0);
                this.question.finish();
                break;
        }
    }

    public ExamSelectClickListener(ExamSelectQuestion question, int i) {
        this.action = i;
        this.question = question;
    }
}
