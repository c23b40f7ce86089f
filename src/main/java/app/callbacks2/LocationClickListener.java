/*
 * Handles a click on the location-picking screen in one of two ways chosen by kind. Kind 0 sends
 * the marker's latitude and longitude to the server as an App/SetLocation request. Any other value
 * rebuilds the my-location overlay and animates the map to the selected point.
 */
package app.callbacks2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectLocation;

import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public final class LocationClickListener implements View.OnClickListener {
    public final int kind;
    public final SelectLocation location;

    @Override
    public final void onClick(View v) {
        final int kind=this.kind;
        final SelectLocation l=this.location;
        switch (kind){
            default:{
                // Removing the previous overlay first stops repeated clicks from stacking several
                // location overlays on the map.
                if (l.myLocationOverlay != null)
                    l.mapView.getOverlays().remove(l.myLocationOverlay);

                l.myLocationOverlay = new MyLocationNewOverlay(l.locationProvider, l.mapView);
                Bitmap myLocation = BitmapFactory.decodeResource(l.getResources(), R.drawable.mylocationcenter);
                l.myLocationOverlay.setPersonIcon(myLocation);
                l.myLocationOverlay.enableMyLocation();
                l.mapView.getOverlays().add(l.myLocationOverlay);  //Add the location overlay to the Map

                // The map centers on selectedPoint, not on the position the new overlay reports.
                l.mapController.animateTo(l.selectedPoint);
                break;
            }
            case 0:{
                String msg = SocketManager.NOT_HAND_SHAKED;
                ApiRequest request = new ApiRequest(l, "App", "SetLocation");
                request.put("Lat", l.marker.getPosition().getLatitude());
                request.put("Lon", l.marker.getPosition().getLongitude());
                // The reply goes to a ResponseHandler built with this listener and kind 6.
                request.send(new ResponseHandler(this,6));
            }
        }
    }

    public LocationClickListener(SelectLocation location, int i) {
        this.kind=i;
        this.location = location;
    }
}
