/*
 * Applies pinch zoom to the route map's matrix, keeping the zoom within limits and refitting the
 * view after each change.
 */
package app.callbacks3;

import android.view.ScaleGestureDetector;

public final class MapScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final RouteMapView view;

    public MapScaleListener(RouteMapView routeMapView) {
        this.view = routeMapView;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Two points are mapped through the current matrix, first the origin and then (100, 100),
        // and only their x coordinates are compared.
        float[] points = {0.0f, 0.0f};
        RouteMapView routeMapView = this.view;
        routeMapView.matrix.mapPoints(points);
        float f = points[0];
        points[0] = 100.0f;
        points[1] = 100.0f;
        routeMapView.matrix.mapPoints(points);
        // on-screen width of 100 map units, used to clamp the zoom level
        float f2 = points[0] - f;
        // Zooming out stops below 10 screen units and zooming in stops above 500, while a gesture
        // in the other direction is still applied. For example, at a width of 480 a factor of 1.1
        // is allowed and overshoots to 528.
        if (f2 < 10.0f && scaleGestureDetector.getScaleFactor() < 1.0f) {
            return true;
        }
        if (f2 > 500.0f && scaleGestureDetector.getScaleFactor() > 1.0f) {
            return true;
        }
        routeMapView.matrix.postScale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
        routeMapView.fitToView();
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        // Returning true accepts the gesture, so onScale calls follow.
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
    }
}
