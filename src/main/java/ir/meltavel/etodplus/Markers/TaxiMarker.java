/*
 * Draws a taxi pin on an osmdroid map at 10% of screen width. A tap inside the pin calls the OCl
 * listener, and the hit test uses the position recorded by the most recent drawAt.
 */
package ir.meltavel.etodplus.Markers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class TaxiMarker extends Marker {


    /**
     * Loaded from the drawable once and shared by every taxi marker.
     */
    static Bitmap Pointer;
    static float mapPointerWPercent = 7;


    float pW = 10;

    MapView mapView;
    /**
     * Identifier set by the caller and passed to OpenEvent on a tap.
     */
    public String Taxiid="";
    public TaxiMarker(MapView mapView) {
        super(mapView);
        mapPointerWPercent = 10;
        this.mapView = mapView;
        pW = (float) ((float) Resources.getSystem().getDisplayMetrics().widthPixels / 100.0 * mapPointerWPercent);
        if (Pointer == null)
            Pointer = MediaUtils.drawableToBitmap(mapView.getResources().getDrawable(R.drawable.taxi_location));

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
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        float px = e.getX();
        float py = e.getY();

        // The hit box spans pW centred on lx and pH above ly, matching the drawn bitmap. A hit
        // consumes the tap; otherwise the default Marker handling runs.
        if (px > lx - (pW / 2) && px < lx + (pW / 2))
            if (py > ly - (pH) && py < ly) {
                OpenEvent(Taxiid);
                return true;
            }
        return super.onSingleTapConfirmed(e, mapView);
    }

    /**
     * Set by the caller; while it is null, taps on the pin are still consumed but nothing else
     * happens.
     */
    public View.OnClickListener OCl=null;
    private void OpenEvent(String taxiid) {
        if(OCl!=null)
        {
            OCl.onClick(null);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
        return super.onSingleTapUp(event, mapView);
    }

    @Override
    protected void drawAt(Canvas canvas, int x, int y, float v) {
        float px = x;
        lx = px;
        float py = y;
        // Saved for the tap test, so taps before the first draw are compared against (0, 0).
        ly = py;

        canvas.drawBitmap(Pointer, new Rect(0, 0, Pointer.getWidth(), Pointer.getHeight()),
                new RectF(px - (pW / 2), py - pH, px + (pW / 2), py),
                null);


    }

}
