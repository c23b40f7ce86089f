/*
 * Map marker built from one JSON object. It reads a position and an optional id, colour, image
 * URL, border scale and alpha. It draws a shared pointer bitmap with a round image slot inside it.
 * All sizes are pixel values derived from the device screen width, so a marker is 10% of the
 * screen wide. The image is requested through Glide for an ImageTarget built with this marker, and
 * drawAt draws it only while the image field is set. drawAt also records where it last drew, and
 * onSingleTapConfirmed tests taps against that point.
 */
package map.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;

import app.callbacks2.ImageTarget;

import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class JsonImageMarker extends Marker {

    public final MapView mapView;
    public final TapListener tapListener;
    /**
     * Shared by all instances; the constructor sets it to 10 before computing width, so the
     * starting value of 7 does not affect the size.
     */
    public static float sizePercent = 7.0f;
    public float width = 10;
    public final Paint circlePaint = new Paint();
    /**
     * ARGB colour of the circle outline, replaced by the JSON Color value when present; the 0xff
     * top byte makes the default fully opaque.
     */
    public int color = 0xff0f1642;
    public Paint borderPaint = new Paint();
    public Bitmap image = null;
    public String imageUrl = "";
    public String id = "";
    public float pointerHeight = 0.0f;
    public float imageOffset = 0.0f;
    public float imageSize = 0.0f;
    /**
     * Screen point of the last drawAt call; it stays at 0,0 until the first draw, so earlier taps
     * are tested against the top-left corner.
     */
    public float lastX = 0.0f;
    public float lastY = 0.0f;
    /**
     * Decoded by the first constructor call and then reused by every later marker.
     */
    public static Bitmap pointerBitmap;

    public JsonImageMarker(MapView mapView, JSONObject json, TapListener tapListener) {
        super(mapView);
        this.tapListener = tapListener;
        try {
            // A missing or non-numeric Lat or Lon is logged, leaving the default position and
            // anchor.
            GeoPoint pnt = new GeoPoint(json.getDouble("Lat"), json.getDouble("Lon"));
            setPosition(pnt);
            setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sizePercent = 10.0f;
        this.mapView = mapView;
        // On a 1080-pixel-wide screen, 1080 / 100 * 10 gives a width of 108 pixels.
        width = (float) (((float) Resources.getSystem().getDisplayMetrics().widthPixels) / 100.0 * sizePercent);

        // Each optional key is read in its own try block, so a bad value for one key is logged and
        // leaves only that field at its default.
        if(json.has("id")) {
            try {
                this.id = json.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(json.has("Color")) {
            try {
                this.color = json.getInt("Color");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(json.has("Image")) {
            try {
                this.imageUrl = json.getString("Image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Only a non-empty URL starts a load and sets up the border paint; otherwise borderPaint
        // keeps its default Paint.
        if(!imageUrl.equals("")) {
            // The load runs asynchronously; its result goes to an ImageTarget built with this
            // marker and 1, so the bitmap may arrive after the first draw.
            Glide.with(this.mapView.getContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into( new ImageTarget(this, 1));

            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(0xff7e72f2);
            // The default stroke is 0.5% of screen width, 5.4 pixels on a 1080-pixel screen.
            float strokeWidth = (float) (((float) Resources.getSystem().getDisplayMetrics().widthPixels) / 100.0 * 0.5f);
            if(json.has("Scale")) {
                // Scale is a percentage of that default: Scale 200 gives 5.4 / 100 * 200 = 10.8
                // pixels.
                float scaleUnit = strokeWidth / 100f;
                try {
                    strokeWidth = (float) json.getDouble("Scale") * scaleUnit;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setAntiAlias(true);
            if(json.has("Alpha")) {
                try {
                    // Applied after setColor, which would otherwise reset the alpha taken from the
                    // colour; Paint expects 0 to 255.
                    borderPaint.setAlpha(json.getInt("Alpha"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        circlePaint.setColor(color);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        circlePaint.setAntiAlias(true);

        if(pointerBitmap == null) {
            pointerBitmap = BitmapFactory.decodeResource(mapView.getContext().getResources(), R.drawable.eventleaguepointer);
        }
        float h = pointerBitmap.getHeight();
        float w = pointerBitmap.getWidth();
        float ar = w / h;
        // Height keeps the pointer bitmap's aspect ratio. A 100x150 bitmap gives ar 0.667, so a
        // width of 108 yields a height of 162.
        pointerHeight = width / ar;
        // The centre of the image circle lies this far below the pointer's top edge, a fixed
        // fraction of the pointer height.
        imageOffset = pointerHeight / 2.415f;
        // drawAt uses this as a radius, so the image circle spans 64% of the pointer width.
        imageSize = width * 0.32f;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView){
        float x = event.getX();
        float y = event.getY();

        // The hit box matches the drawn pointer rectangle: centred on lastX and reaching from
        // pointerHeight above lastY down to lastY, with exclusive bounds.
        if(x > lastX - width/2 && x < lastX + width/2) {
            if(y > lastY - pointerHeight && y < lastY) {
                if(this.tapListener != null) {
                    this.tapListener.onTap();
                }
                // A hit is consumed even without a listener, so the base Marker handling does not
                // run for it.
                return true;
            }
        }

        return super.onSingleTapConfirmed(event, mapView);

    }

    @Override
    public void drawAt(Canvas canvas, int x, int y, float angle) {
        // Stored before drawing so tap handling uses the most recent screen position.
        this.lastX = x;
        this.lastY = y;
        // Scales the whole pointer bitmap into a width by pointerHeight box whose bottom centre is
        // (x, y).
        canvas.drawBitmap(pointerBitmap, new Rect(0, 0, (int) pointerBitmap.getWidth(), (int) pointerBitmap.getHeight()), new RectF(x - width/2, y - pointerHeight, x + width/2 , y ), null);
        if(image != null) {
            // The image is stretched into a square of side 2 × imageSize centred on the circle, so
            // a non-square image is distorted.
            canvas.drawBitmap(image, new Rect(0, 0, (int) image.getWidth(), (int) image.getHeight()), new RectF(x - imageSize, y - pointerHeight + imageOffset - imageSize, x + imageSize , y - pointerHeight + imageOffset + imageSize ), borderPaint);
        }
        // The outline is drawn last so it lies over the image edge.
        canvas.drawCircle(x, y - pointerHeight + imageOffset, imageSize, circlePaint);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event, MapView mapView) {

        return super.onSingleTapUp(event, mapView);
    }
}
