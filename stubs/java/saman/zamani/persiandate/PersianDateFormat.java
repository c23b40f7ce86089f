/*
 * Stand-in for PersianDate's PersianDateFormat (saman.zamani.persiandate), which the Maven
 * registry lacks. format(date) writes the Jalali date by a pattern of one-letter fields:
 * Y year (4 digits), y year (2 digits), m month (2 digits), n month, d day (2 digits), j day,
 * H hour 00-23, G hour 0-23, h hour 01-12, i minute (2 digits), s second (2 digits),
 * F month name, l weekday name (in Persian); any other character is copied, and a backslash
 * copies the next character as it is.
 */
package saman.zamani.persiandate;

public class PersianDateFormat {
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private static final String[] WEEKDAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    private final String pattern;

    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String format(PersianDate date) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            switch (c) {
                case 'Y': out.append(pad(date.shYear, 4)); break;
                case 'y': out.append(pad(date.shYear % 100, 2)); break;
                case 'm': out.append(pad(date.shMonth, 2)); break;
                case 'n': out.append(date.shMonth); break;
                case 'd': out.append(pad(date.shDay, 2)); break;
                case 'j': out.append(date.shDay); break;
                case 'H': out.append(pad(date.hour, 2)); break;
                case 'G': out.append(date.hour); break;
                case 'h': out.append(pad(date.hour % 12 == 0 ? 12 : date.hour % 12, 2)); break;
                case 'i': out.append(pad(date.minute, 2)); break;
                case 's': out.append(pad(date.second, 2)); break;
                case 'F': out.append(MONTHS[date.shMonth - 1]); break;
                case 'l': out.append(WEEKDAYS[date.dayOfWeek]); break;
                case '\\':
                    if (i + 1 < pattern.length()) out.append(pattern.charAt(++i));
                    break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String pad(int value, int width) {
        StringBuilder s = new StringBuilder(String.valueOf(value));
        while (s.length() < width) s.insert(0, '0');
        return s.toString();
    }
}
