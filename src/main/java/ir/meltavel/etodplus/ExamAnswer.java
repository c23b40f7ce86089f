/*
 * Screen that loads a user's answers for an exam and shows its questions with the chosen options
 * marked. onCreate parses the "Params" extra, or a built-in default, then loadAnswers sends
 * Exam_id to the "GetExamAnswers" action with an ExamAnswerUi handler. showExam fills the timer
 * text, turns the start button into a finish button and passes the exam's Questions and Options
 * arrays to showQuestions. showQuestions merges the chosen options into the questions and binds
 * them to the list.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ExamAnswerClickListener;
import app.callbacks2.ExamAnswerUi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import dialogs.DialogUtils;

public class ExamAnswer extends BaseActivity {

    public StatefulLayout stateLayout;
    /**
     * Starts as an empty object, so a parse failure in onCreate leaves it non-null. loadAnswers
     * then fails on the missing Exam_id and sends nothing.
     */
    public JSONObject params = new JSONObject();
    public String paramsText;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        paramsText = "{\"Exam_id\":\"5efa5b3e4019763468a490c1\",Exam_Name:'test'}";

        if (getIntent().getExtras() != null) {
            paramsText = getIntent().getExtras().getString("Params", "{}");
        }
        try {
            params = new JSONObject(paramsText);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        // Params are parsed before the layout is set. The layout must exist before loadAnswers
        // touches stateLayout.
        setContentView(R.layout.activity_examperform);
        findViewById(R.id.closepage).setOnClickListener(new ExamAnswerClickListener(this, 0));
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        loadAnswers();
    }

    public final void loadAnswers() {
        stateLayout.d();
        try {
            JSONObject data = new JSONObject();
            String examId = params.getString("Exam_id");
            try {
                data.put("Exam_id", examId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            ExamAnswerUi handler = new ExamAnswerUi(this);
            try {
                SocketManager.sendRequest(15, this, handler, "App", "GetExamAnswers", data);
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * When questions is empty, an alert is shown and the list is left unbound. Otherwise each
     * question gets a "Selected" field holding the Option of the first answer whose Question_id
     * equals the question's _id; questions with no match get none. The objects are changed in
     * place, so the adapter sees the merged values. Example: question _id "a" and answer
     * {Question_id:"a", Option:3} give Selected 3.
     */
    public final void showQuestions(JSONArray questions, JSONArray answers)
    {
        app.popup.MenuAdapter listAdapter;
        RecyclerView list = (RecyclerView) findViewById(R.id.questions);
        if(questions.length()==0){
            ExamAnswerUi handler = new ExamAnswerUi(this);
            try {
                DialogUtils.showAlert(this, "آزمون", "هیچ سوالی در این آزمون وجود ندارد", handler);
            } catch (Exception e) {
            }
            return;
        }
        for (int idx = 0; idx < questions.length(); idx++) {
            for (int j = 0; j < answers.length(); j++) {
                // A pair with a missing field or a non-integer Option is skipped silently, and the
                // search goes on.
                try {
                    if (questions.getJSONObject(idx).getString("_id").equals(answers.getJSONObject(j).getString("Question_id"))) {
                        questions.getJSONObject(idx).put("Selected",answers.getJSONObject(j).getInt("Option"));
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        try {
            // The adapter receives the merged array and the Exam_id. A missing Exam_id leaves the
            // list without an adapter.
            listAdapter = new app.popup.MenuAdapter(questions, this, params.getString("Exam_id"));
            list.setHasFixedSize(true);
            list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
            list.setAdapter(listAdapter);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Static entry point for filling the screen from an exam reply. It needs "Exam" with
     * "Duration", plus FinDay, FinHour, FinMin and FinSec at the top level. The first missing
     * field aborts the rest of the block.
     */
    public static void showExam(ExamAnswer examAnswer, JSONObject exam) {
        try {
            examAnswer.findViewById(R.id.timerholder).setVisibility(View.VISIBLE);
            examAnswer.findViewById(R.id.questions).setVisibility(View.VISIBLE);
            examAnswer.findViewById(R.id.startexam).setVisibility(View.VISIBLE);
            ((Button) examAnswer.findViewById(R.id.startexam)).setText("اتمام");
            ((Button) examAnswer.findViewById(R.id.startexam)).setOnClickListener(new ExamAnswerClickListener(examAnswer, 1));
            String examText="مدت زمان پاسخگویی :"+app.media.MediaUtils.toArabicDigits(exam.getJSONObject("Exam").getString("Duration"))+" دقیقه ";
            examText += "\nزمان باقیمانده : ";
            // the remaining time fields must be present, and are shown as day:hour:min:sec
            exam.getInt("FinDay");
            exam.getInt("FinHour");
            exam.getInt("FinMin");
            exam.getInt("FinSec");
            // The parts are joined without zero padding: FinDay 0, FinHour 2, FinMin 5 and FinSec
            // 9 give "0:2:5:9" before digit conversion.
            examText += app.media.MediaUtils.toArabicDigits(exam.getInt("FinDay") + ":" + exam.getInt("FinHour")
                    + ":" + exam.getInt("FinMin") + ":" + exam.getInt("FinSec"));
            ((TextView) examAnswer.findViewById(R.id.examtext)).setText(examText);

            examAnswer.showQuestions(exam.getJSONArray("Questions"), exam.getJSONArray("Options"));
        } catch (Exception ignored) {
        }
        // Runs whether or not the block above threw, so this stateLayout call also happens on a
        // malformed reply.
        examAnswer.stateLayout.a();
    }
}
