package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.live.player.LiveController;
import app.live.player.LivePlayPresenter;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

/** Live push (the teacher's broadcast) and play (a student watching), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RtmpJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.connect();
        // The user lets the app use the camera and the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void teacherBroadcastsWithChatViewersWhiteboardAndEndsIt() throws Exception {
        Home home = StandIn.home("201");
        click(home.getWindow().getDecorView(), "پخش زنده");
        SelectLiveContacts select = open(home, SelectLiveContacts.class).get();
        waitFor(() -> texts(select.getWindow().getDecorView()).contains("علی رضایی"));
        // Nobody chosen: refused.
        select.findViewById(R.id.startlive).performClick();
        waitFor(() -> dialogTexts().contains("هیچ مخاطبی انتخاب نشده است"));
        clickDialogButton(select.getString(R.string.message050));
        click(select.getWindow().getDecorView(), "علی رضایی");
        select.findViewById(R.id.startlive).performClick();
        ActivityController<PushActivity> controller = open(select, PushActivity.class);
        PushActivity push = controller.get();
        JSONObject channel = server.find("LiveChannels", "Channel_id", push.Channel_id);
        assertEquals("201", channel.getString("Creator_id"));
        assertEquals("حسین کریمی", ((TextView) push.findViewById(R.id.ownername)).getText().toString());

        // No link before the broadcast is up.
        push.findViewById(R.id.share_link).performClick();
        waitFor(() -> dialogTexts().contains("پخش زنده‌ای از شما در جریان نیست"));
        clickDialogButton(push.getString(R.string.message050));

        // Start: the quality dialog, then the push address; the publisher reports it is up.
        push.findViewById(R.id.startbroadcast).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept4).performClick();
        waitFor(() -> push.findViewById(R.id.stopbroadcast).getVisibility() == View.VISIBLE && ((LiveController) push.mPresenter).isLive);
        assertTrue(channel.getBoolean("Published"));
        assertEquals(View.VISIBLE, push.findViewById(R.id.share).getVisibility());
        assertEquals(push.Channel_id, server.find("Events", "Event_id", "Live_" + push.Channel_id + "_101").getString("ChannelID"));
        push.findViewById(R.id.share_link).performClick();
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(push).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/Watch/" + push.Channel_id));

        // Camera switch and flash.
        assertTrue(texts(push.findViewById(R.id.push_surface)).contains("camera 1 (mirrored)"));
        push.findViewById(R.id.push_switch).performClick();
        waitFor(() -> texts(push.findViewById(R.id.push_surface)).contains("camera 0 (mirrored)"));
        push.findViewById(R.id.push_flash).performClick();
        assertTrue(((LiveController) push.mPresenter).flashOn);

        // A student watches (the stand-in acting for 101) and posts; the teacher sees both.
        assertTrue(as("101", "App/GetLiveChannelPlay", new JSONObject().put("Channel_id", push.Channel_id)).getBoolean("Success"));
        as("101", "App/SendLiveChat", new JSONObject().put("Channel_id", push.Channel_id).put("Text", "سلام استاد"));
        waitFor(() -> texts(push.livechatmessages).contains("سلام استاد") && texts(push.livechatmessages).contains("علی رضایی وارد شد"));
        assertTrue(texts(push.findViewById(R.id.studentthumbs)).contains("علی رضایی"));
        push.findViewById(R.id.displaymembers).performClick();
        waitFor(() -> texts(push.findViewById(R.id.memberslist)).contains("علی رضایی"));

        // The teacher closes the chat; the student's next post is refused.
        push.findViewById(R.id.stopchat).performClick();
        waitFor(() -> "گفتگو غیرفعال شد".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(channel.getBoolean("ChatEnabled"));
        assertEquals("گفتگوی این پخش زنده بسته است",
                as("101", "App/SendLiveChat", new JSONObject().put("Channel_id", push.Channel_id).put("Text", "؟")).getString("Message"));

        // The stage: the student asks (the request shows in the chat, accepted there); the
        // teacher opens the second voice, which invites the student; the student's channel plays.
        as("101", "App/StudentLiveRequest", new JSONObject().put("Chanel_id", push.Channel_id));
        waitFor(() -> texts(push.livechatmessages).contains("درخواست ورود به پخش"));
        push.livechatmessages.getChildAt(0).findViewById(R.id.acceptlive).performClick();
        waitFor(() -> texts(push.livechatmessages).contains("علی رضایی به صحنه دعوت شد"));
        push.membervoicevoice.performClick();
        waitFor(() -> push.altVoiceEnabled);
        assertTrue(channel.getBoolean("AltVoice"));
        String stage = as("101", "App/AnswerLiveInvition", new JSONObject().put("Channel_id", push.Channel_id).put("Accept", true)).getString("AltChannel_id");
        as("101", "App/GrabLiveChannel", new JSONObject().put("Channel_id", stage).put("ParentChannel_id", push.Channel_id));
        waitFor(() -> push.findViewById(R.id.playholder).getVisibility() == View.VISIBLE && push.player != null);
        assertEquals("علی رضایی", ((TextView) push.findViewById(R.id.playername)).getText().toString());

        // The whiteboard on the stream: shown, drawn on, its picture sent on; Back hides it.
        push.findViewById(R.id.board).performClick();
        waitFor(() -> push.findViewById(R.id.whiteboard).getVisibility() == View.VISIBLE);
        long now = SystemClock.uptimeMillis();
        push.whiteBoard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        push.whiteBoard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 90, 120, 0));
        push.whiteBoard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 120, 0));
        waitFor(() -> !channel.optString("WhiteBoardImage").isEmpty());
        push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> push.findViewById(R.id.whiteboard).getVisibility() == View.GONE);
        assertFalse(channel.getBoolean("WhiteBoard"));

        // Stop: confirmed, the screen closes and the broadcast leaves the student's feed.
        push.findViewById(R.id.stopbroadcast).performClick();
        assertTrue(dialogTexts().containsAll(java.util.List.of("پایان پخش زنده", "آیا مایل به پایان پخش زنده هستید؟")));
        clickDialogButton("بلی");
        assertTrue(push.isFinishing());
        controller.pause().stop().destroy();
        waitFor(() -> !channel.optBoolean("Published"));
        assertNull(server.find("Events", "ChannelID", push.Channel_id));
    }

    @Test
    public void studentWatchesChatsTakesTheStageAndTheEndClosesIt() throws Exception {
        JSONObject channel = as("201", "App/GenerateLiveChannel", new JSONObject().put("Users", new JSONArray().put("101")));
        String id = channel.getString("Channel_id");
        Home home = StandIn.home("101");
        // The teacher starts the broadcast: it reaches the student's feed.
        as("201", "App/GrabLiveChannel", new JSONObject().put("Channel_id", id).put("Quality", 50));
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("پخش زنده حسین کریمی"));
        click(home.getWindow().getDecorView(), "پخش زنده حسین کریمی");
        ActivityController<PlayActivity> controller = open(home, PlayActivity.class);
        PlayActivity play = controller.get();
        waitFor(() -> "حسین کریمی".equals(((TextView) play.findViewById(R.id.ownername)).getText().toString()));
        // The player plays what the media server relays (silence: the publisher stand-in sends none).
        ExoPlayer player = ((LivePlayPresenter) play.mPresenter).player;
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getPlaybackState() == Player.STATE_ENDED;
        });
        assertNull(player.getPlayerError());
        assertFalse(play.isFinishing());

        // Chat both ways; a blank post is not sent.
        play.chatInput.setText("  ");
        play.findViewById(R.id.sendchat).performClick();
        play.chatInput.setText("سلام");
        play.findViewById(R.id.sendchat).performClick();
        waitFor(() -> texts(play.chatList).contains("سلام") && play.chatInput.getText().length() == 0);
        JSONArray posts = server.tables.getJSONArray("LiveChats");
        assertEquals(id, posts.getJSONObject(posts.length() - 1).getString("Channel_id"));
        assertEquals("سلام", posts.getJSONObject(posts.length() - 1).getString("Text"));
        as("201", "App/SendLiveChat", new JSONObject().put("Channel_id", id).put("Text", "خوش آمدید"));
        waitFor(() -> texts(play.chatList).contains("خوش آمدید"));

        // The stage: asked once (a second ask is refused), invited when the teacher opens the
        // second voice, accepted: the student's own channel goes live.
        for (int i = 0; i < 2; i++) {
            play.findViewById(R.id.requestlive).performClick();
            clickDialogButton("بلی");
        }
        waitFor(() -> dialogTexts().contains("درخواست شما پیش از این فرستاده شده است"));
        clickDialogButton(play.getString(R.string.message050));
        assertEquals(play.getString(R.string.message076), ShadowToast.getTextOfLatestToast());
        as("201", "App/SwitchLiveAltVoice", new JSONObject().put("Channel_id", id).put("Enable", true));
        waitFor(() -> play.invitationDialog != null);
        play.invitationDialog.findViewById(R.id.accept).performClick();
        waitFor(() -> play.publisher != null && play.findViewById(R.id.pushholder).getVisibility() == View.VISIBLE);
        assertEquals(play.getString(R.string.message162), ((TextView) play.findViewById(R.id.micstatus)).getText().toString());
        assertTrue(server.find("LiveChannels", "Channel_id", id + "_101").getBoolean("Published"));

        // The teacher closes the chat, then leaves: the broadcast ends, the screen closes and
        // the feed row goes.
        as("201", "App/LiveChatChangeStatus", new JSONObject().put("Chanelid", id).put("Enables", false));
        waitFor(() -> play.findViewById(R.id.editholder).getVisibility() == View.GONE);
        as("201", "App/Leave", new JSONObject().put("Room", "LiveChat_" + id));
        waitFor(play::isFinishing);
        waitFor(() -> !texts(home.getWindow().getDecorView()).contains("پخش زنده حسین کریمی"));
        assertFalse(as("101", "App/GetLiveChannelPlay", new JSONObject().put("Channel_id", id)).getBoolean("Success"));
    }

    @Test
    public void aBufferTimeBelow150MillisecondsStillPlays() throws Exception {
        String id = as("201", "App/GenerateLiveChannel", new JSONObject().put("Users", new JSONArray().put("101"))).getString("Channel_id");
        Home home = StandIn.home("101");
        as("201", "App/GrabLiveChannel", new JSONObject().put("Channel_id", id).put("Quality", 50));
        // The channel's play settings ask for a 100 ms buffer.
        StandInServer.Command play = server.command("App/GetLiveChannelPlay");
        server.on("App/GetLiveChannelPlay", (s, user, params) -> {
            JSONObject reply = play.run(s, user, params);
            if (reply.has("Settings")) reply.getJSONObject("Settings").put("buffertime", 100);
            return reply;
        });
        try {
            waitFor(() -> texts(home.getWindow().getDecorView()).contains("پخش زنده حسین کریمی"));
            click(home.getWindow().getDecorView(), "پخش زنده حسین کریمی");
            PlayActivity screen = open(home, PlayActivity.class).get();
            waitFor(() -> ((LivePlayPresenter) screen.mPresenter).player != null);
        } finally {
            server.on("App/GetLiveChannelPlay", play);
        }
    }

    /** The stand-in acting for another user: that user's command, run on its tables. */
    private JSONObject as(String userId, String command, JSONObject params) throws Exception {
        return server.command(command).run(server, server.userById(userId), params);
    }

    /** The next activity the app started, kept under its controller so the test can close it as the system does. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws Exception {
        // Other requests the screens made (Home's permission request) are passed over.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null && intent[0].getComponent() != null
                && type.getName().equals(intent[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent[0]).setup();
    }
}
