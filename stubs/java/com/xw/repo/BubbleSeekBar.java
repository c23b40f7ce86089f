/*
 * Stand-in for the library BubbleSeekBar (com.xw.repo), which the Maven registry lacks. Only
 * what the app uses: a horizontal seek bar from min to max (XML attributes bsb_min, bsb_max and
 * bsb_section_count read by name; 0, 100 and 10 otherwise) that shows its value in a bubble over
 * the thumb and, when given a CustomSectionTextArray, the section labels under the track;
 * setProgress / getProgress, and an OnProgressChangedListener told of every change (fromUser
 * true while the user drags).
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private float min = 0f;
    private float max = 100f;
    private int sectionCount = 10;
    private float progress;
    private boolean dragging;
    private SparseArray<String> sectionTexts = new SparseArray<>();
    private OnProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int trackColor = Color.parseColor("#BDBDBD");
    private final int activeColor = Color.parseColor("#FF4081");

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            min = number(attrs.getAttributeValue(APP_NS, "bsb_min"), min);
            max = number(attrs.getAttributeValue(APP_NS, "bsb_max"), max);
            sectionCount = Math.round(number(attrs.getAttributeValue(APP_NS, "bsb_section_count"), sectionCount));
            progress = number(attrs.getAttributeValue(APP_NS, "bsb_progress"), min);
        }
        if (max <= min) max = min + 1f;
        if (sectionCount < 1) sectionCount = 1;
        progress = clamp(progress);
    }

    private static float number(String value, float fallback) {
        if (value == null) return fallback;
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float value) {
        progress = clamp(value);
        if (listener != null) listener.onProgressChanged(this, getProgress(), progress, false);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        SparseArray<String> array = new SparseArray<>();
        for (int i = 0; i <= sectionCount; i++) array.put(i, String.valueOf(Math.round(min + (max - min) * i / sectionCount)));
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, array);
        requestLayout();
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float left() {
        return getPaddingLeft() + 12 * density();
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * density();
    }

    private float trackY() {
        return getPaddingTop() + 40 * density();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) ((sectionTexts.size() > 0 ? 76 : 56) * density()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = density();
        float l = left(), r = right(), y = trackY();
        float x = l + (r - l) * (progress - min) / (max - min);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(3 * d);
        paint.setColor(trackColor);
        canvas.drawLine(x, y, r, y, paint);
        paint.setColor(activeColor);
        canvas.drawLine(l, y, x, y, paint);
        canvas.drawCircle(x, y, (dragging ? 10 : 8) * d, paint);
        // the bubble with the value over the thumb
        canvas.drawCircle(x, y - 24 * d, 14 * d, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * d);
        canvas.drawText(String.valueOf(getProgress()), x, y - 24 * d - (paint.descent() + paint.ascent()) / 2f, paint);
        if (sectionTexts.size() > 0) {
            paint.setColor(Color.DKGRAY);
            for (int i = 0; i < sectionTexts.size(); i++) {
                int key = sectionTexts.keyAt(i);
                String text = sectionTexts.valueAt(i);
                if (text == null) continue;
                int sections = Math.max(sectionTexts.size() - 1, 1);
                float sx = l + (r - l) * Math.min(key, sections) / sections;
                canvas.drawText(text, sx, y + 26 * d, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float l = left(), r = right();
                float fraction = r > l ? (event.getX() - l) / (r - l) : 0f;
                progress = clamp(min + fraction * (max - min));
                if (listener != null) listener.onProgressChanged(this, getProgress(), progress, true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public static abstract class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }
}
