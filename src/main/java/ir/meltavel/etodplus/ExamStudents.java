package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q0_2;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;
import app.callbacks2.ExamClickListener2;
import app.etod.socket.SocketManager;
import app.fonts.TaskRunnable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A teacher follows an exam (Params {Exam_id, Exam_Title}): its students with their state, score
 * and the camera's last snapshot (ResponseTask 20 shows the list, q0_2 15 binds a row); the
 * teacher can ask every student for a new snapshot. Pushes about the exam's students update the
 * rows (TaskRunnable 13).
 */
public class ExamStudents extends BaseActivity {

    public static ExamStudents instance = null;

    public StatefulLayout stateLayout;
    public RecyclerView recyclerView;
    public JSONObject params = new JSONObject();

    /**
     * The last list the server sent {List}; pushes change its rows in place.
     */
    public JSONObject response = new JSONObject();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = readParams();
        setContentView(R.layout.activity_examstudents);
        instance = this;
        ((TextView) findViewById(R.id.pagetitle)).setText(params.optString("Exam_Title", ""));
        findViewById(R.id.closepage).setOnClickListener(new ExamClickListener2(this, 1));
        findViewById(R.id.requestpictures).setOnClickListener(new ExamClickListener2(this, 0));
        stateLayout = findViewById(R.id.stateful);
        loadData();
    }

    public final void loadData() {
        stateLayout.d();
        JSONObject data = new JSONObject();
        try {
            data.put("Exam_id", params.getString("Exam_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, new q0_2(this, 16), "School", "GetExamStudents", data);
    }

    /**
     * A push about this exam's students (Exam_StudentAdd, Exam_StudentUpdate,
     * Exam_StudentSnapshotChanged); returns whether the open page took it.
     */
    public static boolean handleExamEvent(JSONObject event) {
        final ExamStudents page = instance;
        String type = event.optString("Type");
        if (page == null || page.isDestroyed() || page.isFinishing() || !type.startsWith("Exam_Student")) {
            return false;
        }
        if (!event.optString("Exam_id").equals(page.params.optString("Exam_id"))) {
            return false;
        }
        if (page.recyclerView == null || page.recyclerView.getAdapter() == null) {
            return false;
        }
        page.runOnUiThread(new TaskRunnable(page, type, event, 13));
        return true;
    }

    @Override
    public final void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
