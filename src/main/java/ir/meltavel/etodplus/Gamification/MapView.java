/*
 * Draws a map image that can be zoomed and panned, and overlays a player's progress along a route
 * drawn on it. The constructor reads the JSON data, turns the user's points (between FromPoint and
 * ToPoint) into a fraction of the route's total length, and walks the route to place level markers
 * and the current position by that length. It also builds one quad per segment already passed;
 * onDraw shows a second "mask" bitmap only inside those quads. Setup keeps the shared matrix so
 * that the image always covers the view. Pinch zooms, a one-finger drag pans, and lifting a finger
 * over a competitor's photo opens that user's scores.
 */
package ir.meltavel.etodplus.Gamification;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import app.media.MediaUtils;
import app.callbacks2.BitmapCallback2;
import ir.meltavel.etodplus.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructor, touch handlers and image callbacks all share this state; callbacks may fire later
 * and call postInvalidate, so onDraw must handle any bitmap still being null.
 */
public class MapView extends View {

    /**
     * When true, onDraw skips both the revealed mask overlay and the user's pin; the caller sets
     * it before the next draw.
     */
    public boolean TeacherView = false;

    Bitmap Image = null, Userimage = null;
    /**
     * Set by a failed map or mask download, and only used to choose which of the two fixed waiting
     * messages is drawn.
     */
    boolean Failloading = false;

    Bitmap Mask = null;
    /**
     * Point at or past To means the whole route is done, so the mask bitmap is drawn without any
     * clipping.
     */
    boolean Fullpath = false;
    Bitmap Pin = BitmapFactory.decodeResource(getResources(), R.drawable.locationping);
    Bitmap Pin2 = BitmapFactory.decodeResource(getResources(), R.drawable.maplocation);
    /**
     * Stored in image coordinates, not screen pixels; hascurpoint is set only when the third route
     * walk finds the segment that holds the needed length.
     */
    PointF CurrentPoint = new PointF();
    boolean hascurpoint = false;
    /**
     * From "Step"; SetCompetitors keeps only competitors whose CurrentLevel equals this value.
     */
    int CurrentLevel = 0;

    boolean ActiveComp = false;
    Vector<Comp> Competitors = new Vector<Comp>();

    /**
     * Refreshed from the canvas in every onDraw, so they stay zero until the first draw, and Setup
     * does nothing before that.
     */
    int SceneWidth = 0;
    int SceneHeight = 0;

    /**
     * Maps image coordinates to view pixels; pinch, drag and Setup's clamping all change it in
     * place.
     */
    Matrix mat = new Matrix();

    JSONArray Route = new JSONArray();
    /**
     * Width of the passed-route band in image units (FillPath offsets Width to each side); len is
     * the summed length of the route polyline.
     */
    int Width = 0;
    float len = 0;
    int From = 0;
    int To = 0;
    int Point = 0;
    /**
     * Fraction of the route covered, e.g. From 100, To 200, Point 150 gives (150-100)/(200-100) =
     * 0.5.
     */
    double percent = 0;

    Path path = new Path();
    /**
     * Gets one closed quad per passed segment from FillPath; Masks gets a separate copy of each
     * quad so the quads can be clipped one at a time.
     */
    Path Pass = new Path();


    Activity Act;

    Vector<Path> Masks = new Vector<Path>();
    boolean HasPoint = false;

    Vector<LevS> LevelStatus = new Vector<LevS>();

    public MapView(Activity act, JSONObject Data) {
        super(act);
        Act = act;

        // Reads the current scale by mapping (0,0) and (100,100) and taking the x difference, e.g.
        // a difference of 250 means 2.5x; zooming out stops below 0.1x (under 10) and zooming in
        // stops above 5x (over 500).
        mScaleDetector = new ScaleGestureDetector(act, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] pnt1 = new float[]{0, 0};
                mat.mapPoints(pnt1);
                float[] transformedPoints = new float[]{pnt1[0], pnt1[1]};
                pnt1[0] = 100;
                pnt1[1] = 100;
                mat.mapPoints(pnt1);
                float Len = pnt1[0] - transformedPoints[0];
                if (Len < 10 && detector.getScaleFactor() < 1) return true;
                if (Len > 500 && detector.getScaleFactor() > 1) return true;
                mat.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                // The zoom is about the fingers' focus, which can leave a gap at an edge, so Setup
                // re-clamps it.
                Setup();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });

        // A View does not call onDraw unless this flag is cleared.
        setWillNotDraw(false);
        try {

            if (Data.has("Step"))
                CurrentLevel = Data.getInt("Step");
            // FromPoint and ToPoint are required; if either is missing, the JSONException jumps to
            // the empty catch and nothing after it runs.
            From = Data.getInt("FromPoint");
            To = Data.getInt("ToPoint");
            if (Data.has("Point")) {
                Point = Data.getInt("Point");
                HasPoint = true;
            }

            // Each entry becomes a LevS marker; its position is filled in later by the second
            // route walk.
            if (Data.has("LevelStatus")) {
                JSONArray LStatus = Data.getJSONArray("LevelStatus");
                for (int i = 0; i < LStatus.length(); i++) {
                    JSONObject S = LStatus.getJSONObject(i);
                    LevelStatus.add(new LevS(S));
                }
            }

            if (Point >= To) Fullpath = true;
            // Point below From gives a negative percent, and then the third walk below fills
            // nothing.
            percent = (double) (Point - From) / (double) (To - From);

            if (Data.has("Map")) {
                JSONObject Map = Data.getJSONObject("Map");
                String Image = "", Mask = "";
                if (Map.has("Image")) Image = Map.getString("Image");
                if (Map.has("Mask")) Mask = Map.getString("Mask");
                Width = 0;
                if (Map.has("Width")) Width = Map.getInt("Width");
                Route = new JSONArray();
                if (Map.has("Route")) Route = Map.getJSONArray("Route");
                // The first walk sums the segment lengths into len and traces the polyline into
                // path; the first vertex is only a moveTo.
                double x2 = 0, y2 = 0, x1, y1;
                for (int i = 0; i < Route.length(); i++) {
                    JSONObject M = Route.getJSONObject(i);
                    x1 = M.getDouble("x");
                    y1 = M.getDouble("y");
                    if (i > 0) {
                        double Dist = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
                        len += Dist;
                        path.lineTo((float) x1, (float) y1);
                    } else path.moveTo((float) x1, (float) y1);
                    x2 = x1;
                    y2 = y1;
                }
                // NeedLen is the distance along the route where the user's pin belongs, e.g. 0.5
                // of a 800-unit route is 400.
                double NeedLen = percent * (double) len;
                double CrLen = 0;
                x2 = 0;
                y2 = 0;
                // The second walk places each level marker by its own fraction of the route. The
                // comparisons are strict, so a marker that falls exactly on a vertex, at the start
                // or at the end is never placed and stays at (0,0).
                for (int i = 0; i < Route.length(); i++) {
                    JSONObject M = Route.getJSONObject(i);
                    x1 = M.getDouble("x");
                    y1 = M.getDouble("y");
                    if (i > 0) {
                        double Dist = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

                        for (int j = 0; j < LevelStatus.size(); j++) {
                            LevS lv = LevelStatus.get(j);
                            if (!lv.Calced) {
                                double pr = (double) (lv.Point - From) / (double) (To - From);
                                double NeedLevLen = pr * (double) len;
                                if (CrLen < NeedLevLen && CrLen + Dist > NeedLevLen) {
                                    // Linear interpolation inside the segment, e.g. segment
                                    // (0,0)-(10,0) with CrLen 0 and target 4 gives per 0.4 and the
                                    // marker at (4,0).
                                    double per = (NeedLevLen - CrLen) / Dist;
                                    lv.Calced = true;
                                    lv.X = x2 + per * (x1 - x2);
                                    lv.Y = y2 + per * (y1 - y2);
                                }
                            }
                        }

                        CrLen += Dist;
                    }
                    x2 = x1;
                    y2 = y1;
                }

                CrLen = 0;
                x2 = 0;
                y2 = 0;
                // The third walk fills every segment that ends at or before NeedLen whole, then
                // fills the segment that holds NeedLen up to the interpolated point, which becomes
                // the pin, and stops. When NeedLen is at least len, no segment reaches the first
                // branch, so every segment is filled and no pin is set.
                for (int i = 0; i < Route.length(); i++) {
                    JSONObject M = Route.getJSONObject(i);
                    x1 = M.getDouble("x");
                    y1 = M.getDouble("y");
                    if (i > 0) {
                        double Dist = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
                        double Sum = CrLen + Dist;

                        if (CrLen <= NeedLen && Sum > NeedLen) {
                            double per = (NeedLen - CrLen) / Dist;
                            double ax = x2 + per * (x1 - x2);
                            double ay = y2 + per * (y1 - y2);
                            FillPath(Pass, x2, y2, ax, ay);
                            CurrentPoint.x = (float) ax;
                            CurrentPoint.y = (float) ay;
                            hascurpoint = true;
                            break;
                        } else if (CrLen <= NeedLen && Sum <= NeedLen)
                            FillPath(Pass, x2, y2, x1, y1);

                        CrLen += Dist;
                    }
                    x2 = x1;
                    y2 = y1;
                }

                // An empty or missing UserImage skips the load; otherwise a 150x150 crop arrives
                // later and triggers a redraw.
                if (Data.has("UserImage") && !Data.getString("UserImage").equals(""))
                    MediaUtils.loadBitmapCropped(act, Data.getString("UserImage"), 150, 150, new BitmapCallback2() {
                        @Override
                        public void onImageReady(Bitmap img) {
                            Userimage = img;
                            postInvalidate();
                        }

                        @Override
                        public void onPathReady(String ErrorMsg) {
                        }
                    });
                // Map and mask load on their own; onDraw shows the waiting text until both have
                // arrived, and the map callback runs Setup because the fit depends on the image
                // size.
                MediaUtils.loadBitmapAsync(act, Image, new BitmapCallback2() {
                    @Override
                    public void onImageReady(Bitmap img) {
                        MapView.this.Image = img;
                        Setup();
                    }

                    @Override
                    public void onPathReady(String ErrorMsg) {
                        Failloading = true;
                        postInvalidate();
                    }
                });
                MediaUtils.loadBitmapAsync(act, Mask, new BitmapCallback2() {
                    @Override
                    public void onImageReady(Bitmap img) {
                        MapView.this.Mask = img;
                        postInvalidate();
                    }

                    @Override
                    public void onPathReady(String ErrorMsg) {
                        Failloading = true;
                        postInvalidate();
                    }
                });
            }
            // Usually returns at once, because the scene size is zero and the image has not loaded
            // yet.
            Setup();
        } catch (Exception e) {
        }

    }

    /**
     * Replaces the competitor list on each call. Null switches the view back to drawing level
     * markers; any other array switches it to competitor pins. This needs Route, len, From and To
     * already set by the constructor.
     */
    public void SetCompetitors(JSONArray Com) {
        Competitors.clear();
        if (Com == null) {
            ActiveComp = false;
            postInvalidate();
            return;
        } else ActiveComp = true;
        for (int i = 0; i < Com.length(); i++) try {
            JSONObject cm = Com.getJSONObject(i);
            // Competitors on other levels are dropped, and a bad entry is skipped on its own
            // without stopping the loop.
            if (cm.getInt("CurrentLevel") == CurrentLevel) Competitors.add(new Comp(cm));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // Same arc-length walk as the constructor uses for level markers, with each
            // competitor's CurrentPoint as the target; the same strict bounds leave a competitor
            // exactly on a vertex at (0,0).
            double x2 = 0, y2 = 0, x1, y1;
            double CrLen = 0;
            for (int i = 0; i < Route.length(); i++) {
                JSONObject M = Route.getJSONObject(i);
                x1 = M.getDouble("x");
                y1 = M.getDouble("y");
                if (i > 0) {
                    double Dist = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));

                    for (int j = 0; j < Competitors.size(); j++) {
                        Comp lv = Competitors.get(j);
                        if (!lv.Calced) {
                            double pr = (double) (lv.Point - From) / (double) (To - From);
                            double NeedLevLen = pr * (double) len;
                            if (CrLen < NeedLevLen && CrLen + Dist > NeedLevLen) {
                                double per = (NeedLevLen - CrLen) / Dist;
                                lv.Calced = true;
                                lv.X = x2 + per * (x1 - x2);
                                lv.Y = y2 + per * (y1 - y2);
                            }
                        }
                    }

                    CrLen += Dist;
                }
                x2 = x1;
                y2 = y1;
            }
        } catch (Exception e) {
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-clamps on layout changes; it has no effect until onDraw has recorded a non-zero scene
        // size.
        Setup();
    }

    /**
     * Keeps the transformed image covering the whole view. It maps the image's corners (0,0) and
     * (width,height) to find the on-screen rectangle, scales up about the origin until both sides
     * cover the view, shifts out any gap at the edges, and on the first request scales down to the
     * smallest size that still covers.
     */
    private void Setup() {
        if (SceneWidth == 0) return;
        if (SceneHeight == 0) return;
        if (Image == null) return;
        float[] pnt1 = new float[]{0, 0};
        mat.mapPoints(pnt1);
        float[] transformedPoints = new float[]{pnt1[0], pnt1[1]};
        pnt1[0] = Image.getWidth();
        pnt1[1] = Image.getHeight();
        mat.mapPoints(pnt1);
        float Len = pnt1[0] - transformedPoints[0];
        // Scales by the ratio plus 0.01 so that rounding cannot leave a one-pixel gap, e.g. 400
        // shown on a 1000-wide view gives 2.51; it then recurses to re-measure.
        if (Len < SceneWidth) {
            float SC = (float) ((float) SceneWidth / Len + 0.01);
            mat.postScale(SC, SC);
            Setup();
            return;
        }
        float Len2 = pnt1[1] - transformedPoints[1];
        if (Len2 < SceneHeight) {
            float SC = (float) ((float) SceneHeight / Len2 + 0.01);
            mat.postScale(SC, SC);
            Setup();
            return;
        }
        // Each shift uses the corners measured before any shift. Once the image is at least as
        // large as the view, the left or top shift and the right or bottom shift cannot both apply
        // on one axis.
        if (transformedPoints[0] > 0) {
            mat.postTranslate(-transformedPoints[0], 0);
        }
        if (transformedPoints[1] > 0) {
            mat.postTranslate(0, -transformedPoints[1]);
        }
        if (pnt1[0] < SceneWidth) {
            mat.postTranslate(SceneWidth - pnt1[0], 0);
        }
        if (pnt1[1] < SceneHeight) {
            mat.postTranslate(0, SceneHeight - pnt1[1]);
        }
        // Sw and Sh are at most 1 here, and the larger one shrinks the image as far as it can
        // while still covering, e.g. shown 2000x1500 on 1000x1000 gives max(0.5, 0.667) and
        // 1333x1000; the recursion then re-clamps and finally posts a redraw.
        if (CalcFit) {
            CalcFit = false;
            float Sw = SceneWidth / Len;
            float Sh = SceneHeight / Len2;
            float SC = Sh;
            if (SC < Sw) SC = Sw;
            mat.postScale(SC, SC);
            Setup();
        } else {
            postInvalidate();
        }
    }

    private void moved(float dx, float dy) {
        // Pans by the finger's pixel delta; Setup then undoes any pan that would show an edge.
        mat.postTranslate(dx, dy);
        Setup();
    }


    /**
     * Returns the two points at distance radious from P along the line of slope m through P, i.e.
     * P.X ± r/√(1+m²) and P.Y ± r·m/√(1+m²); the squared term under the root is zero because t is
     * the line's own intercept. An infinite slope is treated as vertical, e.g. r=4 at (-2,0) gives
     * (-2,-4) then (-2,4).
     */
    private Pnt[] GetPoints(double radious, Pnt P, double m) {
        if (Double.isInfinite(m))
            return new Pnt[]{new Pnt(P.X, P.Y - radious), new Pnt(P.X, P.Y + radious)};
        double t = P.Y - m * P.X;
        double x1o2 = P.X + P.Y * m - t * m;
        double S1 = (x1o2 + Math.sqrt(Math.pow(radious, 2) * (1 + Math.pow(m, 2)) - Math.pow(P.Y - m * P.X - t, 2))) / (1 + Math.pow(m, 2));
        double S2 = (x1o2 - Math.sqrt(Math.pow(radious, 2) * (1 + Math.pow(m, 2)) - Math.pow(P.Y - m * P.X - t, 2))) / (1 + Math.pow(m, 2));
        double T1 = (t + m * P.X + P.Y * Math.pow(m, 2) + Math.sqrt(Math.pow(radious, 2) * (1 + Math.pow(m, 2)) - Math.pow(P.Y - m * P.X - t, 2)) * m) / (1 + Math.pow(m, 2));
        double T2 = (t + m * P.X + P.Y * Math.pow(m, 2) - Math.sqrt(Math.pow(radious, 2) * (1 + Math.pow(m, 2)) - Math.pow(P.Y - m * P.X - t, 2)) * m) / (1 + Math.pow(m, 2));
        return new Pnt[]{new Pnt(S1, T1), new Pnt(S2, T2)};
    }

    class Pnt {
        double X, Y;

        public Pnt(double x, double y) {
            X = x;
            Y = y;
        }
    }

    /**
     * Builds a quad around one segment: it starts Width/2 behind Start (the candidate farther from
     * End), so neighbouring quads overlap at corners, and spans Width to each side. E.g.
     * (0,0)-(10,0) with Width 4 gives m=0 and Mid=(-2,0), and m2 is infinite, so the quad is
     * (-2,4), (-2,-4), (10,-4), (10,4).
     */
    private void FillPath(Path pa, double x1, double y1, double ax, double ay) {
        double m = (ay - y1) / (ax - x1);
        Pnt End = new Pnt(ax, ay);
        Pnt Start = new Pnt(x1, y1);
        // Width / 2 is integer division, so an odd Width loses half a unit here.
        Pnt[] pp = GetPoints(Width / 2, Start, m);
        double L1 = length(pp[0], End);
        double L2 = length(pp[1], End);
        Pnt Mid;
        if (L2 > L1) Mid = pp[1];
        else Mid = pp[0];
        double m2 = -1 / m;
        Pnt[] p = GetPoints(Width, Mid, m2);
        Pnt[] p2 = GetPoints(Width, End, m2);
        L1 = length(p[0], p2[0]);
        L2 = length(p[0], p2[1]);
        // End's two side points are paired with Mid's so that the nearer one follows p[0];
        // otherwise the outline would cross itself into a bow tie.
        Pnt p1 = p2[0];
        Pnt P2 = p2[1];
        if (L1 > L2) {
            p1 = p2[1];
            P2 = p2[0];
        }
        pa.moveTo((float) p[1].X, (float) p[1].Y);
        pa.lineTo((float) p[0].X, (float) p[0].Y);
        pa.lineTo((float) p1.X, (float) p1.Y);
        pa.lineTo((float) P2.X, (float) P2.Y);
        pa.lineTo((float) p[1].X, (float) p[1].Y);
        pa.close();
        Path ma = new Path();
        ma.moveTo((float) p[1].X, (float) p[1].Y);
        ma.lineTo((float) p[0].X, (float) p[0].Y);
        ma.lineTo((float) p1.X, (float) p1.Y);
        ma.lineTo((float) P2.X, (float) P2.Y);
        ma.lineTo((float) p[1].X, (float) p[1].Y);
        ma.close();
        Masks.add(ma);
    }

    private double length(Pnt p1, Pnt p2) {
        return Math.sqrt(Math.pow(p2.Y - p1.Y, 2) + Math.pow(p2.X - p1.X, 2));
    }

    /**
     * Set once in onDraw to the smallest size at which "9999" is at least an eighth of the canvas
     * wide; DrawNum scales labels from it.
     */
    float TextSize = 1;
    boolean fontSized = false;

    boolean Fited = false;
    /**
     * CalcFit asks Setup to do its shrink-to-fit once; onDraw sets it again on the first frame
     * that has both bitmaps, guarded by Fited.
     */
    boolean CalcFit = true;

    @Override
    protected void onDraw(Canvas canvas) {
        // Setup relies on these values, which only become known here.
        SceneWidth = canvas.getWidth();
        SceneHeight = canvas.getHeight();
        if (!fontSized) {
            fontSized = true;
            Paint tp = new Paint();
            tp.setAntiAlias(true);
            tp.setTypeface(MediaUtils.loadRegularFont(getContext()));
            Rect bounds = new Rect();
            String ReportText = "9999";
            tp.getTextBounds(ReportText, 0, ReportText.length(), bounds);
            TextSize = 1;
            // Grows the size one unit at a time; the loop ends once the text is at least width/8,
            // so a very wide canvas takes many passes, but only on the first draw.
            while (bounds.width() < canvas.getWidth() / 8) {
                tp.setTextSize(++TextSize);
                tp.getTextBounds(ReportText, 0, ReportText.length(), bounds);
            }

        }
        canvas.drawColor(Color.BLACK);
        if (Image != null) {
            // The map alone is not drawn until the mask also exists, because the progress overlay
            // needs both.
            if (Mask == null) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.WHITE);
                p.setTextSize(40);
                p.setTextAlign(Paint.Align.CENTER);
                int x = (canvas.getWidth() / 2);
                int y = (int) ((canvas.getHeight() / 2) - ((p.descent() + p.ascent()) / 2));

                canvas.drawText(Failloading ? "خطا در دانلود فایل نقشه" : "لطفا صبر کنید...", x, y, p);
                return;
            }
            // The first frame with both bitmaps only requests the fit; Setup's postInvalidate
            // brings the next frame with the fitted matrix.
            if (!Fited) {
                Fited = true;
                CalcFit = true;
                Setup();
                return;
            }
            // The image, mask, markers and competitor pins below are drawn in image coordinates,
            // so they zoom and pan with the map.
            canvas.setMatrix(mat);
            canvas.drawBitmap(Image, 0, 0, null);


            if (HasPoint && !TeacherView) {


                if (Fullpath) {
                    canvas.drawBitmap(Mask, 0, 0, null);
                } else {
                    if (Masks.size() != 0) {
                        // From API 28, clipPath with Region.Op.UNION throws, so each quad is
                        // clipped and the mask drawn separately; older versions union all quads
                        // into one clip and draw the mask once.
                        if (Build.VERSION.SDK_INT >= 28) {
                            for (int i = 0; i < Masks.size(); i++) {
                                canvas.save();
                                canvas.clipPath(Masks.elementAt(i));
                                canvas.drawBitmap(Mask, 0, 0, null);
                                canvas.restore();
                            }
                        } else {
                            canvas.save();
                            Path Ma = null;
                            for (int i = 0; i < Masks.size(); i++) {
                                Ma = Masks.elementAt(i);
                                if (i == 0) canvas.clipPath(Ma);
                                else canvas.clipPath(Ma, android.graphics.Region.Op.UNION);
                            }
                            canvas.drawBitmap(Mask, 0, 0, null);
                            canvas.restore();
                        }
                    }
                }
            }
            //Draw
            if (ActiveComp) {
                for (int i = 0; i < Competitors.size(); i++) {
                    Comp c = Competitors.get(i);

                    // Pin2 is anchored bottom-centre on the competitor's point. The fixed
                    // fractions mark the photo window inside the pin art, and R1 is 35% of the pin
                    // width, used as the clip circle's radius.
                    float imgW = Pin2.getWidth();
                    float imgH = Pin2.getHeight();
                    float R1 = (float) (imgW * 0.7) / 2;
                    float ax1 = imgW / 6;
                    float ax2 = (float) (imgW * 0.8666667);
                    float ay1 = (float) (imgH * 0.12658228);
                    float ay2 = (float) (imgH * 0.6455696);
                    canvas.drawBitmap(Pin2, (float) c.X - imgW / 2, (float) c.Y - imgH, null);
                    if (c.Image != null) {
                        Path p = new Path();
                        p.addCircle((float) c.X, (float) c.Y - imgH + ay1 + (ay2 - ay1) / 2, R1, Path.Direction.CCW);

                        canvas.save();
                        canvas.clipPath(p);
                        // Both sides of the source use the width, so a tall photo shows only its
                        // top square.
                        Rect origin2 = new Rect(0, 0, c.Image.getWidth(), c.Image.getWidth());
                        RectF Dest2 = new RectF((float) (c.X - imgW / 2 + ax1), (float) (c.Y - imgH + ay1), (float) (c.X - imgW / 2 + ax2), (float) (c.Y - imgH + ay2));
                        canvas.drawBitmap(c.Image, origin2, Dest2, null);
                        canvas.restore();
                    }

                    // The label hangs below the pin tip at half the base text size and shows the
                    // competitor's name and points.
                    DrawNum(canvas, (float) c.X, (float) c.Y, c.Name + ":" + c.Point, (float) 0.5, 0xFFA24900);
                }
            } else
                for (int i = 0; i < LevelStatus.size(); i++) {
                    LevS lv = LevelStatus.get(i);

                    if (lv.img != null) {
                        Path p = new Path();
                        // The marker photo is clipped to a circle of the marker's Radius, centred
                        // on its route position.
                        p.addCircle((float) lv.X, (float) lv.Y, lv.Radius, Path.Direction.CCW);

                        canvas.save();
                        canvas.clipPath(p);
                        Rect origin2 = new Rect(0, 0, lv.img.getWidth(), lv.img.getWidth());
                        RectF Dest2 = new RectF((float) (lv.X - lv.Radius), (float) (lv.Y - lv.Radius), (float) (lv.X + lv.Radius), (float) (lv.Y + lv.Radius));
                        canvas.drawBitmap(lv.img, origin2, Dest2, null);
                        canvas.restore();
                    }

                    Paint pp = new Paint();
                    pp.setAntiAlias(true);
                    pp.setAlpha(100);
                    pp.setStyle(Paint.Style.STROKE);
                    pp.setColor(0xFF0071D0);
                    pp.setStrokeWidth(5);
                    canvas.drawCircle((float) lv.X, (float) lv.Y, lv.Radius, pp);

                    // The point label starts at the bottom edge of the circle.
                    DrawNum(canvas, (float) lv.X, (float) (lv.Y + lv.Radius), "" + lv.Point, 0.8f, 0xFF555555);
                }

            // Returns to screen pixels so the user's pin keeps the same size at any zoom; only its
            // anchor is mapped through mat.
            canvas.setMatrix(null);
            if (hascurpoint && !TeacherView) {
                float[] po = new float[]{CurrentPoint.x, CurrentPoint.y};
                mat.mapPoints(po);
                float X = po[0] - Pin.getWidth() / 2;
                float Y = po[1] - Pin.getHeight();
                if (Userimage != null) {
                    canvas.save();
                    Path p = new Path();
                    float L, T, R, B;
                    // The photo window is 15%–85% of the pin's width and 10%–62% of its height,
                    // and the circle's diameter comes from the window's width.
                    L = X + (Pin.getWidth() * 15f / 100);
                    T = Y + (Pin.getHeight() * 10f / 100);
                    R = X + (Pin.getWidth() * 85f / 100);
                    B = Y + (Pin.getHeight() * 62f / 100);

                    p.addCircle((float) (R + L) / 2, (float) (T + B) / 2, (R - L) / 2, Path.Direction.CCW);
                    canvas.clipPath(p);

                    Rect origin2 = new Rect(0, 0, Userimage.getWidth(), Userimage.getHeight());
                    RectF Dest2 = new RectF(L, T, R, B);
                    canvas.drawBitmap(Userimage, origin2, Dest2, null);
                    canvas.restore();
                }
                // The pin is drawn after the photo so its art frames the photo.
                canvas.drawBitmap(Pin, X, Y, null);
                DrawNum(canvas, po[0], po[1], "" + Point, 1, 0xFFA30000);
            }

            super.onDraw(canvas);
            return;
        }
        // Reached only while the map image is null: shows the failure message after a failed load,
        // otherwise the waiting message.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setTextSize(40);
        p.setTextAlign(Paint.Align.CENTER);
        int x = (canvas.getWidth() / 2);
        int y = (int) ((canvas.getHeight() / 2) - ((p.descent() + p.ascent()) / 2));

        canvas.drawText(Failloading ? "خطا در دانلود فایل نقشه" : "لطفا صبر کنید...", x, y, p);
    }

    float mLastTouchX, mLastTouchY;
    float mPosX, mPosY;


    private ScaleGestureDetector mScaleDetector;
    /**
     * -1 means no finger is tracked.
     */
    private int mActivePointerId = -1;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first, and ACTION_MOVE checks it so that a pinch
        // does not also pan.
        mScaleDetector.onTouchEvent(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            // The first finger becomes the drag pointer, and its position is the start of the
            // drag.
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;
                // Save the ID of this pointer (for dragging)
                mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = -1;
                // The tap test uses the last recorded touch position, i.e. the down point or the
                // last move, tested against each competitor's photo square.
                if (ActiveComp)
                    for (int i = 0; i < Competitors.size(); i++) {
                        Comp c = Competitors.get(i);
                        float imgW = Pin2.getWidth();
                        float imgH = Pin2.getHeight();
                        float R1 = (float) (imgW * 0.7) / 2;
                        float ay1 = (float) (imgH * 0.12658228);
                        // Square of side 2·R1 in image coordinates around the photo circle; mat
                        // only scales and translates, so mapping two corners gives the screen
                        // rectangle.
                        float L = (float) c.X - R1;
                        float T = (float) c.Y - imgH + ay1;
                        float W = R1 * 2;
                        float[] LT = new float[]{L, T};
                        mat.mapPoints(LT);
                        float left, top, right, bottom;
                        left = LT[0];
                        top = LT[1];
                        float[] RB = new float[]{L + W, T + W};
                        mat.mapPoints(RB);
                        right = RB[0];
                        bottom = RB[1];
                        if (mLastTouchX > left && mLastTouchX < right && mLastTouchY > top && mLastTouchY < bottom)
                            CompClicked(c);
                    }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = -1;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                // Only the first two pointer indices are considered; the remaining one takes over
                // so the drag continues without a jump.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
                    mLastTouchY = MotionEventCompat.getY(ev, newPointerIndex);
                    mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float y = MotionEventCompat.getY(ev, pointerIndex);

                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (!mScaleDetector.isInProgress()) {
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    moved(dx, dy);
                    mPosX += dx;
                    mPosY += dy;

                    invalidate();
                }

                // Updated even while scaling, so the first pan after a pinch starts from the
                // current finger position rather than jumping.
                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }
        }
        return true;
    }

    private void CompClicked(Comp c) {
        // Hands the competitor's name, photo path and the hosting activity to ScoreTabs.
        ScoreTabs.ShowUser(c.Name, c.ImagePath, Act);
    }


    /**
     * Draws a label whose top edge is at Y, centred on X: a translucent white box with a grey
     * outline, then the text in BorderColor at TextSize·TSize. The digits are converted with
     * toArabicDigits before measuring, so the box fits the shown glyphs.
     */
    private void DrawNum(Canvas canvas, float X, float Y, String Num, float TSize, int BorderColor) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        p.setAlpha(100);
        p.setStyle(Paint.Style.FILL);
        Paint tp = new Paint();
        tp.setAntiAlias(true);
        tp.setTextAlign(Paint.Align.CENTER);
        tp.setColor(BorderColor);
        tp.setTypeface(MediaUtils.loadRegularFont(getContext()));
        tp.setTextSize(TextSize * TSize);
        String ReportText = MediaUtils.toArabicDigits("" + Num);

        Rect bounds = new Rect();
        tp.getTextBounds(ReportText, 0, ReportText.length(), bounds);

        // The box runs 5 px left and 10 px right of the text bounds and 5 px below them, with 5 px
        // corner radii.
        canvas.drawRoundRect(X - 5 - bounds.width() / 2, Y, X + 10 + bounds.width() / 2, Y + 5 + bounds.height(), 5, 5, p);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xFFAAAAAA);
        p.setAlpha(150);
        canvas.drawRoundRect(X - 5 - bounds.width() / 2, Y, X + 10 + bounds.width() / 2, Y + 5 + bounds.height(), 5, 5, p);
        // Subtracting ascent, which is negative, puts the baseline so that the text top sits at Y,
        // inside the box.
        canvas.drawText(ReportText, X, Y - tp.getFontMetrics().ascent, tp);
    }

    /**
     * A level marker. Point and Radius come from JSON, and X, Y and Calced are filled in by the
     * constructor's second route walk.
     */
    class LevS {
        double X, Y;
        boolean Calced = false;
        int Point = 0;
        Bitmap img = null;
        int Radius = 0;

        public LevS(JSONObject S) {
            try {
                Point = S.getInt("Point");
                // A missing Point or Radius throws and leaves that value at 0; a marker whose
                // Point is never reached by the walk still gets drawn at (0,0).
                Radius = S.getInt("Radius");
                if (S.has("Image") && !S.getString("Image").equals(""))
                    MediaUtils.loadBitmapCropped(getContext(), S.getString("Image"), Radius * 2, Radius * 2, new BitmapCallback2() {
                        @Override
                        public void onImageReady(Bitmap img) {
                            LevS.this.img = img;
                            postInvalidate();
                        }

                        @Override
                        public void onPathReady(String ErrorMsg) {
                        }
                    });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A competitor. CurrentPoint, Name and Image are required, and X, Y and Calced are filled in
     * by SetCompetitors' route walk.
     */
    class Comp {
        double X, Y;
        boolean Calced = false;
        int Point;
        String Name;
        Bitmap Image = null;
        String ImagePath = "";

        public Comp(JSONObject S) {
            try {
                Point = S.getInt("CurrentPoint");
                Name = S.getString("Name");
                ImagePath = S.getString("Image");
                // The photo always loads at 150x150; until it arrives, the pin is drawn without a
                // photo, and a failed load is ignored.
                MediaUtils.loadBitmapCropped(getContext(), ImagePath, 150, 150, new BitmapCallback2() {
                    @Override
                    public void onImageReady(Bitmap img) {
                        Image = img;
                        postInvalidate();
                    }

                    @Override
                    public void onPathReady(String ErrorMsg) {
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
