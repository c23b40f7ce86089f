/*
 * Map marker that draws a taxi icon 10% of screen width wide, keeping the icon's aspect ratio,
 * with its bottom centre at the given screen point. drawAt records each drawn position, and
 * onSingleTapConfirmed tests taps against the icon's rectangle and calls the click listener. The
 * icon bitmap is created once and shared by all instances.
 */
package map.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.callbacks2.TaxiAdminClickListener;

import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class TaxiMarker extends Marker {

    public String title = "";
    public static float sizePercent = 7.0f;
    public float width = 10;
    public float height = 0;
    /**
     * Screen point of the last drawAt call; it is 0,0 before the first draw.
     */
    public float lastX = 0.0f;
    public float lastY = 0.0f;
    public static Bitmap icon;
    /**
     * Optional; when it is null, a tap that hits the icon is still consumed.
     */
    public TaxiAdminClickListener clickListener = null;

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView){
        float x = event.getX();
        float y = event.getY();

        // The horizontal range spans width centred on lastX, the icon's drawn extent; the bounds
        // are exclusive.
        if(x > lastX - width/2 && x < lastX + width/2) {
            // The vertical range runs from height above lastY down to lastY, so a tap below the
            // anchor point falls through to the base handling.
            if(y > lastY - height && y < lastY) {
                if(this.clickListener != null) {
                    // Called with null, so no event data reaches the listener.
                    this.clickListener.onClick(null);
                }
                return true;
            }
        }

        return super.onSingleTapConfirmed(event, mapView);

    }

    public TaxiMarker(MapView mapView) {
        super(mapView);
        // Written on every construction before width is derived from it; the starting value of 7
        // does not affect the size.
        sizePercent = 10.0f;
        width = (float) (((float) Resources.getSystem().getDisplayMetrics().widthPixels) / 100.0 * sizePercent);

        if(icon == null) {
            Drawable drawable = mapView.getResources().getDrawable(R.drawable.taxi_location);
            icon = MediaUtils.drawableToBitmap(drawable);
        }

        float h = icon.getHeight();
        float w = icon.getWidth();
        float ar = w / h;
        // Keeps the icon's proportions: a 100x120 icon gives ar 0.833, so a width of 108 yields a
        // height of about 130.
        height = width / ar;
    }


    @Override
    public void drawAt(Canvas canvas, int x, int y, float angle) {
        // Stored before drawing so the next tap is tested against where the icon now appears.
        this.lastX = x;
        this.lastY = y;
        canvas.drawBitmap(icon, new Rect(0, 0, (int) icon.getWidth(), (int) icon.getHeight()), new RectF(x - width/2, y - height, x + width/2 , y ), null);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event, MapView mapView) {

        return super.onSingleTapUp(event, mapView);
    }
}
