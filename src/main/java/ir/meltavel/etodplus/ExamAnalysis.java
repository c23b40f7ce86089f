/*
 * Screen that asks the server for an analysis report of one exam. onCreate parses the "Params"
 * extra into params, adds Exam_Name to the page title and calls loadAnalysis. loadAnalysis sends
 * the Exam_id to the "GetExamAnalysis" action through SocketManager, with an ActionHandler for the
 * reply.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import com.gturedi.views.StatefulLayout;

import app.base.ClickListener;
import app.base.BaseActivity;

import app.action.ActionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

public class ExamAnalysis extends BaseActivity {

    public StatefulLayout stateLayout;
    public JSONObject params;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_defaultlistpage);
        findViewById(R.id.closepage).setOnClickListener(new ClickListener(this, 16));
        try {
            // Without extras a built-in literal is parsed instead. With extras, a missing "Params"
            // key falls back to "{}".
            String paramsString = getIntent().getExtras() == null ? "{Exam_id:Pars.Exam_id,School_id:Pars.School_id,Exam_Name:Pars.Exam_Name}" : getIntent().getExtras().getString("Params", "{}");
            params = new JSONObject(paramsString);
        } catch (org.json.JSONException e) {
            finish();
        }
        // A missing Exam_Name only prints the stack trace. The title is then left as the layout
        // defines it.
        try {
            ((TextView) findViewById(R.id.pagetitle)).setText("گزارش تحلیلی آزمون : " + params.getString("Exam_Name"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        loadAnalysis();
    }

    public final void loadAnalysis() {
        stateLayout.a();
        stateLayout.d();
        try {
            org.json.JSONObject data = new JSONObject();
            // A missing Exam_id throws here and jumps to the outer catch, so no request is sent.
            String examId = params.getString("Exam_id");
            try {
                data.put("Exam_id", examId);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // The reply goes to this ActionHandler built with case 26. Any exception from
            // sendRequest is dropped without logging.
            ActionHandler handler = new ActionHandler(this, 26);
            try {
                SocketManager.sendRequest(15, this, handler, "App", "GetExamAnalysis", data);
            } catch (Exception e) {
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
