/*
 * Shows who viewed one story. onCreate reads "MiscID" from the intent extras and closes the screen
 * with a slide animation when it is missing or empty. Otherwise it sets the title, finds the list
 * views and calls loadStories. loadStories sends an App/EventView request carrying MiscID, and
 * ResponseHandler code 13 handles the reply.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.ResponseHandler;
import app.callbacks2.MultiClickListener;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import adapters.MedalAdapter;

public class StoryViewList extends BaseActivity {
    public StatefulLayout statefulLayout;
    public LinearLayoutManager layoutManager;
    public String miscId;
    public RecyclerView recyclerView;
    public MedalAdapter adapter;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // After the back handling, the slide-down exit animation replaces the default transition.
        finish();
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
    }

    public final void loadStories() {
        statefulLayout.a();
        statefulLayout.d();
        String sessionID = SocketManager.NOT_HAND_SHAKED;

        ApiRequest api = new ApiRequest(StoryViewList.this, "App", "EventView");
        // onCreate only calls this once miscId is set and non-empty.
        api.addParam("MiscID", this.miscId);

        api.send(new ResponseHandler(this ,13));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teachersvclass);

        // The close button is handled by MultiClickListener with code 13.
        findViewById(R.id.closepage).setOnClickListener(new MultiClickListener(this, 13));

        // Without extras miscId stays null, and the check below closes the screen.
        if ((getIntent().getExtras() != null)) {
            miscId = (getIntent().getExtras().getString("MiscID", ""));
        }
        // finish() only schedules closing, so return before the rest of onCreate and
        // loadStories run.
        if (miscId == null || "".equals(miscId)) {
            finish();
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            return;
        }

        ((TextView) findViewById(R.id.textView42)).setText("فهرست مشاهده استوری");
        recyclerView = findViewById(R.id.contacts);

        // statefulLayout must be assigned before loadStories, which uses it first.
        statefulLayout = (StatefulLayout) findViewById(R.id.stateful);

        loadStories();
    }
}
