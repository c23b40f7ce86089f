/*
 * Shows the members of the class held in VirtualClass's static fields. onCreate reads the class id
 * and type from the extras, and takes the title and member array from VirtualClass. It lists the
 * members in a vertical RecyclerView through MedalAdapter, whose clicks go to CallbackDispatcher
 * mode 8. A static instance points at the open screen until onDestroy.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.MultiClickListener;

import org.json.JSONArray;

import adapters.MedalAdapter;

public class VClassMemberList extends BaseActivity {

    public static VClassMemberList instance=null;
    public RecyclerView memberRecyclerView;
    public JSONArray members=null;
    public MedalAdapter memberAdapter;
    public String classId;
    public String classType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vclassmemberlist);
        if(getIntent().getExtras()!=null)
        {
            classId=getIntent().getExtras().getString("Class_id","");
            classType=getIntent().getExtras().getString("ClassType","");
            Log.i("RTCLAIBDE", "onCreate: "+classType);
            if("".equals(classId))finish();
        }
            ((TextView)findViewById(R.id.classname)).setText(VirtualClass.className);
            ((TextView)findViewById(R.id.memcount)).setText(VirtualClass.memberList.length()+" عضو ");
            // members and VirtualClass.memberList are the same array object, so the adapter works
            // on VirtualClass's list itself.
            members=VirtualClass.memberList;
        // Set only after the member data is in place, and cleared in onDestroy.
        instance=this;
        memberRecyclerView = findViewById(R.id.memlist);
        findViewById(R.id.snaphot).setOnClickListener(new MultiClickListener(this,26));
        memberAdapter = new MedalAdapter(members, VClassMemberList.this, new CallbackDispatcher(this,8));
        memberRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager2
          = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        memberRecyclerView.setLayoutManager(linearLayoutManager2);
        memberRecyclerView.setAdapter(memberAdapter);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Plays a slide-out animation after the default back handling.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance=null;
    }
}
