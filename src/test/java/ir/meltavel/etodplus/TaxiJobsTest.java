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
        try {
            server = StandIn.connect();
        } catch (AssertionError slowLink) {
            // On a busy machine the link's first reply may come over long-polling, which the app's
            // broker listener does not take; a second link comes up.
            server = StandIn.connect();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CALL_PHONE");
        // Today starts afresh: every member waiting, the service off.
        JSONArray states = server.tables.getJSONArray("TaxiMembers");
        for (int i = 0; i < states.length(); i++) {
            states.getJSONObject(i).put("State", "Waiting");
        }
        server.find("Taxis", "Taxi_id", "701").put("Enabled", false).put("Members", new JSONArray().put("101").put("102"));
        server.find("TaxiRuns", "Taxi_id", "701").put("Status", "در راه مدرسه");
    }

    @Test
    public void driverRunsTheService() throws Exception {
        Home home = StandIn.home("401");
        Switch taxiSwitch = home.findViewById(R.id.taxienabled);
        assertEquals(View.VISIBLE, taxiSwitch.getVisibility());
        assertFalse(taxiSwitch.isChecked());
        taxiSwitch.performClick();
        Taxi taxi = open(home, Taxi.class).get();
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

        // The family says the member stays home today: the driver's list hears of it.
        TaxiCommands.studentStatus(server, server.userById("101"), new JSONObject().put("Status", "Absent"));
        shows(taxi, "علی رضایی", "غایب");

        // All got in, then the run finishes: the screen closes and Home's switch goes off.
        taxi.findViewById(R.id.but1).performClick();
        StandIn.waitFor(() -> StandIn.dialogTexts().contains("همه سوار شدند"));
        StandIn.clickDialogButton(taxi.getString(R.string.message050));
        StandIn.waitFor(() -> "سوار شد".equals(((JSONObject) taxi.filteredmembers.get(1)).optString("Caption")));
        taxi.findViewById(R.id.but2).performClick();
        StandIn.waitFor(() -> StandIn.dialogTexts().contains("همه پیاده شدند"));
        StandIn.clickDialogButton(taxi.getString(R.string.message050));
        StandIn.waitFor(() -> "پیاده شد".equals(((JSONObject) taxi.filteredmembers.get(1)).optString("Caption")));
        taxi.findViewById(R.id.but3).performClick();
        StandIn.waitFor(() -> StandIn.dialogTexts().contains("سرویس امروز پایان یافت"));
        assertFalse(taxiSwitch.isChecked());
        StandIn.clickDialogButton(taxi.getString(R.string.message050));
        StandIn.waitFor(taxi::isFinishing);
    }

    @Test
    public void driverSwitchesTheServiceOffWithAReason() throws Exception {
        server.find("Taxis", "Taxi_id", "701").put("Enabled", true);
        Home home = StandIn.home("401");
        Switch taxiSwitch = home.findViewById(R.id.taxienabled);
        assertTrue(taxiSwitch.isChecked());
        taxiSwitch.performClick();
        TaxiReason reason = open(home, TaxiReason.class).get();
        StandIn.click(reason.getWindow().getDecorView(), "انصراف");
        assertTrue(reason.isFinishing());
        assertTrue(server.find("Taxis", "Taxi_id", "701").getBoolean("Enabled"));
        taxiSwitch.performClick();
        taxiSwitch.performClick();
        TaxiReason again = open(home, TaxiReason.class).get();
        StandIn.click(again.getWindow().getDecorView(), "تایید");
        StandIn.waitFor(() -> !row("Taxis", "Taxi_id", "701").optBoolean("Enabled"));
        Home reread = StandIn.home("401");
        StandIn.waitFor(() -> !((Switch) reread.findViewById(R.id.taxienabled)).isChecked());
    }

    @Test
    public void studentFollowsTheTaxi() throws Exception {
        server.find("Taxis", "Taxi_id", "701").put("Enabled", true);
        Home home = StandIn.home("101");
        menu(home, "سرویس مدرسه");
        org.robolectric.android.controller.ActivityController<TaxiStudent> opened = open(home, TaxiStudent.class);
        TaxiStudent screen = opened.get();
        shows(screen, "رضا نوری", "09123334455", "در راه مدرسه", "07:05");

        // The driver moves: the taxi's marker follows, live.
        TaxiCommands.taxiLocation(server, server.userById("401"), new JSONObject().put("Lat", 35.8311).put("Lon", 50.9888));
        StandIn.waitFor(() -> screen.taxiResponse.getPosition().getLatitude() == 35.8311);

        // Not coming today: the status shows on the screen (and on the driver's list).
        screen.findViewById(R.id.textView72).performClick();
        shows(screen, "غایب");

        // A complaint about the driver, a message to the driver, a call.
        screen.findViewById(R.id.textView68).performClick();
        pickListItem(0);
        StandIn.waitFor(() -> "شکایت شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.chatperson).performClick();
        pickListItem(1);
        StandIn.waitFor(() -> "پیام شما ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.phoneholder).performClick();
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("tel:09123334455", shadowOf(screen).getNextStartedActivity().getDataString());

        // Leaving: the taxi's moves are no longer pushed to this screen.
        assertTrue(watching("101", "TaxiStudent"));
        opened.pause().stop().destroy();
        StandIn.waitFor(() -> !watching("101", "TaxiStudent"));
    }

    @Test
    public void adminWatchesTheDrivers() throws Exception {
        Home home = StandIn.home("301");
        menu(home, "سرویس‌های مدرسه");
        org.robolectric.android.controller.ActivityController<TaxiAdmin> opened = open(home, TaxiAdmin.class);
        TaxiAdmin screen = opened.get();
        shows(screen, "همه رانندگان", "علی رضایی", "در انتظار");
        assertEquals(1, screen.taxis.size());

        // A driver's marker opens the driver's card with the driver's members.
        org.osmdroid.views.overlay.Marker marker = (org.osmdroid.views.overlay.Marker) screen.taxis.get(0);
        tap(screen.mapView, marker.getPosition());
        StandIn.waitFor(() -> screen.driverView != null && StandIn.texts(screen.driverView).containsAll(java.util.List.of("رضا نوری", "پژو ۴۰۵", "علی رضایی")));

        // Live: the driver moves, the marker follows.
        TaxiCommands.taxiLocation(server, server.userById("401"), new JSONObject().put("Lat", 35.8399).put("Lon", 50.9701));
        StandIn.waitFor(() -> marker.getPosition().getLatitude() == 35.8399);

        // Chat with or call the driver.
        screen.driverView.findViewById(R.id.chatperson).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("Params").contains("\"Contact_id\":\"401\""));
        screen.driverView.findViewById(R.id.phoneholder).performClick();
        StandIn.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("tel:09123334455", shadowOf(screen).getNextStartedActivity().getDataString());
        opened.pause().stop().destroy();
        StandIn.waitFor(() -> !watching("301", "TaxiAdmin"));
    }

    @Test
    public void refusedRequestsShowTheirReason() throws Exception {
        // The school took the member off the service while the driver's list still shows it.
        server.find("Taxis", "Taxi_id", "701").put("Enabled", true);
        Home driver = StandIn.home("401");
        ((Switch) driver.findViewById(R.id.taxienabled)).setChecked(false);
        driver.findViewById(R.id.taxienabled).performClick();
        Taxi taxi = open(driver, Taxi.class).get();
        shows(taxi, "علی رضایی");
        server.find("Taxis", "Taxi_id", "701").put("Members", new JSONArray().put("102"));
        taxi.studentList.getLayoutManager().findViewByPosition(0).findViewById(R.id.eventholder).performClick();
        taxi.cMenuView.findViewById(R.id.saver).performClick();
        StandIn.waitFor(() -> StandIn.dialogTexts().contains("این دانش‌آموز عضو سرویس شما نیست"));

        // A student without a service (signed in after the driver).
        app.etod.socket.SocketManager.Token = null;
        Home home = StandIn.home("101");
        menu(home, "سرویس مدرسه");
        open(home, TaxiStudent.class);
        StandIn.waitFor(() -> StandIn.dialogTexts().contains("سرویسی برای شما ثبت نشده است"));
    }

    @Test
    public void studentSetsHome() throws Exception {
        Home home = StandIn.home("102");
        menu(home, "موقعیت منزل");
        SelectLocation screen = open(home, SelectLocation.class).get();
        StandIn.waitFor(() -> screen.marker.getPosition().getLatitude() == 35.8262);

        // The device's place: the map goes there.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.8290);
        fix.setLongitude(50.9770);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        StandIn.waitFor(() -> screen.findViewById(R.id.myloc).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.myloc).performClick();
        StandIn.waitFor(() -> Math.abs(screen.mapView.getMapCenter().getLatitude() - 35.8290) < 1e-4);

        // A tap picks the point; saving closes the screen and the new point is read again.
        tap(screen.mapView, new org.osmdroid.util.GeoPoint(35.8290, 50.9770));
        double picked = screen.marker.getPosition().getLatitude();
        assertEquals(35.8290, picked, 1e-3);
        StandIn.click(screen.getWindow().getDecorView(), "ثبت موقعیت");
        StandIn.waitFor(screen::isFinishing);
        menu(home, "موقعیت منزل");
        SelectLocation again = open(home, SelectLocation.class).get();
        StandIn.waitFor(() -> again.marker.getPosition().getLatitude() == picked);
        // The driver's run goes to the new point.
        assertEquals(picked, TaxiCommands.member(server, server.find("Taxis", "Taxi_id", "701"), "102").getDouble("Lat"), 1e-9);
    }

    /** Clicks Home's menu entry (once the main page shows it), past the screens Home opened itself. */
    private static void menu(Home home, String title) throws InterruptedException {
        StandIn.waitFor(() -> StandIn.texts(home.getWindow().getDecorView()).contains(title));
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        StandIn.click(home.getWindow().getDecorView(), title);
    }

    /** The screen the app started from this one, built and shown, with its lifecycle in hand. */
    private static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> open(android.app.Activity from, Class<T> type) throws InterruptedException {
        Intent[] intent = {null};
        StandIn.waitFor(() -> {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null && intent[0] == null; next = shadowOf(from).getNextStartedActivity()) {
                intent[0] = next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()) ? next : null;
            }
            return intent[0] != null;
        });
        return org.robolectric.Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** A tap on the map at this point, as the map's gesture detector reports it to the overlays. */
    private static void tap(org.osmdroid.views.MapView map, org.osmdroid.api.IGeoPoint point) {
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(map.getWidth(), map.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        map.draw(new android.graphics.Canvas(picture));
        android.graphics.Point pixel = map.getProjection().toPixels(point, null);
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, pixel.x, pixel.y - 5, 0);
        map.getOverlayManager().onSingleTapConfirmed(event, map);
    }

    private boolean watching(String user, String screen) {
        try {
            return TaxiCommands.watching(server, user, screen);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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
