package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;
import app.callbacks2.ExamActionClickListener;
import app.callbacks2.ExamPerformCallback;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;
import app.ui.widget.ActionTask;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student takes an exam (Params {Exam_id, Exam_Name}): started by the student, with the camera
 * allowed, the exam is opened on the server (School/StartStudentExam); its questions are answered one by one
 * (MenuAdapter sends each answer), a timer counts the remaining time down and ends the exam
 * (School/EndStudentExam) when it runs out.
 */
public class ExamPerform extends BaseActivity {

    /**
     * The exam being taken; cleared when its screen closes.
     */
    public static ExamPerform current = null;

    public StatefulLayout stateLayout;
    public JSONObject params = new JSONObject();
    public String studentExamId = "";
    public boolean rasti = false;

    /**
     * The remaining time; ActionTask 4 counts it down once a second.
     */
    public int days = 0;
    public int hours = 0;
    public int minutes = 0;
    public int seconds = 0;
    public int counter = 0;
    public boolean autoSave = false;
    public boolean ended = false;
    public Timer timer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = readParams();
        setContentView(R.layout.activity_examperform);
        current = this;
        stateLayout = findViewById(R.id.stateful);
        ((TextView) findViewById(R.id.examname)).setText(params.optString("Exam_Name", ""));
        findViewById(R.id.closepage).setOnClickListener(new ExamActionClickListener(this, 0));
        findViewById(R.id.questions).setVisibility(View.GONE);
        findViewById(R.id.timerholder).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.examtext)).setText(params.optString("EventTitle", params.optString("Exam_Name", "")));
        // Start asks for confirmation, then for the camera the exam is watched through
        // (q0_2 4, callbacks.MultiCallback 13 calls onCameraAllowed).
        Button start = findViewById(R.id.startexam);
        start.setVisibility(View.VISIBLE);
        start.setText("شروع آزمون");
        start.setOnClickListener(new ExamActionClickListener(this, 1));
        stateLayout.a();
    }

    /**
     * Opens the exam on the server; ExamPerformCallback shows the reply (ResponseTask 10).
     */
    public final void onCameraAllowed() {
        stateLayout.d();
        JSONObject data = new JSONObject();
        try {
            data.put("Exam_id", params.getString("Exam_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, new ExamPerformCallback(this, 0), "School", "StartStudentExam", data);
    }

    /**
     * Shows the opened exam {Exam {Duration}, FinDay, FinHour, FinMin, FinSec, Questions,
     * Options, AutoSave?}: the questions with the answers already given, and the remaining time.
     */
    public static void showPerform(ExamPerform perform, JSONObject exam) {
        try {
            perform.days = exam.getInt("FinDay");
            perform.hours = exam.getInt("FinHour");
            perform.minutes = exam.getInt("FinMin");
            perform.seconds = exam.getInt("FinSec");
            perform.autoSave = exam.optBoolean("AutoSave", false);
            String examText = "مدت زمان پاسخگویی :" + MediaUtils.toArabicDigits(exam.getJSONObject("Exam").getString("Duration")) + " دقیقه ";
            ((TextView) perform.findViewById(R.id.examtext)).setText(examText);
            perform.findViewById(R.id.timerholder).setVisibility(View.VISIBLE);

            org.json.JSONArray questions = exam.getJSONArray("Questions");
            org.json.JSONArray answers = exam.has("Options") ? exam.getJSONArray("Options") : new org.json.JSONArray();
            for (int idx = 0; idx < questions.length(); idx++) {
                for (int j = 0; j < answers.length(); j++) {
                    if (questions.getJSONObject(idx).getString("_id").equals(answers.getJSONObject(j).optString("Question_id"))) {
                        questions.getJSONObject(idx).put("Selected", answers.getJSONObject(j).getInt("Option"));
                        break;
                    }
                }
            }
            RecyclerView list = perform.findViewById(R.id.questions);
            list.setVisibility(View.VISIBLE);
            list.setHasFixedSize(true);
            list.setLayoutManager(new LinearLayoutManager(perform));
            list.setAdapter(new app.popup.MenuAdapter(questions, perform, perform.params.getString("Exam_id")));

            Button end = perform.findViewById(R.id.startexam);
            end.setVisibility(View.VISIBLE);
            end.setText("اتمام");
            end.setOnClickListener(new ExamActionClickListener(perform, 2));

            perform.update();
            perform.timer = new Timer();
            perform.timer.schedule(new ActionTask(perform, 4), 1000, 1000);
            perform.takePicture();
        } catch (Exception e) {
            e.printStackTrace();
        }
        perform.stateLayout.a();
    }

    /**
     * The camera the exam asked for photographs the student (as the exam opens, and when its
     * teacher asks); onActivityResult sends the picture.
     */
    public final void takePicture() {
        startActivityForResult(new android.content.Intent("android.media.action.IMAGE_CAPTURE"), 7051);
    }

    /**
     * Shows the remaining time, or that the time is over.
     */
    public final void update() {
        TextView remain = findViewById(R.id.examtext);
        if (ended) {
            remain.setText("زمان آزمون به پایان رسید");
            findViewById(R.id.questions).setVisibility(View.GONE);
            findViewById(R.id.startexam).setVisibility(View.GONE);
            return;
        }
        String text = remain.getText().toString();
        int cut = text.indexOf("\n");
        if (cut >= 0) {
            text = text.substring(0, cut);
        }
        String left = (days > 0 ? days + " روز " : "") + String.format("%02d:%02d", hours, minutes);
        remain.setText(text + "\nزمان باقیمانده : " + MediaUtils.toArabicDigits(left));
    }

    /**
     * Tells the server how much time is left (every ten seconds when the exam asks for it).
     */
    public final void saveProgress(boolean finished) {
        JSONObject data = new JSONObject();
        try {
            data.put("StudentExam_id", studentExamId);
            data.put("Exam_id", params.optString("Exam_id"));
            data.put("Remain", ((days * 24 + hours) * 60 + minutes) * 60 + seconds);
            data.put("Finished", finished);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, null, "School", "SaveStudentExam", data);
        counter++;
    }

    /**
     * The time is over: the exam is ended on the server once.
     */
    public final void endExam() {
        if (ended) {
            return;
        }
        ended = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("Exam_id", params.optString("Exam_id"));
            data.put("StudentExam_id", studentExamId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, null, "School", "EndStudentExam", data);
    }

    /**
     * The camera's picture is written to a file that ExamFileCallback uploads and reports for the
     * sitting (School/SendStudentExamImage).
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 7051 || resultCode != RESULT_OK || data == null || !(data.getParcelableExtra("data") instanceof android.graphics.Bitmap)) {
            return;
        }
        java.io.File file = new java.io.File(getCacheDir(), "exam_" + studentExamId + "_" + System.currentTimeMillis() + ".jpg");
        app.callbacks2.ExamFileCallback callback = new app.callbacks2.ExamFileCallback(this, file, true);
        if (MediaUtils.saveCameraPicture(data, file)) {
            callback.onCompleted();
        } else {
            callback.onFailed();
        }
    }

    @Override
    public final void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
