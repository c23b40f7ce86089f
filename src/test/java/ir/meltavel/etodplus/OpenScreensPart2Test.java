package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.Tools.GalleryActivity;
import ir.meltavel.etodplus.helperPages.PDFViewActivity;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The second half of the app's screens, each opened as its callers open it (with the extras they
 * put) by a signed-in user, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScreensPart2Test {
    @Before
    public void link() throws Exception {
        StandIn.connect();
        // The device decodes the app's sounds; here every sound source is known to the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs the user in and builds the screen. */
    private static <T extends Activity> T build(Class<T> type, String userId, Intent extras) {
        RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0).edit()
                .putString("Token", StandIn.server.newToken(userId)).commit();
        SocketManager.Token = null;
        T screen = Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Builds the screen and checks it stayed open. */
    private static <T extends Activity> T open(Class<T> type, String userId, Intent extras) {
        T screen = build(type, userId, extras);
        assertFalse(type.getSimpleName() + " closed", screen.isFinishing());
        return screen;
    }

    /** Waits until the screen shows the text (from the seed, through the screen's first request). */
    private static void shows(Activity screen, String text) throws InterruptedException {
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains(text));
    }

    private static Intent params(String json) {
        return new Intent().putExtra("Params", json);
    }

    @Test
    public void everyScreenOpensWithWhatItsCallersPass() throws Exception {
        String files = StandIn.server.fileHost();
        open(Login.class, "101", new Intent().putExtra("CodeMelli", "0012345678"));
        open(MessageDialog.class, "101", params("{\"Title\":\"پیام مدرسه\",\"Message\":\"فردا تعطیل است\"}"));
        open(Ringing.class, "101", params("{\"Title\":\"تماس کلاس\",\"Caller\":\"حسین کریمی\",\"CallerImage\":\"\",\"Timeout\":60000}")
                .putExtra("IgnoreCondition", ""));
        open(Robot.class, "101", params("{\"Command\":\"Start\",\"Title\":\"دستیار\",\"Action\":\"Open\",\"Params\":{}}"));
        // The viewer shows its one page, and closes by itself once the page's time has run (here
        // at once, as the test's animations take no time).
        StoryView story = build(StoryView.class, "101", params("{\"Story\":[{\"Type\":\"Image\",\"Url\":\"" + files + "story.jpg\"}]}")
                .putExtra("Extra", "{\"MiscID\":\"911\"}"));
        assertTrue(((ViewGroup) story.findViewById(R.id.container)).getChildCount() > 0);
        shows(open(StoryViewList.class, "101", new Intent().putExtra("MiscID", "911")), "مریم احمدی");
        open(GalleryActivity.class, "101", new Intent().putStringArrayListExtra("items", new ArrayList<>(Arrays.asList(files + "a.jpg")))
                .putExtra("index", 0));
        open(VirtualClass.class, "101", params("{\"Class_id\":\"11\",\"Type\":\"VClass\"}"));
        open(VClassMemberList.class, "201", new Intent().putExtra("Class_id", "11").putExtra("ClassType", "VClass"));
        shows(open(VClassTeachers.class, "101", new Intent().putExtra("Type", "VClass")), "حسین کریمی");
        shows(open(VClassListOfTeacher.class, "101", params("{\"Teacher_id\":\"201\",\"TeacherName\":\"حسین کریمی\",\"Type\":\"VClass\"}")), "دهم ریاضی");
        shows(open(StudentsList.class, "201", params("{\"User_id\":\"201\"}")), "مریم احمدی");
        shows(open(StudentSnapshots.class, "201", params("{\"Exam_id\":\"501\",\"User_id\":\"101\",\"Name\":\"علی رضایی\"}")), "09:12");
        shows(open(SelectGroupChatContacts.class, "101", params("{\"User_id\":\"101\"}")), "مریم احمدی");
        shows(open(SelectVirtualClassContacts.class, "201", new Intent().putExtra("Type", "VClass")), "علی رضایی");
        shows(open(SelectLiveContacts.class, "201", new Intent().putExtra("RTC", "true")), "مریم احمدی");
        open(RTCLive.class, "101", new Intent().putExtra("Channel_id", "801").putExtra("Role", "Viewer"));
        open(Radio.class, "101", new Intent().putExtra("Channel_id", "801").putExtra("Role", "Viewer"));
        open(PlayActivity.class, "101", new Intent().putExtra("ChannelID", "801"));
        open(PushActivity.class, "201", new Intent().putExtra("Channel_id", "801").putExtra("Settings", "{}")
                .putExtra("Creator", "{\"Thumb\":\"\",\"Name\":\"حسین کریمی\"}"));
        open(StaticWBRecorder.class, "201", new Intent());
        open(WBStreamRecorder.class, "201", new Intent());
        open(WBPlayer.class, "101", params("{\"Adress\":\"" + files + "board.mp4\"}"));
        File pdf = File.createTempFile("lesson", ".pdf");
        open(PDFViewActivity.class, "201", new Intent().putExtra("PageNum", 0).setData(Uri.fromFile(pdf)));
        open(SelectLocation.class, "101", new Intent());
        open(TaxiReason.class, "101", new Intent());
        shows(open(TaxiStudent.class, "101", new Intent()), "رضا نوری");
        open(Taxi.class, "201", new Intent());
        shows(open(TaxiAdmin.class, "301", new Intent()), "علی رضایی");
    }
}
