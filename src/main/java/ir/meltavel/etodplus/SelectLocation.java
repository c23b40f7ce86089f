/*
 * Lets the user choose a point on an osmdroid map. onCreate centres a marker on a fixed start
 * point at zoom 14 and starts two GPS providers. It adds a map-events overlay, and events from
 * these go to SelectLocationCallback with codes 0, 1 and 2. It then asks the server for a location
 * via GetLocation, handled with code 3. Both providers are stopped in onDestroy.
 */
package ir.meltavel.etodplus;

import android.os.Bundle;
import android.view.View;

import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.media.MediaUtils;

import app.callbacks2.LocationClickListener;
import app.callbacks2.SelectLocationCallback;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import app.etod.socket.ApiRequest;

public class SelectLocation extends BaseActivity {

    public MapView mapView;
    public IMapController mapController;
    public Marker marker = null;
    public MyLocationNewOverlay myLocationOverlay = null;
    public GeoPoint selectedPoint = null;

    public static final int UNSET = 0;

    public StatefulLayout statefulLayout;


    public void requestLocation(){
        statefulLayout.a();
        statefulLayout.d();
        // Callback code 3 receives the GetLocation reply.
        new ApiRequest(SelectLocation.this, "App", "GetLocation").send(new SelectLocationCallback(SelectLocation.this, 3));
    }

    public GpsMyLocationProvider locationProvider = null;
    /**
     * Runs with the provider's default update limits, and is kept as a field so onDestroy can stop
     * it.
     */
    private GpsMyLocationProvider secondLocationProvider = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setlocation);
        mapView = findViewById(R.id.map);

        // Map settings are applied before the controller is fetched and used.
        MediaUtils.applyMapSetting(mapView);

        mapView.setHasTransientState(true);

        mapController = mapView.getController();
        mapController.setZoom(14);

        // Fixed starting point, shown until another position is set.
        GeoPoint startPoint = new GeoPoint(29.600776, 52.520746);
        mapController.setCenter(startPoint);

        findViewById(R.id.but3).setOnClickListener(new LocationClickListener(SelectLocation.this, 0));

        marker = new Marker(mapView);
        marker.setPosition(startPoint);
        // A bottom-centre anchor puts the marker's tip on the point.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        mapView.getOverlays().add(marker);

        mapView.setMultiTouchControls(true);



        statefulLayout = (StatefulLayout) findViewById(R.id.stateful);

        findViewById(R.id.myloc).setOnClickListener(new LocationClickListener(SelectLocation.this, 1));




        locationProvider = new GpsMyLocationProvider(SelectLocation.this);
        // Updates come only after moving at least 25 metres and at least 30 seconds (30 * 1000 ms)
        // apart.
        locationProvider.setLocationUpdateMinDistance(25);
        locationProvider.setLocationUpdateMinTime(30 * 1000);

        locationProvider.startLocationProvider(new SelectLocationCallback(SelectLocation.this, 0));

        secondLocationProvider = new GpsMyLocationProvider(SelectLocation.this);
        secondLocationProvider.startLocationProvider(new SelectLocationCallback(SelectLocation.this, 1));

        // The my-location button starts hidden.
        findViewById(R.id.myloc).setVisibility(View.GONE);


        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay(new SelectLocationCallback(SelectLocation.this, 2));
        // Added after the marker, so it sits later in the overlay list.
        mapView.getOverlays().add(mapEventsOverlay);


        requestLocation();
    }

    @Override
    protected void onDestroy() {
        // Null checks cover an onCreate that ended before the providers were built.
        if (locationProvider != null) {
            locationProvider.stopLocationProvider();
        }
        if (secondLocationProvider != null) {
            secondLocationProvider.stopLocationProvider();
        }
        super.onDestroy();
    }

}
