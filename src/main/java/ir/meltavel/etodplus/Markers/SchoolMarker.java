/*
 * Draws a fixed school icon pin on an osmdroid map, sized to 10% of screen width with its height
 * kept to the icon's proportions; taps are left to the default Marker handling.
 */
package ir.meltavel.etodplus.Markers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class SchoolMarker extends Marker {


    /**
     * Converted from the drawable once on first construction and shared by all school markers.
     */
    static Bitmap Pointer;
    static float mapPointerWPercent = 7;


    float pW = 10;

    MapView mapView;

    public SchoolMarker(MapView mapView) {
        super(mapView);
        mapPointerWPercent = 10;
        this.mapView = mapView;
        // For example, a 720 px wide screen gives a 72 px width.
        pW = (float) ((float) Resources.getSystem().getDisplayMetrics().widthPixels / 100.0 * mapPointerWPercent);
        if (Pointer == null)
            Pointer = MediaUtils.drawableToBitmap(mapView.getResources().getDrawable(R.drawable.school_icon));

        // Dividing by width/height keeps the icon undistorted; a square icon gives pH equal to pW.
        float aspectRatio =  ((float) Pointer.getWidth()) / ((float) Pointer.getHeight());
        pH = pW / aspectRatio;

        cy = pH / 2.415f;
        rd = pW * 0.32f;
        iw = pW * 1.2f;
        ih = pW * 1.2f;
        padd = pH * 0.05f;

    }

    float pH = 0;
    float cy = 0;
    float rd = 0;
    float iw = 0, ih = 0;
    float padd = 0;
    float lx = 0, ly = 0;



    @Override
    public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
        return super.onSingleTapUp(event, mapView);
    }

    @Override
    protected void drawAt(Canvas canvas, int x, int y, float v) {
        float px = x;
        lx = px;
        float py = y;
        // lx and ly keep the last drawn tip position; the icon's bottom-centre sits at (x, y).
        ly = py;

        canvas.drawBitmap(Pointer, new Rect(0, 0, Pointer.getWidth(), Pointer.getHeight()),
                new RectF(px - (pW / 2), py - pH, px + (pW / 2), py),
                null);


    }

}
