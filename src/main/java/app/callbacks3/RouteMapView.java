/*
 * Draws a zoomable, draggable map bitmap and shows how far a traveller has got along a polyline
 * route. The constructor reads the JSON, measures the route, places the level markers by their
 * share of the route length, and builds one clip quad for each covered segment. It also sets the
 * traveller's position and starts the image loads. onDraw shows a text message until both the map
 * and mask bitmaps are set. After that it draws the map, the mask clipped to the covered quads,
 * either the leaders or the level markers, and the location ping. Touch handling and fitToView
 * share the matrix and the view size, which only onDraw records.
 */
package app.callbacks3;

import android.annotation.SuppressLint;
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
import android.graphics.Region;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import ir.meltavel.etodplus.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.ActionHelper;
import geometry.DoublePoint;
import app.media.MediaUtils;

@SuppressLint("ViewConstructor")
public final class RouteMapView extends View {
	/**
	 * Kept for the scale detector, the image loads and the user-info popup opened on a leader tap.
	 */
	public final Activity activity;
	/**
	 * hidden suppresses both the mask overlay and the location ping in onDraw. reachedEnd makes
	 * onDraw draw the whole mask instead of the clipped quads.
	 */
	public boolean hidden = false, reachedEnd = false;
	/**
	 * The width and height of pinImage size each leader's bubble, both when drawing it and in the
	 * tap hit test in onTouchEvent.
	 */
	public final Bitmap pingImage = BitmapFactory.decodeResource(getResources(),R.drawable.locationping),
						 pinImage = BitmapFactory.decodeResource(getResources(),R.drawable.maplocation);
	/**
	 * Held in map-bitmap coordinates and mapped through matrix only when drawn, so the ping keeps
	 * its pixel size at any zoom.
	 */
	public final PointF locationPoint = new PointF();
	public Bitmap mapImage = null, userImage = null;
	public boolean hasLocation = false, loadFailed = false;
	/**
	 * setLevels keeps only the leader entries whose CurrentLevel equals this value.
	 */
	public int step = 0;
	public boolean showLevels = false;
	public final Vector<LeaderItem> levelPoints = new Vector<>();

	/**
	 * Zero until the first onDraw. fitToView does nothing while either one is zero.
	 */
	public int viewWidth = 0, viewHeight = 0;


	public Bitmap maskImage = null;
	/**
	 * Maps map-bitmap coordinates to view pixels. In this file it only ever receives postTranslate
	 * and postScale.
	 */
	public final Matrix matrix = new Matrix();
	public final ScaleGestureDetector scaleDetector;

	public JSONArray route = new JSONArray();
	public int routeWidth = 0;
	/**
	 * Sum of the Euclidean lengths of all route segments, in map pixels.
	 */
	public float routeLength = 0;
	public int fromPoint = 0, toPoint = 0, point = 0;
	/**
	 * Fraction of the point range already covered. Example: fromPoint 100, toPoint 200, point 150
	 * gives 0.5.
	 */
	public double progress = 0d;
	public final Path routePath = new Path(), coveredPath = new Path();
	/**
	 * Holds a separate copy of each covered-segment quad, so onDraw can clip the mask one segment
	 * at a time.
	 */
	public final Vector<Path> clipPaths = new Vector<>();
	public boolean hasPointMarker = false;
	public final Vector<PointMarker> levelStatuses = new Vector<>();
	public boolean textSized = false;
	/**
	 * mapReady marks the first frame that has both bitmaps. needsFit lets fitToView do its one-off
	 * scale-down exactly once.
	 */
	public boolean mapReady = false, needsFit = true;
	public float textScale = 1f;

	public RouteMapView(Activity act, JSONObject data) {
		super(act);
		activity = act;
		scaleDetector = new ScaleGestureDetector(activity, new MapScaleListener(this));

		// Without this flag a plain View may skip onDraw.
		setWillNotDraw(false);
		try {
			if (data.has("Step")) step = data.getInt("Step");
			// FromPoint and ToPoint are required. If either is missing, the JSONException lands in
			// the catch below and the failure message is shown.
			fromPoint = data.getInt("FromPoint");
			toPoint = data.getInt("ToPoint");
			if (data.has("Point")) {point = data.getInt("Point"); hasPointMarker = true;}
			if (data.has("LevelStatus")) {
				JSONArray levels = data.getJSONArray("LevelStatus");
				for (int level = 0; level < levels.length(); level++) {
					JSONObject levelData = levels.getJSONObject(level);
					levelStatuses.add(new PointMarker(this, levelData));
				}
			}
			// A point at or past toPoint makes onDraw paint the full mask.
			if (point >= toPoint) reachedEnd = true;
			progress = (double) (point - fromPoint) / (double) (toPoint - fromPoint);

			if (data.has("Map")) {
				JSONObject map = data.getJSONObject("Map");
				String imgUrl = "", maskUrl = "";
				if (map.has("Image")) imgUrl = map.getString("Image");
				if (map.has("Mask")) maskUrl = map.getString("Mask");

				routeWidth = 0;
				if (map.has("Width")) routeWidth = map.getInt("Width");

				route = new JSONArray();
				if (map.has("Route")) route = map.getJSONArray("Route");
				double  previousX = 0d,
						previousY = 0d,
						x, y;

				// First pass: sums the segment lengths and traces routePath. Example: points
				// (0,0), (30,40), (30,100) give segments of 50 and 60, so routeLength is 110.
				for (int pt = 0; pt < route.length(); pt++) {
					JSONObject routePoint = route.getJSONObject(pt);
					x = routePoint.getDouble("x");
					y = routePoint.getDouble("y");
					if (pt > 0) {
						routeLength = (float) (routeLength + Math.sqrt(
								Math.pow(previousX - x, 2) +
								Math.pow(previousY - y, 2)
						));
						routePath.lineTo((float)x, (float)y);
					} else {
						routePath.moveTo((float)x, (float)y);
					}
					previousX = x;
					previousY = y;
				}
				// With routeLength 110 and progress 0.5, the traveller sits 55 map pixels along
				// the route.
				double distanceToTravel = routeLength * progress;

				// Load levels
				previousX = 0d;
				previousY = 0d;
				double distance = 0d;
				// Second pass: each marker is converted to a distance along the route and placed
				// on the first segment whose span contains it. The loaded flag stops a marker on a
				// shared vertex from being placed twice. A marker outside the range is never
				// placed here.
				for (int pt = 0; pt < route.length(); pt++) {
					JSONObject routePoint = route.getJSONObject(pt);
					x = routePoint.getDouble("x");
					y = routePoint.getDouble("y");
					if (pt > 0) {
						// Check if any levels are on this segment
						double thisSegment = Math.sqrt(
							Math.pow(previousX - x, 2) +
							Math.pow(previousY - y, 2)
						);
						for (int level = 0; level < levelStatuses.size(); level++) {
							PointMarker pointMarker = levelStatuses.get(level);
							if (pointMarker.loaded) continue;
							double pointDistance = routeLength * ((double)(pointMarker.point - fromPoint) / (double)(toPoint - fromPoint));
							// Inclusive comparisons: a marker falling exactly on a vertex, or at
							// distance 0, is placed on the first segment that reaches it.
							if (distance <= pointDistance && distance + thisSegment >= pointDistance) {
								// Linear interpolation within the segment. Example: distance 50,
								// pointDistance 55, segment 60 gives 5/60, so the marker lands at
								// (30,45) on the (30,40)-(30,100) segment.
								double pointProgress = (pointDistance - distance) / thisSegment;
								pointMarker.loaded = true;
								pointMarker.posX = ((x - previousX) * pointProgress) + previousX;
								pointMarker.posY = ((y - previousY) * pointProgress) + previousY;
							}
						}
						distance += thisSegment;
					}

					previousX = x;
					previousY = y;
				}

				// Load main point
				previousX = 0d;
				previousY = 0d;
				distance = 0d;
				// Third pass: every segment that ends at or before distanceToTravel gets a full
				// outline. The segment where the traveller sits gets a partial outline, the
				// location is set, and the loop stops there.
				for (int pt = 0; pt < route.length(); pt++) {
					JSONObject routePoint = route.getJSONObject(pt);
					x = routePoint.getDouble("x");
					y = routePoint.getDouble("y");
					if (pt > 0) {
						double thisSegment = Math.sqrt(
								Math.pow(previousX - x, 2) +
								Math.pow(previousY - y, 2)
						);
						// Example with target 55: the first segment ends at 50 and is fully
						// covered, while the second spans 50 to 110 and contains the target. A
						// target at or beyond routeLength covers every segment and leaves
						// hasLocation false.
						if (!(distance + thisSegment <= distanceToTravel)) {
							// A negative target, from a point below fromPoint, fails this test on
							// the first segment, so nothing is covered and no location is set.
							if (distance <= distanceToTravel) {
								// We are in this segment, show the traveller here
								double segmentProgress = (distanceToTravel - distance) / thisSegment;
								double segmentX = previousX + ((x - previousX) * segmentProgress);
								double segmentY = previousY + ((y - previousY) * segmentProgress);
								addOutline(coveredPath, previousX, previousY, segmentX, segmentY);
								locationPoint.x = (float)segmentX;
								locationPoint.y = (float)segmentY;
								hasLocation = true;
							}
							break;
						}

						addOutline(coveredPath, previousX, previousY, x, y);

						distance += thisSegment;
					}

					previousX = x;
					previousY = y;
				}

				// The user photo is requested only when the field is present and not empty,
				// cropped to 150 by 150.
				if (data.has("UserImage") && !data.getString("UserImage").equals(""))
					MediaUtils.loadBitmapCropped(activity, data.getString("UserImage"), 150, 150, new MapImageCallback(this, 0));
				// Each load gets its own index (0 user, 1 map, 2 mask), so the callback can tell
				// the results apart.
				MediaUtils.loadBitmapAsync(activity, imgUrl, new MapImageCallback(this, 1));
				MediaUtils.loadBitmapAsync(activity, maskUrl, new MapImageCallback(this, 2));
			}
			// viewWidth is still 0 at this point, so this call returns at once. The real fit
			// happens later from onDraw.
			fitToView();
		} catch (Exception ex) {
			// Show the load error text instead of waiting
			loadFailed = true;
		}
	}

	// Intersections of a circle around c1 with the line of slope m through c1
	public static DoublePoint[] circleIntersections(double r1, DoublePoint c1, double m) {

		// if the line is vertical we need to handle it differently
		if (Double.isInfinite(m)) {
			// A vertical line gives the points directly above and below c1 at distance r1.
			return new DoublePoint[]{new DoublePoint(c1.x, c1.y - r1), new DoublePoint(c1.x, c1.y + r1)};
		}

		// calculate the y offset
		double b = c1.y - m * c1.x;

		// find the discriminant
		double d = (Math.pow(m, 2) + 1) * Math.pow(r1, 2) - Math.pow(c1.y - m * c1.x - b, 2);

		// calculate the x intersections
		double xBase = c1.y * m + c1.x - b * m;
		// The line passes through c1, so d reduces to (m²+1)r1² and xBase to c1.x(m²+1), which
		// makes the two results c1 ± r1·(1,m)/√(m²+1). Example: r1 5, c1 (0,0), m 4/3 gives (3,4)
		// and (-3,-4).
		double x1 = (Math.sqrt(d) + xBase) / (Math.pow(m, 2) + 1);
		double x2 = (xBase - Math.sqrt(d)) / (Math.pow(m, 2) + 1);

		// calculate the y intersections
		double yBase = Math.pow(m, 2) * c1.y + (b + m * c1.x);
		double y1 = (Math.sqrt(d) * m + yBase) / (Math.pow(m, 2) + 1);
		double y2 = (yBase - Math.sqrt(d) * m) / (Math.pow(m, 2) + 1);

		// return the points
		return new DoublePoint[]{new DoublePoint(x1, y1), new DoublePoint(x2, y2)};
	}
	/**
	 * Plain Euclidean distance, used by addOutline to choose between intersection points.
	 */
	public static double distance(DoublePoint a, DoublePoint b) {
		return Math.sqrt(Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));
	}
	/**
	 * Draws a label whose box top edge sits at y, with the text centred on x. The box reaches 5 px
	 * left and 10 px right beyond half the text width, and is 5 px taller than the text.
	 */
	public final void drawLabel(Canvas canvas, float x, float y, String label, float fontZoom, int color) {
		Paint fill = new Paint();
		fill.setAntiAlias(true);
		// The colour has no alpha byte, so setAlpha(100) afterwards gives white at 100 out of 255.
		fill.setColor(0xffffff);
		fill.setAlpha(100);
		fill.setStyle(Paint.Style.FILL);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(color);
		paint.setTypeface(MediaUtils.loadRegularFont(getContext()));
		paint.setTextSize(textScale * fontZoom);

		String startString = MediaUtils.toArabicDigits("" + label);
		Rect bounds = new Rect();
		paint.getTextBounds(startString, 0, startString.length(), bounds);
		canvas.drawRoundRect(
			(x - 5) - bounds.width() /2,
			y,
			(x + 10) + bounds.width() /2,
			(y + 5) + bounds.height(),
			5, 5,
			fill
		);

		fill.setStyle(Paint.Style.STROKE);
		fill.setColor(0xFFAAAAAA);
		fill.setAlpha(150);
		canvas.drawRoundRect(
			(x - 5) - bounds.width() /2,
			y,
			(x + 10) + bounds.width() /2,
			(y + 5) + bounds.height(),
			5, 5,
			fill
		);

		// Moving the baseline down by the ascent puts the top of the glyphs at y, inside the box.
		canvas.drawText(
			startString,
			x,
			y - paint.getFontMetrics().ascent,
			paint
		);
	}
	/**
	 * Builds a rectangle around the segment from (x,y) to (tX,tY). It starts routeWidth/2 behind
	 * the start point, reaches routeWidth to each side, and ends at the end point. The rectangle
	 * is appended to arg and also added to clipPaths as its own path.
	 */
	public final void addOutline(Path arg, double x, double y, double tX, double tY) {
		// A horizontal segment gives slope 0, so p1 becomes -Infinity and takes
		// circleIntersections' vertical branch. A vertical segment gives an infinite p0, so p1 is
		// -0.0, a horizontal line.
		double p0 = (tY - y) / (tX - x);
		DoublePoint line0x = new DoublePoint(tX, tY);
		DoublePoint line0y = new DoublePoint(x, y);
		// routeWidth / 2 is integer division, so a width of 15 gives a radius of 7.
		DoublePoint[] line0c = circleIntersections(routeWidth / 2, line0y, p0);
		double line0a = distance(line0c[0], line0x);
		double line0b = distance(line0c[1], line0x);
		// Keeps the intersection farther from the end point, which pushes the outline's start back
		// behind (x,y).
		DoublePoint line0p = (line0b > line0a ? line0c[1] : line0c[0]);

		double p1 = -1 / p0;

		DoublePoint line_a_p = line0p;
		DoublePoint[] line_a_c = circleIntersections(routeWidth, line_a_p, p1);
		DoublePoint line_b_p = line0x;
		DoublePoint[] line_b_c = circleIntersections(routeWidth, line_b_p, p1);
		double line0_0_2_a = distance(line_a_c[0], line_b_c[0]);
		double line0_0_2_b = distance(line_a_c[0], line_b_c[1]);
		DoublePoint line_r_0 = line_b_c[0];
		DoublePoint line_r_1 = line_b_c[1];
		// Orders the end-side corners so that line_r_0 is the one nearer line_a_c[0]. This keeps
		// the four corners going round the shape instead of crossing over.
		if (line0_0_2_a > line0_0_2_b) {
			DoublePoint xTmp = line_r_0;
			line_r_0 = line_r_1;
			line_r_1 = xTmp;
		}

		float lA = (float)line_a_c[1].x;
		float lB = (float)line_a_c[1].y;
		// Example: segment (0,0)-(10,0) with routeWidth 4 traces (-2,4), (-2,-4), (10,-4), (10,4),
		// a 12 by 8 rectangle.
		arg.moveTo(lA, lB);

		lA = (float)line_a_c[0].x;
		lB = (float)line_a_c[0].y;
		arg.lineTo(lA, lB);

		lA = (float)line_r_0.x;
		lB = (float)line_r_0.y;
		arg.lineTo(lA, lB);

		lA = (float)line_r_1.x;
		lB = (float)line_r_1.y;
		arg.lineTo(lA, lB);

		lA = (float)line_a_c[1].x;
		lB = (float)line_a_c[1].y;
		arg.lineTo(lA, lB);

		arg.close();

		Path path = new Path();
		lA = (float)line_a_c[1].x;
		lB = (float)line_a_c[1].y;
		path.moveTo(lA, lB);

		lA = (float)line_a_c[0].x;
		lB = (float)line_a_c[0].y;
		path.lineTo(lA, lB);

		lA = (float)line_r_0.x;
		lB = (float)line_r_0.y;
		path.lineTo(lA, lB);

		lA = (float)line_r_1.x;
		lB = (float)line_r_1.y;
		path.lineTo(lA, lB);

		lA = (float)line_a_c[1].x;
		lB = (float)line_a_c[1].y;
		path.lineTo(lA, lB);

		path.close();
		clipPaths.add(path);
	}

	// Tap/Click Handler
	public float touchX = 0f, touchY = 0f;
	public int activePointerId = MotionEvent.INVALID_POINTER_ID;

	@SuppressLint("ClickableViewAccessibility")
	@Override public final boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress below reflects the current gesture.
		scaleDetector.onTouchEvent(event);

		final int action = event.getActionMasked();
		int pointerIndex;

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				pointerIndex = event.getActionIndex();
				touchX = event.getX(pointerIndex);
				touchY = event.getY(pointerIndex);

				activePointerId = event.getPointerId(0);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				pointerIndex = event.findPointerIndex(activePointerId);
				float x = event.getX(pointerIndex);
				float y = event.getY(pointerIndex);

				// Only move if the ScaleGestureDetector isn't processing a gesture.
				if (!scaleDetector.isInProgress()) {
					// postTranslate applies the finger delta after the existing transform, so the
					// drag moves the map by screen pixels at any zoom.
					matrix.postTranslate(x - touchX, y - touchY);

					// Re-clamps the map so the drag cannot pull its edges inside the view.
					fitToView();
					invalidate();
				}

				// Updated even while scaling, so the next drag step does not jump by the distance
				// moved during the pinch.
				touchX = x;
				touchY = y;
				break;
			}

			case MotionEvent.ACTION_UP: {
				activePointerId = -1;

				// Mapping only two corners is enough because the matrix holds translation and
				// scale only. Every leader whose box contains the touch opens a popup.
				if (showLevels) for (int level = 0; level < levelPoints.size(); level++) {
					LeaderItem leader = levelPoints.get(level);
					float mapSize = pinImage.getWidth();
					float mapHeight = pinImage.getHeight();
					float bubbleRadius = mapSize * 0.7f / 2;
					// Same fractions as onDraw. Example: a 100×158 pin gives bubbleRadius 35 and
					// bubbleOffset 20.
					float bubbleOffset = mapHeight * 0.12658228f;

					// With those numbers the box is posX ± 35 wide, runs from posY - 138 down 70
					// px, and covers the round bubble at the top of the pin.
					float topX = (float) leader.posX - bubbleRadius;
					float topY = (float) leader.posY - mapHeight + bubbleOffset;
					float sizeX = bubbleRadius * 2f;
					float sizeY = sizeX;
					float[] matrixData = new float[]{topX, topY};
					matrix.mapPoints(matrixData);
					float[] bottomData = new float[]{topX + sizeX, sizeY + topY};
					matrix.mapPoints(bottomData);
					float left = matrixData[0];
					float top = matrixData[1];
					float right = bottomData[0];
					float bottom = bottomData[1];

					if (touchX > left && touchX < right && touchY > top && touchY < bottom) {
						ActionHelper.showUserInfo(activity, leader.name, leader.imageUrl);
					}
				}

				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				activePointerId = -1;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {
				pointerIndex = event.getActionIndex();
				int pointerId = event.getPointerId(pointerIndex);

				if (pointerId != activePointerId) {
					break;
				}

				// When the tracked finger lifts, tracking moves to the other of the first two
				// pointers. Its position becomes the new drag origin, so the map does not jump.
				int newPointerIndex;
				if (pointerIndex == 0) {
					newPointerIndex = 1;
				} else {
					newPointerIndex = 0;
				}
				touchX = event.getX(newPointerIndex);
				touchY = event.getY(newPointerIndex);
				activePointerId = event.getPointerId(newPointerIndex);
			}
		}
		// Consumes every event so that later moves and ups keep arriving.
		return true;
	}

	/**
	 * Replaces the leader list. Passing null hides the leaders so the level markers show again.
	 */
	public final void setLevels(JSONArray levelsData) {
		JSONArray levelsRoute = route;
		levelPoints.clear();
		if (levelsData == null) {
			showLevels = false;
			postInvalidate();
			return;
		}

		showLevels = true;
		for (int level = 0; level < levelsData.length(); level++) {
			try {
				JSONObject levelData = levelsData.getJSONObject(level);
				// Entries for other steps are skipped, and a malformed entry is logged and skipped
				// without affecting the rest.
				if (levelData.getInt("CurrentLevel") != step) continue;
				levelPoints.add(new LeaderItem(this, levelData));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		try {
			// Place the leaders along the route
			double previousX = 0d;
			double previousY = 0d;
			double x, y, distance = 0d;
			// Same placement walk as the constructor's, using each leader's currentPoint. A leader
			// outside the route's point range stays unplaced.
			for (int pt = 0; pt < levelsRoute.length(); pt++) {
				JSONObject routePoint = levelsRoute.getJSONObject(pt);
				x = routePoint.getDouble("x");
				y = routePoint.getDouble("y");
				if (pt > 0) {
					// Check if any levels are on this segment
					double thisSegment = Math.sqrt(
						Math.pow(previousX - x, 2) +
						Math.pow(previousY - y, 2)
					);
					for (int level = 0; level < levelPoints.size(); level++) {
						LeaderItem pointMarker = levelPoints.get(level);
						if (pointMarker.loaded) continue;
						double pointDistance = routeLength * ((double)(pointMarker.currentPoint - fromPoint) / (double)(toPoint - fromPoint));
						// Inclusive, as for the level markers: a leader on a vertex or at distance 0 is placed too.
						if (distance <= pointDistance && distance + thisSegment >= pointDistance) {
							double pointProgress = (pointDistance - distance) / thisSegment;
							pointMarker.loaded = true;
							pointMarker.posX = ((x - previousX) * pointProgress) + previousX;
							pointMarker.posY = ((y - previousY) * pointProgress) + previousY;
						}
					}
					distance += thisSegment;
				}

				previousX = x;
				previousY = y;
			}
		} catch (Exception ex) {
			// Do Nothing
		}

		// postInvalidate lets this method be called from a thread other than the UI thread.
		postInvalidate();
	}

	/**
	 * Grows the map until it covers the view in both directions, then shifts it so no edge shows a
	 * gap. On the first call with needsFit set, it shrinks the map to the smallest size that still
	 * covers the view. It calls itself until it reaches the clamp branch with needsFit cleared.
	 */
	public final void fitToView() {
		if (viewWidth == 0) return;
		if (viewHeight == 0) return;
		if (mapImage == null) return;

		float[] topLeft = new float[]{0f, 0f};
		matrix.mapPoints(topLeft);
		float topLeftX = topLeft[0];
		float topLeftY = topLeft[1];

		float[] rightBottom = new float[] {mapImage.getWidth(), mapImage.getHeight()};
		matrix.mapPoints(rightBottom);

		float rightBottomX = rightBottom[0];
		float rightBottomY = rightBottom[1];

		float scale;
		if (rightBottomX - topLeftX < viewWidth) {
			// The extra 0.01 makes the retry land just above the view size. Example: view
			// 1000×2000 with the map at 800×1000 scales by 1.26 to 1008×1260, then by about 1.597
			// to roughly 1610×2012.
			scale = (float)viewWidth / (rightBottomX - topLeftX);
			scale += 0.01;
		}
		else if (rightBottomY - topLeftY < viewHeight) {
			scale = (float)viewHeight / (rightBottomY - topLeftY);
			scale += 0.01;
		} else {
			if (topLeftX > 0) matrix.postTranslate(-topLeftX, 0f);
			if (topLeftY > 0) matrix.postTranslate(0f, -topLeftY);
			if (rightBottomX < viewWidth) matrix.postTranslate(viewWidth - rightBottomX, 0f);
			if (rightBottomY < viewHeight) matrix.postTranslate(0f, viewHeight - rightBottomY);
			if (!needsFit) {postInvalidate(); return;}
			needsFit = false;
			// Both ratios are at most 1 here. Taking the larger shrinks the map until one side
			// exactly fills the view.
			scale = (float)viewWidth / (rightBottomX - topLeftX);
			float scale2 = (float)viewHeight / (rightBottomY - topLeftY);
			if (scale2 > scale) scale = scale2;
		}
		// postScale without a pivot scales about the view origin, so the recursive call re-clamps
		// the translation afterwards.
		matrix.postScale(scale, scale);
		fitToView();
	}

	@Override @SuppressLint("DrawAllocation")
	public final void onDraw(final Canvas canvas) {
		// These are the only assignments of the view size that fitToView reads.
		viewWidth = canvas.getWidth();
		viewHeight = canvas.getHeight();

		if (!textSized) {
			textSized = true;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTypeface(MediaUtils.loadRegularFont(getContext()));
			Rect bounds = new Rect();
			paint.getTextBounds("9999",0,4,bounds);

			textScale = 1f;
			// Grows the text size one unit at a time until "9999" is at least an eighth of the
			// canvas width. On a 1080 px canvas that means at least 135 px.
			while (bounds.width() < canvas.getWidth() / 8) {
				paint.setTextSize(++textScale);
				paint.getTextBounds("9999",0,4,bounds);
			}
		}

		canvas.drawColor(Color.BLACK);

		// Until both map and mask are set, a centred message is shown, and loadFailed selects the
		// first of the two strings.
		if (mapImage == null || maskImage == null) {
			Paint pt = new Paint();
			pt.setAntiAlias(true);
			pt.setColor(Color.WHITE);
			pt.setTextSize(40f);
			pt.setTextAlign(Paint.Align.CENTER);
			int xPos = (canvas.getWidth() / 2);
			// Subtracting half of descent plus ascent centres the glyphs vertically around the
			// midline.
			int yPos = (int)((float)(canvas.getHeight() / 2) - ((pt.descent() + pt.ascent()) / 2f)) ;
			canvas.drawText(loadFailed
					? "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0646\u0642\u0634\u0647"
					: "\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f...", xPos, yPos, pt);
			return;
		}

		if (!mapReady) {
			mapReady = true;
			needsFit = true;
			// This frame stays black. The recursive fitToView call that finds needsFit cleared
			// posts an invalidate, so the map appears on the next frame.
			fitToView();
			return;
		}

		// From here until setMatrix(null), drawing is in map-bitmap coordinates.
		canvas.setMatrix(matrix);
		canvas.drawBitmap(mapImage,0,0, null);

		if (hasPointMarker && !hidden) {
			if (reachedEnd) {
				canvas.drawBitmap(maskImage, 0,0, null);
			} else {
				if (clipPaths.size() != 0) {
					// Before Android P, the quads can be unioned into one clip and the mask drawn
					// once. From P on, expanding clip ops are rejected, so the mask is drawn once
					// under each quad's clip.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
						canvas.save();
						for (int clip = 0; clip < clipPaths.size(); clip++) {
							Path clipPath = clipPaths.elementAt(clip);
							if (clip == 0) canvas.clipPath(clipPath);
							else canvas.clipPath(clipPath, Region.Op.UNION);
						}
						canvas.drawBitmap(maskImage, 0, 0, null);
						canvas.restore();
					} else {
						for (int clip = 0; clip < clipPaths.size(); clip++) {
							canvas.save();
							canvas.clipPath(clipPaths.elementAt(clip));
							canvas.drawBitmap(maskImage, 0, 0, null);
							canvas.restore();
						}
					}
				}
			}
		}

		// Draw leaderboard points
		if (showLevels) for (int level = 0; level < levelPoints.size(); level++) {
			LeaderItem leader = levelPoints.get(level);
			float mapSize = pinImage.getWidth();
			float mapHeight = pinImage.getHeight();
			float bubbleRadius = mapSize * 0.70f / 2;
			float pinOffset = mapSize * 0.16666667f;
			float pinRight = mapSize * 0.8666667f;
			float bubbleOffset = mapHeight * 0.12658228f;
			// Example with a 100×158 pin: bubbleRadius 35, pinOffset about 16.7, pinRight about
			// 86.7, bubbleOffset 20, bubbleHeight 102 and bubbleHalfHeight 41.
			float bubbleHeight = mapHeight * 0.64556962f;
			float bubbleHalfHeight = (bubbleHeight-bubbleOffset) / 2;
			// The pin's bottom centre sits on the leader's position.
			canvas.drawBitmap(pinImage, (float) (leader.posX - pinImage.getWidth()/2f), (float) (leader.posY - pinImage.getHeight()), null);

			if (leader.image != null) {
				Path shape = new Path();
				shape.addCircle(
						(float) leader.posX,
						(float) leader.posY  - pinImage.getHeight() + bubbleOffset + bubbleHalfHeight,
						bubbleRadius,
						Path.Direction.CCW
				);

				canvas.save();
				canvas.clipPath(shape);
				// The source is the top square of the image, width by width. It is drawn into a
				// 70×82 box inside the bubble and clipped to the circle.
				canvas.drawBitmap(
						leader.image,
						new Rect(
								0,
								0,
								leader.image.getWidth(),
								leader.image.getWidth()
						),
						new RectF(
								(float) (leader.posX - (pinImage.getWidth()/2f) + pinOffset),
								(float) (leader.posY - (pinImage.getHeight()) + bubbleOffset),
								(float) (leader.posX - (pinImage.getWidth()/2f) + pinRight),
								(float) (leader.posY - (pinImage.getHeight()) + bubbleHeight)
						),
						null
				);
				canvas.restore();
			}

			// The label hangs below the pin tip and shows the name and the leader's point.
			drawLabel(canvas, (float)leader.posX, (float)leader.posY, leader.name + ":" + leader.currentPoint, .5f, 0xFFA24900);
		} else {
			// Draw main points
			for(int level = 0; level < levelStatuses.size(); level++) {
				PointMarker thisMarker = levelStatuses.get(level);
				// The marker image is clipped to a circle of the marker's radius, then outlined
				// with a 5 px ring. The label sits just below the ring.
				int innerRadius = thisMarker.radius;
				int borderRadius = innerRadius;

				int color = 0xFF0071D0;
				if(thisMarker.image != null) {
					Path shape = new Path();
					shape.addCircle(
							(float) thisMarker.posX,
							(float) thisMarker.posY,
							borderRadius,
							Path.Direction.CCW
					);

					canvas.save();
					canvas.clipPath(shape);
					canvas.drawBitmap(
							thisMarker.image,
							new Rect(
									0,
									0,
									thisMarker.image.getWidth(),
									thisMarker.image.getWidth()
							),
							new RectF(
									(float) (thisMarker.posX - borderRadius),
									(float) (thisMarker.posY - borderRadius),
									(float) (thisMarker.posX + borderRadius),
									(float) (thisMarker.posY + borderRadius)
							),
							null
					);
					canvas.restore();
				}

				Paint pt = new Paint();
				pt.setAntiAlias(true);
				pt.setAlpha(100);
				pt.setStyle(Paint.Style.STROKE);
				pt.setColor(color);
				pt.setStrokeWidth(5);

				canvas.drawCircle((float) thisMarker.posX, (float) thisMarker.posY, innerRadius, pt);

				drawLabel(canvas, (float)thisMarker.posX, (float)(thisMarker.posY + innerRadius), thisMarker.point + "", 0.8f, 0xFF555555);
			}
		}

		// Back to view pixels, so the ping keeps its size at any zoom.
		canvas.setMatrix(null);

		if (hasLocation && !hidden) {
			float[] newPoint = new float[]{
					locationPoint.x,
					locationPoint.y
			};
			matrix.mapPoints(newPoint);

			// The ping image's bottom centre marks the location.
			float adjustedLeft = newPoint[0] - (pingImage.getWidth()/2),
				 adjustedTop = newPoint[1] - (pingImage.getHeight()/1);

			if (userImage != null) {
				canvas.save();

				Path clipPath = new Path();
				// The photo fills 15–85% of the ping's width and 10–62% of its height. For a
				// 100×150 ping, that is a circle of radius 35 centred 50 right of and 54 below the
				// ping's top left.
				float userLeft = adjustedLeft + ((float)pingImage.getWidth() * 15 / 100),
						userTop = adjustedTop + ((float)pingImage.getHeight() * 10 / 100),
						userRight = adjustedLeft + ((float)pingImage.getWidth() * 85 / 100),
						userBottom = adjustedTop + ((float)pingImage.getHeight() * 62 / 100);
				clipPath.addCircle(
						(userLeft + userRight) / 2f,
						(userTop + userBottom) / 2f,
						(userRight - userLeft) / 2f,
						Path.Direction.CCW
				);

				canvas.clipPath(clipPath);
				canvas.drawBitmap(userImage, new Rect(
						0, 0,
						userImage.getWidth(),
						userImage.getHeight()
				), new RectF(
						userLeft,
						userTop,
						userRight,
						userBottom
				), null);

				canvas.restore();
			}

			canvas.drawBitmap(pingImage, adjustedLeft, adjustedTop, null);
			drawLabel(canvas, newPoint[0], newPoint[1], point + "", 1f, 0xFFA30000);
		}

		super.onDraw(canvas);
	}

	@Override public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This has no effect until onDraw has stored the view size.
		fitToView();
	}
}
