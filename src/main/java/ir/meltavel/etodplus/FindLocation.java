package ir.meltavel.etodplus;

import android.os.Bundle;
import android.widget.TextView;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

import app.base.BaseActivity;
import app.callbacks2.LocationListener;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds where the user is (GPS) and sends it to the server to be checked (Params, when given, go
 * with it: Module/Api name the check, the other keys are sent too). The first fix centres the map
 * (LocationListener 1, TaskRunnable 14) and is checked a second later (ActionTask 5); later fixes
 * only move the marker (LocationListener 0).
 */
public class FindLocation extends BaseActivity {

    public MapView mapView;
    public IMapController mapController;
    public Marker marker;
    public GeoPoint currentPoint = null;
    public GpsMyLocationProvider trackProvider;
    private GpsMyLocationProvider firstFixProvider;
    public JSONObject params = new JSONObject();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            try {
                params = new JSONObject(getIntent().getExtras().getString("Params", "{}"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setContentView(R.layout.activity_findlocation);
        findViewById(R.id.closepage).setOnClickListener(v -> finish());

        mapView = findViewById(R.id.map);
        MediaUtils.applyMapSetting(mapView);
        mapView.setMultiTouchControls(true);
        mapController = mapView.getController();
        mapController.setZoom(16);
        GeoPoint startPoint = new GeoPoint(29.600776, 52.520746);
        mapController.setCenter(startPoint);
        marker = new Marker(mapView);
        marker.setPosition(startPoint);
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        mapView.getOverlays().add(marker);

        ((TextView) findViewById(R.id.locationinfo)).setText(getResources().getString(R.string.screens_findlocation_wait));

        // The first fix, once; its provider is destroyed when it arrives.
        firstFixProvider = new GpsMyLocationProvider(this);
        firstFixProvider.startLocationProvider(new LocationListener(this, 1));
        trackProvider = new GpsMyLocationProvider(this);
        trackProvider.setLocationUpdateMinDistance(10);
        trackProvider.startLocationProvider(new LocationListener(this, 0));
    }

    /**
     * Shows the current point's coordinates.
     */
    public static void updateLocationInfo(FindLocation activity) {
        if (activity.currentPoint == null) {
            return;
        }
        String text = String.format(java.util.Locale.US, "%.5f , %.5f", activity.currentPoint.getLatitude(), activity.currentPoint.getLongitude());
        ((TextView) activity.findViewById(R.id.locationinfo)).setText(MediaUtils.toArabicDigits(text));
    }

    /**
     * Sends the found point to the server (App/CheckLocation unless Params name another
     * Module/Api); the server answers with the action to take.
     */
    public static void checkLocation(FindLocation activity) {
        if (activity.currentPoint == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        ApiRequest request = new ApiRequest(activity, activity.params.optString("Module", "App"), activity.params.optString("Api", "CheckLocation"));
        Iterator<String> keys = activity.params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("Module") && !key.equals("Api")) {
                request.put(key, activity.params.opt(key));
            }
        }
        request.addParam("Lat", activity.currentPoint.getLatitude());
        request.addParam("Lon", activity.currentPoint.getLongitude());
        request.send(new LocationListener(activity, 0));
        activity.runOnUiThread(() -> updateLocationInfo(activity));
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if (firstFixProvider != null) {
            firstFixProvider.destroy();
            firstFixProvider = null;
        }
        if (trackProvider != null) {
            trackProvider.destroy();
            trackProvider = null;
        }
        super.onDestroy();
    }
}
