/*
 * Screen for managing the questions of one exam. It first requests the exam's parameters from the
 * "School" module's "GetExamParams" action. loadQuestions requests the question list from
 * "App"/"GetExamQuestions". Both send only Exam_id and hand the reply to an ExamQuestionsCallback,
 * told apart by case 0 or 1. Returning from an activity started with request code 4780 sends a
 * fresh question request.
 */
package ir.meltavel.etodplus;

import android.content.Intent;
import android.os.Bundle;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ExamClickListener;
import app.callbacks2.ExamQuestionsCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import tree.TreeNode;

public class ExamQuestions extends BaseActivity {

    public StatefulLayout stateLayout;
    /**
     * Empty until onCreate parses the extras. A parse failure leaves it empty, so neither loader
     * sends anything.
     */
    public JSONObject params = new JSONObject();

    public String paramsText;
    public TreeNode listAdapter;
    public String pendingText;
    public JSONObject pendingParams;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        paramsText = "{\"Exam_Name\":\"آزمون تستی\",\"Exam_id\":\"5e837cbd73fdf917ece55822\",\"School_id\":\"5e4ed5e957b7311170259514\"}";

        if (getIntent().getExtras() != null) {
            paramsText = getIntent().getExtras().getString("Params", "{}");
        }
        try {
            params = new JSONObject(paramsText);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.layout_addrandomqustion);
        // The three buttons share one listener class and differ only by case number 0, 1 or 2.
        findViewById(R.id.closepage).setOnClickListener(new ExamClickListener(this, 0));
        findViewById(R.id.selectquestion).setOnClickListener(new ExamClickListener(this, 1));
        findViewById(R.id.addquestion).setOnClickListener(new ExamClickListener(this, 2));
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        // Only the parameters are requested here; onCreate does not call loadQuestions.
        loadParams();


    }

    public final void loadParams() {
        stateLayout.d();
        try {
            JSONObject data = new JSONObject();
            String examId = params.getString("Exam_id");
            try {
                data.put("Exam_id", examId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            ExamQuestionsCallback handler = new ExamQuestionsCallback(this, 0);
            try {
                SocketManager.sendRequest(15, this, handler, "School", "GetExamParams", data);
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void loadQuestions() {
        stateLayout.d();
        try {
            JSONObject data = new JSONObject();
            String examId = params.getString("Exam_id");
            try {
                data.put("Exam_id", examId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            ExamQuestionsCallback handler = new ExamQuestionsCallback(this, 1);
            try {
                SocketManager.sendRequest(15, this, handler, "App", "GetExamQuestions", data);
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for this request code whatever the result code is, so a cancelled child screen
        // also triggers a new question request. The super call still runs for every request code.
        if (requestCode == 4780) loadQuestions();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
