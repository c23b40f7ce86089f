/*
 * Consumes osmdroid location updates for FindLocation. Kind 0 updates the map on the calling
 * thread, and any other kind posts a TaskRunnable with the location and provider to the UI thread.
 * The ApiCallback methods are empty.
 */
package app.callbacks2;

import android.content.Context;
import android.location.Location;

import app.etod.socket.ApiCallback;
import app.fonts.TaskRunnable;

import ir.meltavel.etodplus.FindLocation;

import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public final class LocationListener implements IMyLocationConsumer, ApiCallback {
    public final int kind;
    public final FindLocation owner;

    @Override
    public final void onLocationChanged(Location location, IMyLocationProvider provider) {
        switch (kind) {
            case 0 + 0:
                FindLocation owner2 = owner;
                // The point is stored on the owner before the map animates to it, the marker moves
                // and updateLocationInfo runs. postInvalidate, unlike invalidate, may be called
                // off the UI thread.
                owner2.currentPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                owner2.mapController.animateTo(owner2.currentPoint);
                owner2.marker.setPosition(owner2.currentPoint);
                FindLocation.updateLocationInfo(owner2);
                owner2.mapView.postInvalidate();
                break;
            default:
                owner.runOnUiThread(new TaskRunnable(this, location, provider, 0 + 14));
        }
    }

    public LocationListener(FindLocation owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Context context, JSONObject jSONObject) {
    }

    @Override
    public final void onFailure(Context context, String str) {
    }

}
