/*
 * Requests the teachers for one kind of content. The "Type" extra defaults to "VClass", chooses
 * the screen title, and is sent as "GetVClassTeachers". The reply is handled by CallbackDispatcher
 * mode 10.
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

public class VClassTeachers extends BaseActivity {


  public StatefulLayout statefulLayout;
  public static final int pageCode = 0;
  public MedalAdapter teacherAdapter;

  /**
   * The field default matches the getString default, so Type is "VClass" whether the extras or the
   * key are missing.
   */
  public String type = "VClass";


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_teachersvclass);
    findViewById(R.id.closepage).setOnClickListener(new MultiClickListener(this,27));

    if (getIntent().getExtras() != null)
      type = getIntent().getExtras().getString("Type", "VClass");
    // Only "HomeWork" gets the first fixed title; every other Type, including the default, gets
    // the second.
    if(type.equals("HomeWork")){
      ((TextView)findViewById(R.id.textView42)).setText("تکلیف");
    }else{
      ((TextView)findViewById(R.id.textView42)).setText("کلاس مجازی");
    }
    statefulLayout = findViewById(R.id.stateful);
    loadVClassTeachers();
  }

  public final void loadVClassTeachers() {
    statefulLayout.a();
    statefulLayout.d();
    String teacherVClassData = SocketManager.NOT_HAND_SHAKED;
    JSONObject res = new JSONObject();
    try {
      res.put("Type",type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    CallbackDispatcher callback = new CallbackDispatcher(this, 10);

    try {
      SocketManager.sendRequest(15, VClassTeachers.this, callback, "App", "GetVClassTeachers", res);
    } catch (Exception e) {
    }
  }

}
