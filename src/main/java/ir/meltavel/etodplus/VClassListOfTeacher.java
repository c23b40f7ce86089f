/*
 * Lists a teacher's virtual classes or homework. onCreate parses the "Params" extra as JSON, keeps
 * Teacher_id and Type, and titles the screen with TeacherName. It then calls loadTeacherVClasses,
 * which sends both values as "GetTeacherVClasses"; the reply is handled by CallbackDispatcher mode
 * 5.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.MultiClickListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import adapters.MedalAdapter;

public class VClassListOfTeacher extends BaseActivity {


  public StatefulLayout statefulLayout;
  public JSONObject teacherParams;
  public static final int pageCode = 0;
  public String teacherId="";
  public String type="";
  public boolean isLoaded = false;
  /**
   * Whether the signed-in user owns these classes (the reply's "Owner"); owners may delete them.
   */
  public boolean isOwner = false;



  public MedalAdapter teacherAdapter;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_teachersvclass);
    findViewById(R.id.closepage).setOnClickListener(new MultiClickListener(this,23));
    String params = "";
    try {
      // get the teacher id from intent
      if (getIntent().getExtras() != null)
        params = getIntent().getExtras().getString("Params", "{}");
      teacherParams = new JSONObject(params);
      // If Teacher_id, Type or TeacherName is missing, getString throws JSONException, so the
      // screen finishes instead of loading.
      teacherId = teacherParams.getString("Teacher_id");
      type=teacherParams.getString("Type");
      // A Type of exactly "HomeWork" picks message061; any other value picks message060. Both take
      // TeacherName as the format argument.
      if(type.equals("HomeWork"))
        ((TextView) findViewById(R.id.textView42)).setText(String.format(getResources().getString(R.string.message061), teacherParams.getString("TeacherName")));
      else
        ((TextView) findViewById(R.id.textView42)).setText(String.format(getResources().getString(R.string.message060), teacherParams.getString("TeacherName")));
    } catch (JSONException e) {
      // finish() does not leave onCreate by itself, so return here and skip the load below.
      finish();
      return;
    }
    statefulLayout = findViewById(R.id.stateful);
    loadTeacherVClasses();
  }

  /**
   * The two puts have separate try blocks, so a failure on Type still lets Teacher_id be added.
   */
  public final void loadTeacherVClasses() {
    statefulLayout.a();
    statefulLayout.d();
    String studentVClassData = SocketManager.NOT_HAND_SHAKED;
    JSONObject res = new JSONObject();
    try {
      res.put("Type",type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      res.put("Teacher_id",teacherId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Mode 5 selects how the dispatcher handles the reply for this screen.
    CallbackDispatcher callback = new CallbackDispatcher(this, 5);

    try {
      SocketManager.sendRequest(15, VClassListOfTeacher.this, callback, "App", "GetTeacherVClasses", res);
    } catch (Exception e) {
    }
  }

}
