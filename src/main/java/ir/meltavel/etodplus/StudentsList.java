/*
 * Loads a user's students from the server and filters them with a search box. onCreate reads
 * "User_id" from the "Params" extra, wires the close, search and clear buttons and the keyboard
 * action, then calls loadStudents. loadStudents sends a Gamification/GetStudents request whose
 * reply goes to ResponseHandler code 17. filterStudents rebuilds filteredStudents from allStudents
 * by a text match. This class never assigns allStudents or recyclerView itself; filtering depends
 * on them being set before it runs.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ResponseHandler;
import app.callbacks2.StudentsListClickListener;
import app.callbacks2.SearchEditorActionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import adapters.MedalAdapter;

public class StudentsList extends BaseActivity {

    public StatefulLayout statefulLayout;
    public MedalAdapter adapter;
    public RecyclerView recyclerView;
    public EditText searchBox;
    /**
     * Used when Params lacks a readable "User_id".
     */
    public String userId = "5f0ef6a4e595a822bc18602d";

    /**
     * Action index for the close button; the search and clear buttons use 1 and 2.
     */
    public final static int initialIndex = 0;
    public JSONArray allStudents = null;
    /**
     * Final, so filtering empties and refills this same array instead of replacing it.
     */
    public final JSONArray filteredStudents = new JSONArray();

    public final void loadStudents() {
        statefulLayout.a();
        statefulLayout.d();
        String sessionID = SocketManager.NOT_HAND_SHAKED;
        JSONObject params = new JSONObject();
        try {
            params.put("User_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseHandler callback = new ResponseHandler(StudentsList.this ,17);
        try {
            // Any exception from sending is ignored, so a failed send leaves the screen as
            // loadStudents set it.
            SocketManager.sendRequest(15, this, callback, "Gamification", "GetStudents", params);
        } catch (Exception ignored) {

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = "{}";
        if ((getIntent().getExtras() != null)) {
            params = getIntent().getExtras().getString("Params", "{}");
        }
        // A missing or malformed Params keeps the default userId.
        try {
            userId = new JSONObject(params).getString("User_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_studentslist);

        statefulLayout = findViewById(R.id.stateful);


        findViewById(R.id.closepage).setOnClickListener(new StudentsListClickListener(this, StudentsList.initialIndex));

        searchBox = ((EditText) findViewById(R.id.searchbox));
        searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Needs statefulLayout, which is assigned above.
        loadStudents();

        findViewById(R.id.search).setOnClickListener(new StudentsListClickListener(this, 1));
        findViewById(R.id.clearsearch).setOnClickListener(new StudentsListClickListener(this, 2));
    }

    /**
     * Case-sensitive substring match on Name or ClassName. A blank query matches every student.
     * Before allStudents is loaded, this only clears the current results.
     */
    public static void filterStudents(StudentsList studentsList) {
        // The query is trimmed, and the clear button shows only for a non-blank query. Example:
        // "Ali" matches Name "Alireza" but not "alireza"; "" is contained in every string.
        String text = studentsList.searchBox.getText().toString().trim();
        studentsList.findViewById(R.id.clearsearch).setVisibility(text.equals("") ? View.GONE : View.VISIBLE);
        // Empties the array in place by repeatedly removing the first element.
        while (studentsList.filteredStudents.length() > 0) {
            studentsList.filteredStudents.remove(0);
        }

        // Before the students are loaded, the results stay empty and the adapter is not notified.
        if (studentsList.allStudents == null) {
            return;
        }

        int index = 0;
        for (int i = 0; i < studentsList.allStudents.length(); i++) {
            try {
                JSONObject s = studentsList.allStudents.getJSONObject(i);
                if (s.getString("Name").contains(text) || s.getString("ClassName").contains(text)) {
                    studentsList.filteredStudents.put(index, studentsList.allStudents.getJSONObject(i));
                    index ++;
                }
            } catch (JSONException e) {
                // A student missing "Name" or "ClassName" is skipped instead of stopping the
                // filter.
                e.printStackTrace();
            }
        }

        // One full refresh, since any number of rows may have changed.
        studentsList.recyclerView.getAdapter().notifyDataSetChanged();
    }

}
