/*
 * Draws one member as a pin on an osmdroid map. The constructor reads position, id, color and an
 * optional avatar URL from JSON, and every member shares one pin bitmap. Set loads the avatar
 * through Glide as a circle. drawAt records where the pin was drawn, and onSingleTapConfirmed uses
 * that spot to report the member id to MemberClicked.
 */
package ir.meltavel.etodplus.Markers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.media.MediaUtils;
import ir.meltavel.etodplus.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class MemberMarker extends Marker {


    /**
     * Decoded once on first construction and shared by every member marker.
     */
    static Bitmap Pointer;
    static float mapPointerWPercent = 7;
    public int Color = 0xff0f1642;

    public String Image = "";

    float pW = 10;
    Paint CP = new Paint();
    Paint BP = new Paint();
    /**
     * Circle-cropped avatar; null until Glide delivers it, so early draws show the pin without a
     * picture.
     */
    Bitmap Img = null;
    MapView mapView;
    MemberClicked C;
    public String memberid = "";
    public MemberMarker(MapView mapView, JSONObject mkrJson, MemberClicked mClick) {
        super(mapView);
        C=mClick;
        // A missing or non-numeric Lat/Lon is swallowed and leaves the default position. Anchor
        // 0.5,1 puts the pin's bottom-centre tip on the point, which the tap test relies on.
        try {
            GeoPoint geo = new GeoPoint(mkrJson.getDouble("Lat"), mkrJson.getDouble("Lon"));
            this.setPosition(geo);
            this.setAnchor(0.5f, 1.0f);
        } catch (Exception ex) {

        }
        mapPointerWPercent = 10;
        this.mapView = mapView;
        // For a 1080 px wide screen: 1080 / 100 * 10 = 108 px pin width.
        pW = (float) ((float) Resources.getSystem().getDisplayMetrics().widthPixels / 100.0 * mapPointerWPercent);

        if(mkrJson.has("id"))
        {
            try {
                memberid=mkrJson.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Must follow the mapView assignment because Set uses mapView for Glide. It runs before CP
        // is set up, so a JSON Color reaches the ring.
        Set(mkrJson);

        CP.setColor(Color);
        CP.setStyle(Paint.Style.STROKE);
        CP.setStrokeWidth(2);
        CP.setAntiAlias(true);


        if (Pointer == null)
            Pointer = BitmapFactory.decodeResource(mapView.getContext().getResources(), R.drawable.eventleaguepointer);

        float aspectRatio = (float) Pointer.getWidth() / (float) Pointer.getHeight();
        // Keeps the bitmap's proportions: a 100x150 pointer with pW 108 gives pH 162.
        pH = pW / aspectRatio;

        // cy is the distance from the pin's top to the centre of its round head, and rd is that
        // circle's radius: 162 / 2.415 ≈ 67 and 108 * 0.32 ≈ 34.6.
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
    /**
     * Screen position of the pin tip from the last drawAt, used for hit testing; both are 0 before
     * the first draw.
     */
    float lx = 0, ly = 0;

    public void Set(JSONObject mkrJson)
    {
        if(mkrJson.has("Color")){
            try {
                Color = mkrJson.getInt("Color");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(mkrJson.has("Image")){
            try {
                Image = mkrJson.getString("Image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!Image.equals("")) {
            Glide.with(mapView.getContext())
                    .asBitmap()
                    .load(Image)
                    .apply(RequestOptions.bitmapTransform(new CropCircleTransformation()))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Img = resource;
                            mapView.postInvalidate();
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

            BP = new Paint();
            BP.setStyle(Paint.Style.STROKE);
            BP.setColor(0xff7e72f2);
            float stWidth = (float) MediaUtils.GetPercentPageHorizontal(0.5f);
            if (mkrJson.has("Scale")) {
                // Scale is a percentage of the default border width: 100 keeps it and 50 halves
                // it.
                float step = stWidth / 100;
                try {
                    stWidth = step * (float) mkrJson.getDouble("Scale");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BP.setStrokeWidth(stWidth);
            BP.setAntiAlias(true);
            if (mkrJson.has("Alpha")) {
                try {
                    int Alpha = mkrJson.getInt("Alpha");
                    BP.setAlpha(Alpha);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        float px = e.getX();
        float py = e.getY();

        // The hit box is the pin's drawn rectangle, pW wide centred on lx and pH tall ending at
        // ly. A hit consumes the tap; anything else falls through to the default marker handling.
        if (px > lx - (pW / 2) && px < lx + (pW / 2))
            if (py > ly - (pH) && py < ly) {
                OpenEvent(memberid);
                return true;
            }
        return super.onSingleTapConfirmed(e, mapView);
    }

    private void OpenEvent(String id) {
        if (C != null) {
            C.Clicked(id);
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
        ly = py;

        // The pin fills pW by pH above the tip. The avatar is drawn into a 2rd square centred on
        // the head, then CP strokes a ring of radius rd over it.
        canvas.drawBitmap(Pointer, new Rect(0, 0, Pointer.getWidth(), Pointer.getHeight()),
                new RectF(px - (pW / 2), py - pH, px + (pW / 2), py),
                null);
        if (Img != null) {
            canvas.drawBitmap(Img, new Rect(0, 0, Img.getWidth(), Img.getHeight()),
                    new RectF(px - rd, py - pH + cy - rd, px + rd, py - pH + cy + rd),
                    BP);
        }
        canvas.drawCircle(px, py - pH + cy, rd, CP);
    }
    public interface MemberClicked
    {
        void Clicked(String memid);
    }
}
