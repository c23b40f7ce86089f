/*
 * Stand-in for the library DateTimePicker's TimePicker (com.github.lany192.picker), which the
 * Maven registry lacks. Two number wheels, hour 0-23 and minute 0-59, starting at the present
 * time; setCurrentHour / setCurrentMinute set them, getCurrentHour / getCurrentMinute read them
 * back; setEnabled applies to the wheels too.
 */
package com.github.lany192.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class TimePicker extends LinearLayout {
    private final NumberPicker hour, minute;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hour = wheel(23);
        minute = wheel(59);
        Calendar now = Calendar.getInstance();
        hour.setValue(now.get(Calendar.HOUR_OF_DAY));
        minute.setValue(now.get(Calendar.MINUTE));
    }

    private NumberPicker wheel(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setCurrentHour(Integer value) {
        hour.setValue(value);
    }

    public void setCurrentMinute(Integer value) {
        minute.setValue(value);
    }

    public Integer getCurrentHour() {
        return hour.getValue();
    }

    public Integer getCurrentMinute() {
        return minute.getValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hour.setEnabled(enabled);
        minute.setEnabled(enabled);
    }
}
