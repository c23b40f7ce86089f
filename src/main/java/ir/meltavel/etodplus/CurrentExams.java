package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import com.gturedi.views.StatefulLayout;

import app.action.ActionHandler;
import app.base.BaseActivity;
import app.etod.socket.SocketManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A teacher's running exams (Params {User_id}); a tap on one opens its students (ExamStudents).
 * The reply {Success, Exams} is shown by TaskRunnable 12.
 */
public class CurrentExams extends BaseActivity {

    public StatefulLayout statefulLayout;
    public JSONObject params = new JSONObject();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = readParams();
        setContentView(R.layout.layout_defaultlistpage);
        ((TextView) findViewById(R.id.pagetitle)).setText(getResources().getString(R.string.screens_currentexams));
        findViewById(R.id.closepage).setOnClickListener(v -> finish());
        statefulLayout = findViewById(R.id.stateful);
        loadData();
    }

    public final void loadData() {
        statefulLayout.d();
        SocketManager.sendRequest(15, this, new ActionHandler(this, 21), "School", "GetCurrentExams", params);
    }
}
