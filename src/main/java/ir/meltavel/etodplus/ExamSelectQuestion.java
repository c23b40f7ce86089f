/*
 * Screen for picking a question for an exam, reusing the question-management layout. onCreate
 * parses the "Params" extra, or a built-in default, and shows its "Name" field as the exam name.
 * It hides the selectquestion button and relabels addquestion with a fixed label tied to
 * ExamSelectClickListener case 1. Unlike the other exam screens, it sends no request while being
 * created.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ExamSelectClickListener;

import app.actions.QuestionListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tree.TreeNode;

public class ExamSelectQuestion extends BaseActivity {

    public StatefulLayout stateLayout;
    public JSONObject params = new JSONObject();
    public String paramsText;
    public TreeNode listAdapter;
    /**
     * onCreate does not touch these fields. They start with questionIndex 0, stepSize 1, every
     * flag false and the array null.
     */
    public JSONArray selectedArrays[];
    public int questionIndex = 0;
    public int stepSize = 1;
    public boolean multiSelect, selectAll, submitted, answering, finished, loading, dirty;
    public RecyclerView questionList;
    public QuestionListAdapter questionAdapter;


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
        // This screen reads "Name", not "Exam_Name". The built-in default has no "Name", so
        // without extras the title stays as the layout defines it.
        try {

            ((TextView) findViewById(R.id.examname)).setText(params.getString("Name"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        findViewById(R.id.closepage).setOnClickListener(new ExamSelectClickListener(this, 0));
        findViewById(R.id.selectquestion).setVisibility(View.GONE);
        ((Button) findViewById(R.id.addquestion)).setText("انتخاب سوال");
        findViewById(R.id.addquestion).setOnClickListener(new ExamSelectClickListener(this, 1));
        stateLayout = (StatefulLayout) findViewById(R.id.stateful);
        stateLayout.a();


    }


}
