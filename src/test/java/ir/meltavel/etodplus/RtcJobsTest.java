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
        // The radio's bell sound, which the media player stand-in plays from its resource.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bellsound),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        // The ringing invitation's tone, likewise.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.ringing),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        server = StandIn.connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** The rooms a test opened: left (sockets closed, clocks stopped) after it, so that no later test hears them. */
    private static final java.util.List<RTCLive> ROOMS = new java.util.ArrayList<>();

    @org.junit.After
    public void leaveRooms() {
        for (RTCLive room : ROOMS) {
            room.releaseResources();
            if (room.tickTimer != null) room.tickTimer.cancel();
        }
        ROOMS.clear();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits for the room (a socket of its own, slower on a loaded machine): up to three of StandIn's waits. */
    private static void settle(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
        }
    }

    /** The next screen of this type the app started (a permission request may come first). */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) throw new AssertionError("no " + type.getSimpleName() + " " + intent);
        T screen = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        if (screen instanceof RTCLive) ROOMS.add((RTCLive) screen);
        return screen;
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

    /** Quality accepted (camera and microphone allowed, the broadcast starts): the broadcaster is in the room with its producers. */
    private static void broadcast(RTCLive live) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.accept4).performClick();
        settle(() -> live.videoProducer != null && live.audioProducer != null && live.recvTransport != null);
    }

    @Test
    public void teacherStartsLiveClassForPickedStudent() throws Exception {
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
        // Share: the room's link goes to the chooser.
        live.findViewById(R.id.share).performClick();
        android.content.Intent chooser = shadowOf(live).getNextStartedActivity();
        assertEquals(server.fileHost() + "Live/" + live.channelId, ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    /** The signed-in user changes to another seed user (the app reads the token again). */
    private static Home switchTo(String userId) throws Exception {
        String token = StandIn.server.newToken(userId);
        RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0).edit().putString("Token", token).commit();
        app.etod.socket.SocketManager.Token = token;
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
        settle(() -> live.videoConsumer != null && live.audioConsumer != null);
        assertEquals("video", live.videoConsumer.getTrack().kind());
        // The broadcaster's members list shows the viewer.
        settle(() -> teacher.memberarray.length() == 1);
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


    /** Whether anything but white stands on the board's page. */
    private static boolean drawn(android.graphics.Bitmap page) {
        int[] pixels = new int[page.getWidth() * page.getHeight()];
        page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
        for (int pixel : pixels) {
            if (pixel != android.graphics.Color.WHITE) return true;
        }
        return false;
    }

    @Test
    public void invitedStudentOnlineAnswersTheRinging() throws Exception {
        StandIn.home("101");
        // The student's session is the one online when the teacher, on a device of its own, goes live.
        String channel = server.run("201", "App/RTCGenerateLiveChannel", new JSONObject().put("Users", new org.json.JSONArray().put("101"))).getString("Channel_id");
        server.run("201", "App/RTCGrabLiveChannel", new JSONObject().put("Channel_id", channel).put("Quality", 50));
        java.util.concurrent.atomic.AtomicReference<android.content.Intent> call = new java.util.concurrent.atomic.AtomicReference<>();
        waitFor(() -> {
            android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(Ringing.class.getName())) call.set(started);
            return call.get() != null;
        });
        Ringing ringing = org.robolectric.Robolectric.buildActivity(Ringing.class, call.get()).setup().get();
        assertTrue(texts(root(ringing)).contains("کلاس زنده حسین کریمی"));
        // Accepted: the room opens as a viewer of that channel and joins it.
        ringing.findViewById(R.id.accept).performClick();
        RTCLive live = open(ringing, RTCLive.class);
        assertEquals("Viewer", live.role);
        assertEquals(channel, live.channelId);
        settle(() -> live.recvTransport != null);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void roomChatBoardRequestInvitationRecordingAndEnd() throws Exception {
        RTCLive teacher = start(StandIn.home("201"), "کلاس زنده", "علی رضایی", RTCLive.class);
        broadcast(teacher);
        Home home = switchTo("101");
        click(root(home), "کلاس زنده حسین کریمی");
        RTCLive live = open(home, RTCLive.class);
        settle(() -> live.videoConsumer != null && teacher.memberarray.length() == 1);
        // The members list.
        teacher.findViewById(R.id.displaymembers).performClick();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.memberslistholder).getVisibility());
        waitFor(() -> texts(teacher.findViewById(R.id.memberslist)).contains("علی رضایی"));
        teacher.findViewById(R.id.closemembrlist).performClick();
        // The whiteboard: opened by the teacher, its pages drawn for the viewer.
        teacher.findViewById(R.id.board).performClick();
        JSONObject channel = server.find("LiveChannels", "Channel_id", live.channelId);
        waitFor(() -> channel.optBoolean("WhiteBoard"));
        // A line drawn by the teacher reaches the viewer's board.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            teacher.whiteBoard.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, action == 0 ? 20 : 200, action == 0 ? 20 : 200, 0));
        }
        settle(() -> drawn(live.whiteBoard.canvasBitmap));
        // The viewer sees the board while it is open, and no longer once the teacher closes it.
        settle(() -> live.findViewById(R.id.whiteboardholder).getVisibility() == View.VISIBLE);
        teacher.findViewById(R.id.board).performClick();
        settle(() -> live.findViewById(R.id.whiteboardholder).getVisibility() == View.GONE);
        // Chat closed by the teacher: the viewer's input goes, the room refuses its message.
        teacher.findViewById(R.id.stopchat).performClick();
        waitFor(() -> live.findViewById(R.id.editholder).getVisibility() == View.GONE);
        // A request to speak reaches the teacher's chat; accepting it invites the student.
        live.findViewById(R.id.finger).performClick();
        StandIn.clickDialogButton("بلی");
        waitFor(() -> teacher.findViewById(R.id.acceptlive) != null && teacher.findViewById(R.id.acceptlive).getVisibility() == View.VISIBLE);
        teacher.findViewById(R.id.acceptlive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startmemberlive).performClick();
        waitFor(() -> live.dialog != null);
        // The student accepts: its stream is produced, and the teacher's tile of the student consumes it.
        live.dialog.findViewById(R.id.accept).performClick();
        settle(() -> teacher.findTile("101") != null && teacher.findTile("101").videoConsumer != null);
        // The teacher turns the student's camera and microphone off: the student's own tracks stop.
        teacher.findTile("101").videoMuteButton.performClick();
        teacher.findTile("101").soundMuteButton.performClick();
        waitFor(() -> !live.videoTrack.enabled() && !live.localAudioTrack.enabled());
        // Recording, started by the teacher (whose device signs its requests with the teacher's token).
        app.etod.socket.SocketManager.Token = server.newToken("201");
        teacher.findViewById(R.id.stratvideorecord).performClick();
        waitFor(() -> channel.optBoolean("Recording") && teacher.findViewById(R.id.recordtimer).getVisibility() == View.VISIBLE);
        View stop = teacher.findViewById(R.id.stopvideorecord);
        // Both are in: the reply (which gives the stop button its click) and the room's RecordStarted.
        waitFor(() -> shadowOf(stop).getOnClickListener() instanceof app.callbacks2.MultiClickListener
                && "ضبط کلاس شروع شد".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        waitFor(() -> !channel.optBoolean("Recording") && teacher.findViewById(R.id.recordtimer).getVisibility() == View.GONE);
        // The teacher ends the class: the viewer's room closes, the feed row goes.
        teacher.findViewById(R.id.stopbroadcast).performClick();
        StandIn.clickDialogButton("بلی");
        waitFor(live::isFinishing);
        assertEquals(null, server.find("Events", "ChannelID", live.channelId));
    }

    @Test
    public void radioListenerBellSubjectAndClearAll() throws Exception {
        Radio admin = start(StandIn.home("201"), "رادیو", "علی رضایی", Radio.class);
        settle(() -> admin.audioProducer != null && admin.recvTransport != null);
        assertTrue(server.find("LiveChannels", "Channel_id", admin.channelId).getBoolean("Radio"));
        Home home = switchTo("101");
        click(root(home), "رادیو حسین کریمی");
        Radio radio = open(home, Radio.class);
        // The listener hears the admin and stands in the admin's participants list.
        settle(() -> radio.audioConsumer != null && admin.participants.size() == 1);
        app.callbacks2.RadioMember member = (app.callbacks2.RadioMember) admin.participants.get(0);
        assertEquals("101", member.radioId);
        // The bell: the admin's row of that listener asks to speak.
        radio.findViewById(R.id.bell).performClick();
        waitFor(() -> member.connected);
        // The subject, set by the admin, shows for the listener.
        admin.findViewById(R.id.subject).performClick();
        android.app.Dialog subject = ShadowDialog.getLatestDialog();
        ((EditText) subject.findViewById(R.id.membertextt)).setText("فیزیک نور");
        subject.findViewById(R.id.accept3).performClick();
        waitFor(() -> "فیزیک نور".contentEquals(((android.widget.TextView) radio.findViewById(R.id.subjectholder)).getText()));
        // Clear all: the raised hands are reset.
        admin.findViewById(R.id.clearall).performClick();
        StandIn.clickDialogButton(admin.getString(R.string.message050));
        waitFor(() -> !member.connected);
    }

    /** The teacher leaves the room while the board's upload tick is under way: the tick does not fail on the board the room let go. */
    @Test
    public void aBoardUploadUnderWayWhenTheRoomIsLeft() throws Exception {
        RTCLive teacher = start(StandIn.home("201"), "کلاس زنده", "علی رضایی", RTCLive.class);
        broadcast(teacher);
        teacher.findViewById(R.id.board).performClick();
        app.whiteboard.WhiteBoardView board = teacher.whiteBoard;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE}) {
            board.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, action == 0 ? 20 : 200, action == 0 ? 20 : 200, 0));
        }
        teacher.releaseResources();
        waitFor(() -> !board.dirty);
        // The timer's tick that had begun before the room let the board go runs on.
        new app.actions.DispatchTask(board, 3, teacher.channelId).run();
    }

    /** The teacher's muted microphone stays muted while the whiteboard opens and after it closes. */
    @Test
    public void aMutedMicrophoneStaysMutedAcrossTheWhiteboard() throws Exception {
        RTCLive teacher = start(StandIn.home("201"), "کلاس زنده", "علی رضایی", RTCLive.class);
        broadcast(teacher);
        teacher.findViewById(R.id.microphone).performClick();
        assertFalse(teacher.audioTrack.enabled());
        teacher.findViewById(R.id.board).performClick();
        assertFalse(teacher.audioTrack.enabled());
        teacher.findViewById(R.id.push_back).performClick();
        assertFalse(teacher.whiteboardEnabled);
        assertFalse(teacher.audioTrack.enabled());
    }

    @Test
    public void aRoomListWithAPlaceholderAndARepeatedStudentListsEachStudentOnce() throws Exception {
        RTCLive teacher = start(StandIn.home("201"), "کلاس زنده", "علی رضایی", RTCLive.class);
        broadcast(teacher);
        org.json.JSONArray users = new org.json.JSONArray();
        for (String id : new String[]{"0", "101", "101", "102"}) users.put(new JSONObject().put("ID", id).put("DID", id).put("Name", id).put("Thumb", ""));
        new app.callbacks2.RtcEventListener2(teacher).call(new JSONObject().put("Chat", true).put("WhiteBoard", true)
                .put("EnableAlts", true).put("Users", users).put("ViwersCount", 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, teacher.memberarray.length());
        assertEquals("102", teacher.memberarray.getJSONObject(1).getString("ID"));
    }
}
