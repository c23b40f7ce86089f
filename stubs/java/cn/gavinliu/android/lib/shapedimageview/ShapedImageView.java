/*
 * Stand-in for the library ShapedImageView (cn.gavinliu.android.lib.shapedimageview), which the
 * Maven registry lacks. Only what the app uses: an ImageView that shows its image clipped to a
 * circle (or a rounded rectangle) with an optional stroke, and setStrokeColor.
 * XML attributes are read by name from the app namespace: shape_mode ("circle" or
 * "round_rect" / 1 or 2), round_radius, stroke_width, stroke_color.
 */
package cn.gavinliu.android.lib.shapedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ShapedImageView extends ImageView {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private boolean circle = true;
    private float radius;
    private float strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            String mode = attrs.getAttributeValue(APP_NS, "shape_mode");
            if (mode != null) circle = !(mode.equals("2") || mode.equalsIgnoreCase("round_rect"));
            radius = dimension(context, attrs.getAttributeValue(APP_NS, "round_radius"));
            strokeWidth = dimension(context, attrs.getAttributeValue(APP_NS, "stroke_width"));
            String color = attrs.getAttributeValue(APP_NS, "stroke_color");
            if (color != null && color.startsWith("#")) {
                try {
                    strokeColor = Color.parseColor(color);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    private static float dimension(Context context, String value) {
        if (value == null) return 0f;
        try {
            float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
            if (value.endsWith("dp") || value.endsWith("dip"))
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
            return number;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        clip.reset();
        if (circle) {
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            clip.addCircle(bounds.centerX(), bounds.centerY(), Math.max(r, 0f), Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (strokeWidth > 0f && Color.alpha(strokeColor) != 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            canvas.drawPath(clip, strokePaint);
        }
    }
}
