/*
 * Screen that shows a user's result for an exam. onCreate parses the "Params" extra, draws 1.5 dp
 * outlines in five fixed colours around five text views and calls loadResults. loadResults sends
 * Exam_id and User_id to the "GetExamAnswers" action, and the reply goes to a q0_2 handler built
 * with case 10.
 */
package ir.meltavel.etodplus;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.q0_2;

import com.gturedi.views.StatefulLayout;

import app.base.ClickListener;
import app.base.BaseActivity;

import app.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

public class ExamResult extends BaseActivity {

    public StatefulLayout stateLayout;
    public JSONObject params = new JSONObject();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String paramsText = "{\"Exam_Name\":\"آزمون تستی\",\"Exam_id\":\"5e837cbd73fdf917ece55822\",\"School_id\":\"5e4ed5e957b7311170259514\"}";
        if (getIntent().getExtras() != null) {
            paramsText = getIntent().getExtras().getString("Params", "{}");
        }
        try {
            params = new JSONObject(paramsText);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // The layout must be set before the five background casts below. Each of those views needs
        // a GradientDrawable background or the cast throws. The stroke width is 1.5 dp converted
        // to pixels by MediaUtils.dpToPx, and the colours are packed ARGB ints.
        setContentView(R.layout.layout_examresult);
        findViewById(R.id.closepage).setOnClickListener(new ClickListener(this, 25));
        ((GradientDrawable)findViewById(R.id.textView26).getBackground()).setStroke(MediaUtils.dpToPx(1.5f,this),-12503214);
        ((GradientDrawable)findViewById(R.id.textView27).getBackground()).setStroke(MediaUtils.dpToPx(1.5f,this),-9329784);
        ((GradientDrawable)findViewById(R.id.textView28).getBackground()).setStroke(MediaUtils.dpToPx(1.5f,this),-6192004);
        ((GradientDrawable)findViewById(R.id.textView29).getBackground()).setStroke(MediaUtils.dpToPx(1.5f,this),-4084080);
        ((GradientDrawable)findViewById(R.id.textView30).getBackground()).setStroke(MediaUtils.dpToPx(1.5f,this),-7631987);
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        loadResults();
    }

    public final void loadResults() {
        stateLayout.d();
        try {
            // User_id is optional in params. Without it, an empty string is sent under that key.
            String userId = "";
            if (params.has("User_id"))
                userId = params.getString("User_id");

            org.json.JSONObject data = new JSONObject();
            // A missing Exam_id throws to the outer catch, so no request is sent.
            String examId = params.getString("Exam_id");
            try {
                data.put("Exam_id", examId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                data.put("User_id", userId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            q0_2 handler = new q0_2(this, 10);

            try {
                // Same action the answers screen uses, but this request also carries User_id.
                // Exceptions from sendRequest are dropped.
                SocketManager.sendRequest(15, this, handler, "App", "GetExamAnswers", data);
            } catch (Exception e) {
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

}
