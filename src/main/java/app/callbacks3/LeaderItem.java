/*
 * Holds one leaderboard entry for the route map, with its point, name and image URL parsed from
 * JSON, plus position fields and a loaded flag. The constructor starts a 150 by 150 cropped image
 * load and passes it a CallbackHub built from this item and the view.
 */
package app.callbacks3;

import android.graphics.Bitmap;

import app.callbacks2.CallbackHub;
import app.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LeaderItem {
    public final RouteMapView view;
    public boolean loaded = false;
    public Bitmap image = null;
    public String imageUrl = "";
    public int currentPoint;
    public double posX;
    public double posY;
    public String name;

    public LeaderItem(RouteMapView routeMapView, JSONObject json) {
        this.view = routeMapView;
        try {
            // If a key is missing, the later fields keep their defaults and no image load starts.
            this.currentPoint = json.getInt("CurrentPoint");
            this.name = json.getString("Name");
            this.imageUrl = json.getString("Image");
            MediaUtils.loadBitmapCropped(routeMapView.getContext(), this.imageUrl, 150, 150, new CallbackHub(this, 2, this.view));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
