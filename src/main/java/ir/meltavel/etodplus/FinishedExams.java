package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.q0_2;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;
import app.etod.socket.SocketManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A student's finished exams with their scores (Params {User_id}); the reply {Success, Rows} is
 * shown by ResponseTask 21 (q0_2 18), a tap on a row opens its result.
 */
public class FinishedExams extends BaseActivity {

    public StatefulLayout stateLayout;
    public JSONObject params = new JSONObject();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = readParams();
        setContentView(R.layout.layout_defaultlistpage);
        ((TextView) findViewById(R.id.pagetitle)).setText(getResources().getString(R.string.screens_finishedexams));
        findViewById(R.id.closepage).setOnClickListener(v -> finish());
        stateLayout = findViewById(R.id.stateful);
        loadData();
    }

    public final void loadData() {
        stateLayout.d();
        SocketManager.sendRequest(15, this, new q0_2(this, 18), "School", "GetFinishedExams", params);
    }
}
