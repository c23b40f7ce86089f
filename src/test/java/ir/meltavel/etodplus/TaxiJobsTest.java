package ir.meltavel.etodplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.TaxiCommands;

/** The school taxi from the start: the driver, the admin, the student, and the student's home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TaxiJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE");
        // Today starts afresh: every member waiting, the service off.
        JSONArray states = server.tables.getJSONArray("TaxiMembers");
        for (int i = 0; i < states.length(); i++) {
            states.getJSONObject(i).put("State", "Waiting");
        }
        server.find("Taxis", "Taxi_id", "701").put("Enabled", false);
        server.find("TaxiRuns", "Taxi_id", "701").put("Status", "در راه مدرسه");
    }

    @Test
    public void driverRunsTheService() throws Exception {
        Home home = StandIn.home("401");
        Switch taxiSwitch = home.findViewById(R.id.taxienabled);
        assertEquals(View.VISIBLE, taxiSwitch.getVisibility());
        assertFalse(taxiSwitch.isChecked());
        taxiSwitch.performClick();
        StandIn.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Taxi taxi = StandIn.next(home, Taxi.class);
        shows(taxi, "علی رضایی", "در انتظار");
        assertEquals(2, taxi.filteredmembers.size());
        assertEquals(2, taxi.markers.size());

        // The device moves: the run's place follows.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.8377);
        fix.setLongitude(50.9750);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) taxi.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        StandIn.waitFor(() -> row("TaxiRuns", "Taxi_id", "701").optDouble("Lat") == 35.8377);
        assertEquals(35.8377, taxi.locationOverlay.getPosition().getLatitude(), 1e-6);

        // A member's menu: aboard.
        taxi.studentList.getLayoutManager().findViewByPosition(0).findViewById(R.id.eventholder).performClick();
        taxi.cMenuView.findViewById(R.id.saver).performClick();
        StandIn.waitFor(() -> StandIn.texts(taxi.studentList).contains("سوار شد"));

        // A complaint about the member, then a preset message to the family.
        taxi.studentList.getLayoutManager().findViewByPosition(0).findViewById(R.id.eventholder).performClick();
        taxi.cMenuView.findViewById(R.id.textView72).performClick();
        pickListItem(1);
        StandIn.waitFor(() -> "شکایت شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        taxi.cMenuView.findViewById(R.id.chatperson).performClick();
        pickListItem(0);
        StandIn.waitFor(() -> "پیام شما ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        taxi.cMenuView.findViewById(R.id.phoneholder).performClick();
        StandIn.waitFor(() -> shadowOf(taxi).peekNextStartedActivity() != null);
        Intent call = shadowOf(taxi).getNextStartedActivity();
        assertEquals("tel:09121234567", call.getDataString());
    }

    /** Waits until the screen shows these texts. */
    private static void shows(android.app.Activity screen, String... texts) throws InterruptedException {
        try {
            StandIn.waitFor(() -> StandIn.texts(screen.getWindow().getDecorView()).containsAll(java.util.List.of(texts)));
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + java.util.List.of(texts) + " in " + StandIn.texts(screen.getWindow().getDecorView()));
        }
    }

    /** A row of the stand-in's tables (what the other side's screens are built from). */
    private JSONObject row(String table, String column, String value) {
        try {
            return server.find(table, column, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void pickListItem(int index) throws Exception {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }
}
