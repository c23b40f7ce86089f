/*
 * Stand-in for the library PersianDate (saman.zamani.persiandate), which the Maven registry
 * lacks. new PersianDate() is the present moment (new PersianDate(ms) a given one) in the device's time zone, held both as the
 * Gregorian date and as the Solar Hijri (Jalali) date it converts to. The conversion is exact
 * arithmetic on day numbers (33-year cycles, 1461-day quadrennia); jalaliToGregorian is its
 * inverse.
 */
package saman.zamani.persiandate;

import java.util.Calendar;

public class PersianDate {
    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    final int grgYear, grgMonth, grgDay;
    final int shYear, shMonth, shDay;
    final int hour, minute, second;
    /** 0 = Saturday (the first day of the Persian week) to 6 = Friday. */
    final int dayOfWeek;

    public PersianDate() {
        this(System.currentTimeMillis());
    }

    /** The moment timeInMilliSecond (ms since 1970) in the device's time zone. */
    public PersianDate(long timeInMilliSecond) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(timeInMilliSecond);
        grgYear = now.get(Calendar.YEAR);
        grgMonth = now.get(Calendar.MONTH) + 1;
        grgDay = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
        dayOfWeek = now.get(Calendar.DAY_OF_WEEK) % 7;
        int[] jalali = gregorianToJalali(grgYear, grgMonth, grgDay);
        shYear = jalali[0];
        shMonth = jalali[1];
        shDay = jalali[2];
    }

    /** {year, month 1-12, day} in the Jalali calendar for a Gregorian date (month 1-12). */
    static int[] gregorianToJalali(int gy, int gm, int gd) {
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666L + 365L * gy + Math.floorDiv(gy2 + 3, 4) - Math.floorDiv(gy2 + 99, 100)
                + Math.floorDiv(gy2 + 399, 400) + gd + GREGORIAN_DAYS_BEFORE_MONTH[gm - 1];
        long jy = -1595 + 33 * Math.floorDiv(days, 12053L);
        days = Math.floorMod(days, 12053L);
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm, jd;
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }

    /** {year, month 1-12, day} in the Gregorian calendar for a Jalali date (month 1-12). */
    static int[] jalaliToGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668L + 365L * jy + (jy / 33) * 8L + ((jy % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            days--;
            gy += 100 * (days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = (int) days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthLengths = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && gd > monthLengths[gm]) {
            gd -= monthLengths[gm];
            gm++;
        }
        return new int[]{(int) gy, gm + 1, gd};
    }
}
