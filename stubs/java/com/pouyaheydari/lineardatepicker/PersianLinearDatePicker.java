/*
 * Stand-in for the library PersianLinearDatePicker (com.pouyaheydari.lineardatepicker), which the
 * Maven registry lacks. Three number wheels in a row, year / month / day of the Solar Hijri
 * (Jalali) calendar, starting at today's date; the day wheel follows the month's length
 * (31 days in months 1-6, 30 in 7-11, 29 or 30 in month 12). setDate sets it, getSelectedYear /
 * getSelectedMonth / getSelectedDay read it back; setEnabled applies to the wheels too.
 */
package com.pouyaheydari.lineardatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class PersianLinearDatePicker extends LinearLayout {
    private final NumberPicker year, month, day;

    public PersianLinearDatePicker(Context context) {
        this(context, null);
    }

    public PersianLinearDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        year = wheel(1300, 1500);
        month = wheel(1, 12);
        day = wheel(1, 31);
        NumberPicker.OnValueChangeListener fit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fit);
        month.setOnValueChangedListener(fit);
        Calendar now = Calendar.getInstance();
        int[] today = toJalali(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        setDate(today[0], today[1], today[2]);
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setDate(int year, int month, int day) {
        this.year.setValue(year);
        this.month.setValue(month);
        fitDays();
        this.day.setValue(Math.min(day, this.day.getMaxValue()));
    }

    public int getSelectedYear() {
        return year.getValue();
    }

    public int getSelectedMonth() {
        return month.getValue();
    }

    public int getSelectedDay() {
        return day.getValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        year.setEnabled(enabled);
        month.setEnabled(enabled);
        day.setEnabled(enabled);
    }

    private void fitDays() {
        int m = month.getValue();
        int length = m <= 6 ? 31 : m <= 11 ? 30 : (isLeap(year.getValue()) ? 30 : 29);
        day.setMaxValue(length);
    }

    /** Days from a fixed epoch to Farvardin 1 of the Jalali year jy. */
    private static long yearStart(int jy) {
        long y = jy + 1595;
        return 365L * y + (y / 33) * 8L + ((y % 33) + 3) / 4;
    }

    private static boolean isLeap(int jy) {
        return yearStart(jy + 1) - yearStart(jy) == 366;
    }

    private static int[] toJalali(int gy, int gm, int gd) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186) return new int[]{(int) jy, 1 + (int) (days / 31), 1 + (int) (days % 31)};
        return new int[]{(int) jy, 7 + (int) ((days - 186) / 30), 1 + (int) ((days - 186) % 30)};
    }
}
