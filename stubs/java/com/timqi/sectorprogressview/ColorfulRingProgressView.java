/*
 * Stand-in for the library SectorProgressView's ColorfulRingProgressView
 * (com.timqi.sectorprogressview), which the Maven registry lacks. Draws a grey ring with the
 * given percent of it (0-100, clockwise from the top) in a colour running from the start colour
 * to the end colour (XML attributes fgColorStart / fgColorEnd read by name, "#RRGGBB").
 */
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private float percent;
    private int startColor = Color.parseColor("#FFE000");
    private int endColor = Color.parseColor("#FF4800");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            startColor = color(attrs.getAttributeValue(APP_NS, "fgColorStart"), startColor);
            endColor = color(attrs.getAttributeValue(APP_NS, "fgColorEnd"), endColor);
            String value = attrs.getAttributeValue(APP_NS, "percent");
            if (value != null) {
                try {
                    percent = Float.parseFloat(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    private static int color(String value, int fallback) {
        if (value == null || !value.startsWith("#")) return fallback;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 8f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - size / 2f + stroke / 2f, cy - size / 2f + stroke / 2f, cx + size / 2f - stroke / 2f, cy + size / 2f - stroke / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setShader(null);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawArc(oval, 0, 360, false, paint);
        SweepGradient gradient = new SweepGradient(cx, cy, new int[]{startColor, endColor}, new float[]{0f, Math.max(percent / 100f, 0.001f)});
        Matrix rotate = new Matrix();
        rotate.setRotate(-90, cx, cy);
        gradient.setLocalMatrix(rotate);
        paint.setShader(gradient);
        canvas.drawArc(oval, -90, 3.6f * percent, false, paint);
        paint.setShader(null);
    }
}
