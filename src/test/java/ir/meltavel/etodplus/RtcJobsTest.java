package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Live class and radio rooms (RTC), from Home's menu and feed, against the stand-in and its room. */
@RunWith(RobolectricTestRunner.class)
public class RtcJobsTest {
    private StandInServer server;

    @Before
    public void link() throws Exception {
        server = StandIn.connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The next screen of this type the app started (a permission request may come first). */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) throw new AssertionError("no " + type.getSimpleName() + " " + intent);
        return org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The teacher picks the contact from Home's menu entry and starts; the room's screen opens. */
    private static <T extends RTCLive> T start(Home home, String entry, String contact, Class<T> type) throws Exception {
        click(root(home), entry);
        SelectLiveContacts pick = open(home, SelectLiveContacts.class);
        waitFor(() -> pick.contactAdapter != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(root(pick), contact);
        pick.findViewById(R.id.startlive).performClick();
        waitFor(pick::isFinishing);
        return open(pick, type);
    }

    /** Quality accepted, start pressed: the broadcaster is in the room with its producers. */
    private static void broadcast(RTCLive live) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.accept4).performClick();
        live.findViewById(R.id.startbroadcast).performClick();
        waitFor(() -> live.videoProducer != null && live.audioProducer != null && live.recvTransport != null);
    }

    @Test
    public void teacherStartsLiveClassForPickedStudentX() throws Exception {
        Home home = StandIn.home("201");
        RTCLive live = start(home, "کلاس زنده", "علی رضایی", RTCLive.class);
        assertEquals("Broadcaster", live.role);
        broadcast(live);
        assertEquals(View.VISIBLE, live.findViewById(R.id.stopbroadcast).getVisibility());
        JSONObject channel = server.find("LiveChannels", "Channel_id", live.channelId);
        assertTrue(channel.getBoolean("Live"));
        assertEquals("[\"101\"]", channel.getJSONArray("Users").toString());
        // The invited student's feed row.
        assertEquals("RTCLive", server.find("Events", "ChannelID", live.channelId).getString("Type"));
    }

    /** The signed-in user changes to another seed user (the app reads the token again). */
    private static Home switchTo(String userId) throws Exception {
        app.etod.socket.SocketManager.Token = null;
        return StandIn.home(userId);
    }

    @Test
    public void studentJoinsFromFeedRowChatsAndLeaves() throws Exception {
        RTCLive teacher = start(StandIn.home("201"), "کلاس زنده", "علی رضایی", RTCLive.class);
        broadcast(teacher);
        // A student who was not invited has no row, and the play request is refused.
        Home other = switchTo("102");
        assertFalse(texts(root(other)).contains("کلاس زنده حسین کریمی"));
        Home home = switchTo("101");
        click(root(home), "کلاس زنده حسین کریمی");
        RTCLive live = open(home, RTCLive.class);
        assertEquals("Viewer", live.role);
        waitFor(() -> live.videoConsumer != null && live.audioConsumer != null);
        assertEquals("video", live.videoConsumer.getTrack().kind());
        // The broadcaster's members list shows the viewer.
        waitFor(() -> teacher.memberarray.length() == 1);
        assertEquals("1", ((android.widget.TextView) teacher.findViewById(R.id.viewerscount)).getText().toString());
        // Chat: every member's list shows it.
        ((EditText) live.findViewById(R.id.chattextrtcplay)).setText("سلام استاد");
        live.findViewById(R.id.sendchattext).performClick();
        waitFor(() -> texts(root(teacher)).contains("سلام استاد"));
        assertTrue(texts(root(live)).contains("علی رضایی"));
        // Leaving: the viewer closes, the broadcaster's list empties.
        live.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        StandIn.clickDialogButton("بلی");
        waitFor(() -> live.isFinishing() && teacher.memberarray.length() == 0);
    }

}
