package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ResponseHandler;
import app.callbacks2.MultiClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

/**
 * Shows one student's snapshots for one exam. The latest created instance is kept in a static
 * field until it is destroyed.
 */
public class StudentSnapshots extends BaseActivity {
    public static StudentSnapshots instance = null;
    public JSONObject params;
    public JSONObject snapshotList;
    public RecyclerView recyclerView;
    public StatefulLayout statefulLayout;
    public String examId;
    public String userId;

    /**
     * Requests snapshots for examId and userId. The reply is handled with code 15.
     */
    public final void loadSnapshots() {
        statefulLayout.a();
        statefulLayout.d();
        String sessionID = SocketManager.NOT_HAND_SHAKED;
        JSONObject params = new JSONObject();

        try {
            params.put("Exam_id", examId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            params.put("User_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseHandler callback = new ResponseHandler(StudentSnapshots.this ,15);
        try {
            SocketManager.sendRequest(15, this, callback, "App", "GetStudentSnapshots", params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Appends one snapshot from j, which must hold "snapshot", "ImageTime" and "Persist".
     * snapshotList must already contain "List". With an empty list, the snapshot is simply
     * appended. Example: [A persist, B not persist] plus C gives [A, C] and
     * notifyItemChanged(1). [A persist] plus C gives [A, C] and notifyItemInserted(1).
     */
    public final void addSnapshot(JSONObject j) {
        try {
            JSONArray l = snapshotList.getJSONArray("List");

            // A trailing non-persistent snapshot is replaced instead of appended to
            boolean insert = true;
            if (l.length() > 0 && !l.getJSONObject(l.length() - 1).getBoolean("Persist")) {
                l.remove(l.length() - 1);
                insert = false;
            }

            JSONObject i = new JSONObject();
            i.put("Image", j.getString("snapshot"));
            i.put("ImageTime", j.getString("ImageTime"));
            i.put("Persist", j.getBoolean("Persist"));
            // Putting at index length() appends to the end.
            l.put(l.length(), i);
            if (!insert) {
                recyclerView.getAdapter().notifyItemChanged(l.length() - 1);
            } else {
                recyclerView.getAdapter().notifyItemInserted(l.length() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.layout_defaultlistpage);

        findViewById(R.id.closepage).setOnClickListener(new MultiClickListener(this, 15));

        String paramsJ = "";
        if ((getIntent().getExtras() != null)) {
            paramsJ = getIntent().getExtras().getString("Params", "{}");
        }

        try {
            params = new JSONObject(paramsJ);
        } catch (JSONException e) {
            finish();
            return;
        }

        try {
            ((TextView) findViewById(R.id.pagetitle)).setText("تصاویر دانش آموز  : " + params.getString("Name"));
            examId = params.getString("Exam_id");
            userId = params.getString("User_id");
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        statefulLayout = findViewById(R.id.stateful);
        loadSnapshots();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
