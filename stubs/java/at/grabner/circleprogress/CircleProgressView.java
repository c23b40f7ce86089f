/*
 * Stand-in for the library Circle-Progress-View's CircleProgressView (at.grabner.circleprogress),
 * which the Maven registry lacks. Draws a ring filled clockwise from the top in proportion to
 * value / maxValue, with the value as a whole percent in its centre. With seek mode on (the
 * default), touching the ring sets the value at that angle; the app turns it off.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircleProgressView extends View {
    private float value;
    private float maxValue = 100f;
    private boolean seekMode = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(maxValue, value));
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue > 0 ? maxValue : 1f;
        value = Math.min(value, this.maxValue);
        invalidate();
    }

    public void setSeekModeEnabled(boolean enabled) {
        seekMode = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - size / 2f + stroke / 2f, cy - size / 2f + stroke / 2f, cx + size / 2f - stroke / 2f, cy + size / 2f - stroke / 2f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#2196F3"));
        canvas.drawArc(oval, -90, 360f * value / maxValue, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 4f);
        String text = Math.round(100f * value / maxValue) + "%";
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekMode || !isEnabled()) return super.onTouchEvent(event);
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (angle < 0) angle += 360;
        setValue((float) (maxValue * angle / 360d));
        return true;
    }
}
