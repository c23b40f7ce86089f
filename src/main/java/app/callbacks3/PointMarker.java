/*
 * Holds one scoring point on the route map, with its point value and radius from JSON, position
 * fields, a loaded flag and an optional image. The image is loaded only for a non-empty Image key,
 * as a square crop sized to the diameter, passing a MultiCallback built from this marker and the
 * view.
 */
package app.callbacks3;

import android.graphics.Bitmap;

import app.callbacks2.MultiCallback;
import app.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PointMarker {
    public final RouteMapView view;
    public boolean loaded = false;
    public int point = 0;
    public Bitmap image = null;
    public int radius = 0;
    public double posX;
    public double posY;

    public PointMarker(RouteMapView routeMapView, JSONObject json) {
        this.view = routeMapView;
        try {
            this.point = json.getInt("Point");
            this.radius = json.getInt("Radius");
            // A radius of 30 requests a 60 by 60 crop, and a radius of 0 requests a 0 by 0 crop.
            if (json.has("Image") && !json.getString("Image").equals("")) {
                MediaUtils.loadBitmapCropped(routeMapView.getContext(), json.getString("Image"), this.radius * 2, this.radius * 2, new MultiCallback(this, 2, this.view));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
