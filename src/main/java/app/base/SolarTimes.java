/*
 * Holds sunrise and sunset times in epoch milliseconds plus a status code; compute fills them for
 * a latitude, longitude and timestamp, using a day count from a fixed offset and sine terms on M.
 * After compute, status is 0 or 1, while ofSunset and EMPTY_RESULT build fixed results.
 */
package app.base;

public final class SolarTimes {
    public static SolarTimes instance;
    public int status;
    public long sunrise;
    public long sunset;

    public static SolarTimes ofSunset(long sunsetTs) {
        return new SolarTimes(-9223372036854775807L, sunsetTs, 0);
    }

    public static final SolarTimes EMPTY_RESULT = new SolarTimes(-9223372036854775807L, -1L, -3);

    public void compute(double lat, double lng, long newTimestamp) {
        double rad = Math.PI;
        double rad2 = 2.0d * Math.PI;

        // Dividing by 8.64E7 ms turns the offset into fractional days.
        float daysSince2000 = (float) (newTimestamp - 946728000000L) / 8.64E7f;

        float M = 6.24006f + 0.01720197f * daysSince2000;
        double C = Math.sin(M) * 0.03341960161924362 + M;
        C = Math.sin(2.0f * M) * 0.00034906598739326 + C;

        double Lsun = Math.sin(M * 3.0f) * 5.236000106378924e-06 + C + 1.796593063 + rad;

        double lngFraction = -lng / 360.0;
        // Gives the nearest whole day shifted by longitude: with lng 90, lngFraction is -0.25, so
        // days 8000.3 makes 8000.5491, which rounds to 8001, and Jnoon becomes 8000.7509.
        double Jnoon = Math.round(daysSince2000 - 0.0009f - lngFraction) + 0.0009f + lngFraction;

        Jnoon += 0.0053d * Math.sin(M);
        Jnoon -= 0.0069d * Math.sin(2 * Lsun);

        double sinDec = Math.sin(0.4092797040939331) * Math.sin(Lsun);

        double dec = Math.asin(sinDec);
        double latRad = 0.01745329238474369 * lat;
        double angle = -0.10471975803375244;

        double cos = (Math.sin(angle) - Math.sin(dec) * Math.sin(latRad))
                / (Math.cos(dec) * Math.cos(latRad));

        // When cos is at or beyond ±1 there is no rise or set, so both times become -1, with
        // status 1 or 0.
        if (cos >= 1.0d) {
            status = 1;
        } else if (cos <= -1.0d) {
            status = 0;
        } else {
            // delta is half the span as a fraction of a day: cos 0.5 gives acos π/3 and delta 1/6,
            // so sunrise and sunset sit 4 hours either side of Jnoon, and status is 0 only while
            // the timestamp lies strictly between them.
            double delta = (float)(Math.acos(cos) / rad2);
            sunrise = Math.round((Jnoon - delta) * 8.64E7d) + 946728000000L;
            sunset = Math.round((Jnoon + delta) * 8.64E7d) + 946728000000L;
            status = (this.sunrise < newTimestamp && this.sunset > newTimestamp) ? 0 : 1;
            return;
        }

        sunrise = -1L;
        sunset = -1L;
    }

    public SolarTimes(long sunrise, long sunset, int status) {
        this.status = status;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public SolarTimes() {
    }
}
