/*
 * Delivers bitmaps loaded for the route map into the view, with the kind code choosing the slot: 0
 * for the user picture, 1 for the map itself and any other code for the mask.
 */
package app.callbacks3;

import android.graphics.Bitmap;

import app.callbacks2.BitmapCallback2;

public final class MapImageCallback implements BitmapCallback2 {
    public final int kind;
    public final RouteMapView view;

    public MapImageCallback(RouteMapView routeMapView, int i) {
        this.kind = i;
        this.view = routeMapView;
    }

    @Override // app.callbacks2.BitmapCallback2
    public final void onImageReady(Bitmap bitmap) {
        int i = this.kind;
        RouteMapView routeMapView = this.view;
        switch (i) {
            case 0:
                routeMapView.userImage = bitmap;
                routeMapView.postInvalidate();
                return;
            case 1:
                routeMapView.mapImage = bitmap;
                // Unlike the other kinds, the map bitmap is followed by fitToView rather than a
                // plain postInvalidate.
                routeMapView.fitToView();
                return;
            default:
                routeMapView.maskImage = bitmap;
                routeMapView.postInvalidate();
                return;
        }
    }

    @Override // app.callbacks2.BitmapCallback2
    public final void onPathReady(String str) {
        // A path result marks loading as failed and forces a redraw for every kind except 0, while
        // for the user picture it does nothing.
        switch (this.kind) {
            case 0:
                break;
            case 1:
                this.view.loadFailed = true;
                this.view.postInvalidate();
                break;
            default:
                this.view.loadFailed = true;
                this.view.postInvalidate();
                return;
        }
    }
}
