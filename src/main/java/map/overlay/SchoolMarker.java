/*
 * Map marker that draws a school icon 10% of screen width wide, keeping the icon's aspect ratio,
 * with its bottom centre at the given screen point. The icon bitmap is converted from a drawable
 * once and shared through a static field. Taps are left to the base Marker handling.
 */
package map.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.media.MediaUtils;

import ir.meltavel.etodplus.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class SchoolMarker extends Marker {

    /**
     * Shared by all instances; the constructor overwrites it with 10 before it is used.
     */
    public static float sizePercent = 7.0f;
    public float width = 10;
    public float height = 0;
    public static Bitmap icon;

    public SchoolMarker(MapView mapView) {
        super(mapView);
        sizePercent = 10.0f;
        width = (float) (((float) Resources.getSystem().getDisplayMetrics().widthPixels) / 100.0 * sizePercent);

        if(icon == null) {
            Drawable drawable = mapView.getResources().getDrawable(R.drawable.school_icon);
            // Only the first construction converts the drawable; later markers reuse the same
            // bitmap.
            icon = MediaUtils.drawableToBitmap(drawable);
        }

        float h = icon.getHeight();
        float w = icon.getWidth();
        float ar = w / h;
        // Keeps the icon's proportions: a 200x100 icon gives ar 2, so a width of 108 yields a
        // height of 54.
        height = width / ar;
    }


    @Override
    public void drawAt(Canvas canvas, int x, int y, float angle) {

        // Scales the whole icon into a width by height box whose bottom centre is (x, y).
        canvas.drawBitmap(icon, new Rect(0, 0, (int) icon.getWidth(), (int) icon.getHeight()), new RectF(x - width/2, y - height, x + width/2 , y ), null);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event, MapView mapView) {

        return super.onSingleTapUp(event, mapView);
    }
}
