package ir.meltavel.etodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The time Robot stamps on its messages: a Gregorian moment written as Jalali text. */
@RunWith(RobolectricTestRunner.class)
public class RobotTimeTest {

    private static long local(int year, int month, int day, int hour, int minute, int second) {
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(year, month - 1, day, hour, minute, second);
        return at.getTimeInMillis();
    }

    private static String stamp(Robot robot, long moment) {
        robot.resumeTime = System.currentTimeMillis();
        robot.baseTime = moment;
        return robot.currentTimestamp();
    }

    @Test
    public void serverTimeIsWrittenAsJalaliAcrossMonthAndLeapYearEnds() {
        Robot robot = Robolectric.buildActivity(Robot.class).setup().get();
        assertEquals("10:15:30 1403/10/12", stamp(robot, local(2025, 1, 1, 10, 15, 30)));
        assertEquals("23:05:00 1403/06/31", stamp(robot, local(2024, 9, 21, 23, 5, 0)));
        assertEquals("00:00:01 1403/07/01", stamp(robot, local(2024, 9, 22, 0, 0, 1)));
        // 1403 is a leap year: Esfand has 30 days; 1402 is not.
        assertEquals("08:00:00 1403/12/30", stamp(robot, local(2025, 3, 20, 8, 0, 0)));
        assertEquals("08:00:00 1404/01/01", stamp(robot, local(2025, 3, 21, 8, 0, 0)));
        assertEquals("08:00:00 1402/12/29", stamp(robot, local(2024, 3, 19, 8, 0, 0)));
        assertEquals("08:00:00 1403/01/01", stamp(robot, local(2024, 3, 20, 8, 0, 0)));
        assertEquals("12:00:00 1378/10/11", stamp(robot, local(2000, 1, 1, 12, 0, 0)));

        // Without a server time the stamp is the present moment, in the same form.
        robot.baseTime = 0;
        assertTrue(robot.currentTimestamp().matches("\\d\\d:\\d\\d:\\d\\d 14\\d\\d/\\d\\d/\\d\\d"));
    }
}
