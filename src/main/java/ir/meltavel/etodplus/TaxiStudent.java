/*
 * Shows an osmdroid map screen for taxi and student data. onCreate sets the map to zoom 14 at a
 * fixed center and requests "GetTaxiStudent", whose reply goes to TaxiStudentCallback. A static
 * instance lets runOnActivity hand pushed data to this screen on its UI thread while it is open.
 * onDestroy sends "GetTaxiStudent_Exit" and then clears that instance. Two static helpers either
 * place a phone call after a permission check or post a student status.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.callbacks2.TaxiStudentCallback;
import app.callbacks2.TaxiStudentClickListener;
import app.callbacks2.TaxiUpdateTask;
import app.callbacks2.MultiCallback;

import app.camera2.PermissionRequest;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import app.media.MediaUtils;

import map.overlay.JsonImageMarker;
import map.overlay.SchoolMarker;
import map.overlay.TaxiMarker;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaxiStudent extends BaseActivity {

    public StatefulLayout statefulLayout;
    public org.osmdroid.views.MapView mapView;
    public org.osmdroid.api.IMapController mapController;
    public org.osmdroid.util.GeoPoint location = null;
    public JsonImageMarker taxiRequest=null;
    public TaxiMarker taxiResponse=null;
    public JSONArray taxiList=null;
    public JSONArray studentList=null;
    public SchoolMarker taxiAdapter=null;



    /**
     * Points at the open screen from the end of super.onCreate until the end of onDestroy, and is
     * null otherwise; runOnActivity reads it from other threads.
     */
    public static TaxiStudent instance = null;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        setContentView(R.layout.studenttaxi);
        mapView = findViewById(R.id.map);
        MediaUtils.applyMapSetting(mapView);
        mapView.setHasTransientState(true);
        mapController = mapView.getController();
        mapController.setZoom(14);
        location =new org.osmdroid.util.GeoPoint(29.600776, 52.520746);
        mapController.setCenter(location);
        statefulLayout = findViewById(R.id.stateful);
        loadTaxiStudent();
        findViewById(R.id.myloc2).setOnClickListener(new TaxiStudentClickListener(TaxiStudent.this,0));
        findViewById(R.id.myloc3).setOnClickListener(new TaxiStudentClickListener(TaxiStudent.this,1));
    }
    public final void loadTaxiStudent() {
        statefulLayout.a();
        statefulLayout.d();
        String taxiRequestData = SocketManager.NOT_HAND_SHAKED;
        new ApiRequest(this, "App", "GetTaxiStudent")
                .send(new TaxiStudentCallback(this, 1));
    }

    @Override
    public final void onDestroy() {
        String taxiRequestData= SocketManager.NOT_HAND_SHAKED;
        // Tells the server the screen is closing, with an empty body and no callback, before the
        // activity is torn down.
        SocketManager.sendRequest(15, this, null,"App", "GetTaxiStudent_Exit",new JSONObject());
        super.onDestroy();
        // Cleared only after super.onDestroy, so isDestroyed() is already true in that gap and
        // runOnActivity's check still drops late data.
        instance = null;
    }
    // Passes live taxi data to the open screen, if there is one.
    public static void runOnActivity(JSONObject data){
        // Read the field once: onDestroy on the UI thread may clear it between the checks below.
        TaxiStudent instance = TaxiStudent.instance;
        if (instance==null)return;
        if (instance.isDestroyed())return;
        if (instance.isFinishing())return;
        instance.runOnUiThread(new TaxiUpdateTask(data, 2));

    }
    public static void callPhone(TaxiStudent student, String parentPhone) {
        // The phone number reaches MultiCallback along with the screen, so the call is made from
        // the result of the CALL_PHONE permission check.
        new PermissionRequest(student).withPermission("android.permission.CALL_PHONE").check(
                new MultiCallback(student, 12,parentPhone));
        return;
    }
    public static void postStudentStatus(TaxiStudent student, String status) {
        String taxiRequestData= SocketManager.NOT_HAND_SHAKED;
        ApiRequest taxiRequest = new ApiRequest(student, "App", "StudentStatus");
        // The status string is sent as given; the reply goes to TaxiStudentCallback mode 0, while
        // loadTaxiStudent uses mode 1.
        taxiRequest.addParam("Status", status);
        taxiRequest.send(new TaxiStudentCallback(student, 0));
        return;
    }


}
