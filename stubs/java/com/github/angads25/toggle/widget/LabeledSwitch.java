/*
 * Stand-in for angads25 toggle's LabeledSwitch, which the Maven registry lacks. A switch drawn
 * as a rounded track with a round thumb and its label ("on"/"off" text, from the XML attributes
 * textOn/textOff read by name, or the colour attributes colorOn/colorOff). A click flips it and
 * tells the OnToggledListener; setOn changes it silently.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private String labelOn = "ON";
    private String labelOff = "OFF";
    private int colorOn = Color.parseColor("#1E88E5");
    private int colorOff = Color.parseColor("#BDBDBD");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public LabeledSwitch(Context context) {
        this(context, null);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            String on = attrs.getAttributeValue(APP_NS, "textOn");
            String off = attrs.getAttributeValue(APP_NS, "textOff");
            if (on != null && !on.startsWith("@")) labelOn = on;
            if (off != null && !off.startsWith("@")) labelOff = off;
            colorOn = color(attrs.getAttributeValue(APP_NS, "colorOn"), colorOn);
            colorOff = color(attrs.getAttributeValue(APP_NS, "colorOff"), colorOff);
            isOn = attrs.getAttributeBooleanValue(APP_NS, "on", false);
        }
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) return;
                isOn = !isOn;
                invalidate();
                if (onToggledListener != null) onToggledListener.onSwitched(LabeledSwitch.this, isOn);
            }
        });
    }

    private static int color(String value, int fallback) {
        if (value == null || !value.startsWith("#")) return fallback;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        track.set(0, 0, w, h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isOn ? colorOn : colorOff);
        canvas.drawRoundRect(track, h / 2f, h / 2f, paint);
        float r = h / 2f - h / 10f;
        float cx = isOn ? w - h / 2f : h / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2f, r, paint);
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        String label = isOn ? labelOn : labelOff;
        float tx = isOn ? (w - h) / 2f : h + (w - h) / 2f;
        canvas.drawText(label, tx, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
