/*
 * Handles map and location callbacks for the location picker screen. A tap moves the marker. A
 * location fix records selectedPoint and shows the my-location button. A server response places
 * the marker and centers the map on the returned Lat and Lon. Kind matters only for fixes: kind 0
 * keeps listening, and other kinds stop the provider after the first fix.
 */
package app.callbacks2;

import android.content.Context;
import android.location.Location;
import android.view.View;

import app.etod.socket.ApiCallback;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SelectLocation;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public final class SelectLocationCallback implements IMyLocationConsumer, MapEventsReceiver, ApiCallback {
    public final int kind;
    public final SelectLocation activity;

    public SelectLocationCallback(SelectLocation activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean longPressHelper(GeoPoint p) {
        // Long presses are not consumed, so the map handles them itself.
        return false;
    }

    @Override
    public final boolean singleTapConfirmedHelper(GeoPoint p) {
        // A tap moves the marker to the tapped point and asks the map to redraw. Returning true
        // consumes the tap.
        activity.marker.setPosition(p);
        activity.mapView.postInvalidate();
        return true;
    }

    @Override
    public final void onLocationChanged(Location location, IMyLocationProvider source) {
        switch (kind) {
            case 0:
                //<editor-fold desc="remember current location and show my-location button...">
                activity.selectedPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                activity.findViewById(R.id.myloc).setVisibility(View.VISIBLE);
                //</editor-fold>
                break;
            default:
                //<editor-fold desc="remember current location once and show my-location button...">
                activity.selectedPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                // Destroying the source here makes the fix a one-time lookup; kind 0 keeps
                // updating selectedPoint on every fix.
                source.destroy();
                activity.findViewById(R.id.myloc).setVisibility(View.VISIBLE);
                //</editor-fold>
                break;
        }
    }

    @Override
    public final void onSuccess(Context context, JSONObject response) {
        //<editor-fold desc="request success handler...">
        activity.statefulLayout.a();
        try {
            // The marker moves only after both Lat and Lon are read. If either is missing, the
            // exception is printed and the marker and map center stay where they were.
            GeoPoint point = new GeoPoint(0, 0);
            point.setLatitude(response.getDouble("Lat"));
            point.setLongitude(response.getDouble("Lon"));
            activity.marker.setPosition(point);
            activity.mapController.setCenter(point);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //</editor-fold>
    }

    /**
     * On failure, the layout's c() receives MultiClickListener kind 12 bound to this callback.
     */
    @Override
    public final void onFailure(Context context, String errorMessage) {
        //<editor-fold desc="request fail handler...">
        activity.statefulLayout.c(new MultiClickListener(this, 12));
        //</editor-fold>
    }
}
