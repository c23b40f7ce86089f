package ir.meltavel.etodplus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.actions.ChatActivity;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.Gamification.Avatordialog;
import ir.meltavel.etodplus.Gamification.BadgeDialog;
import ir.meltavel.etodplus.Gamification.Competitors;
import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.Gamification.LeaderBoard;
import ir.meltavel.etodplus.Gamification.LevelMap;
import ir.meltavel.etodplus.Gamification.MyMedals;
import ir.meltavel.etodplus.Gamification.PointsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Every screen of the first half of the manifest opens with the extras its callers pass, signed in
 * against the stand-in. com.jt.gallery.GalleryActivity and com.praharsh.vudit.* are stand-ins
 * (stubs/java) and are not tested here.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScreensPart1Test {
    private final List<String> failures = new ArrayList<>();

    private static Intent to(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Intent params(Class<? extends Activity> screen, String json) {
        return to(screen).putExtra("Params", json);
    }

    private void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0).edit()
                .putString("Token", StandIn.server.newToken(userId)).commit();
        // The link reads the Token from the settings again on its next request.
        SocketManager.Token = null;
    }

    private void open(Intent intent) {
        open(intent, (Predicate<Activity>) null);
    }

    private void open(Intent intent, String shows) {
        open(intent, screen -> StandIn.texts(screen.getWindow().getDecorView()).contains(shows));
    }

    /**
     * Builds the screen, lets its first work run (until it shows the stand-in's reply, where a
     * sign of that is given), and notes any crash or unplanned finish.
     */
    private void open(Intent intent, Predicate<Activity> ready) {
        String name = intent.getComponent().getClassName();
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (ready != null) {
                StandIn.waitFor(() -> ready.test(screen));
            }
            if (screen.isFinishing()) {
                failures.add(name + ": finishing");
            }
        } catch (Throwable e) {
            StringBuilder trace = new StringBuilder(name + ": " + e);
            for (StackTraceElement at : e.getStackTrace()) {
                if (at.getClassName().startsWith("ir.") || at.getClassName().startsWith("app.")) {
                    trace.append("\n    at ").append(at);
                }
            }
            failures.add(trace.toString());
        }
    }

    @Test
    public void everyScreenOpens() throws Exception {
        StandIn.connect();
        // Robolectric plays no sound of its own: the counter sound PointsDialog starts is made known.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.counter),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        signIn("101");
        open(to(Home.class));
        open(to(EnterCodeMelli.class));
        open(to(EnterMobile.class).putExtra("Mobile", "09121234567").putExtra("CodeMelli", "0012345678"));
        open(params(ChatContacts.class, "{\"User_id\":\"101\",\"Type\":\"VClass\"}"), "مریم احمدی");
        open(params(FinishedExams.class, "{\"User_id\":\"101\",\"Type\":\"VClass\"}"), "آزمون ریاضی فصل یک");
        open(params(Gamification.class, "{\"User_id\":\"101\",\"Type\":\"VClass\"}"), screen -> ((Gamification) screen).levelView != null);
        open(params(Competitors.class, "{\"User_id\":\"101\"}"), "مریم احمدی");
        open(params(LeaderBoard.class, "{\"User_id\":\"101\"}"), "مریم احمدی");
        open(params(MyMedals.class, "{\"User_id\":\"101\"}"));
        open(params(Chat.class, "{\"Chat_id\":\"Chat_101_102\",\"Contact_id\":\"101_102\",\"User_id\":\"101\"}"));
        open(to(ChatActivity.class).putExtra("mode", 0).putExtra("userData", "{\"User_id\":\"102\",\"Name\":\"مریم احمدی\",\"Thumb\":\"\"}"));
        open(params(ExamPerform.class, "{\"Event_id\":\"901\",\"Class_id\":\"11\",\"Type\":\"Exam\",\"EventTitle\":\"آزمون ریاضی فصل یک\",\"Thumb\":\"\",\"Exam_id\":\"501\"}"));
        open(params(ExamResult.class, "{\"Exam_id\":\"501\",\"Exam_Title\":\"آزمون ریاضی فصل یک\",\"User_id\":\"101\"}"));
        open(params(PointsDialog.class, "{\"Details\":[{\"Title\":\"حضور در کلاس\",\"Point\":10,\"Icon\":\"\"}]}"));
        open(params(BadgeDialog.class, "{\"Details\":[{\"Title\":\"ستاره\",\"UrlImage\":\"\"}]}"));
        open(params(Avatordialog.class, "{\"Details\":{\"Title\":\"a\",\"CurrentCategory\":\"1\",\"Images\":[{\"Category\":\"1\",\"Url\":\"\",\"Title\":\"b\"}]}}"));
        open(to(LevelMap.class).putExtra("Details", "{\"Step\":1,\"FromPoint\":0,\"ToPoint\":200,\"Point\":50,\"Map\":{\"Width\":10,\"Route\":[{\"x\":0,\"y\":0},{\"x\":100,\"y\":100}]}}"));
        open(to(FullscreenVideoPlayer.class).putExtra("VideoPath", "http://127.0.0.1/x.mp4"));
        open(params(FindLocation.class, "{}"));
        signIn("201");
        open(params(CurrentExams.class, "{\"User_id\":\"201\",\"Type\":\"VClass\"}"), "آزمون ریاضی فصل یک");
        open(params(ExamStudents.class, "{\"Exam_id\":\"501\",\"Exam_Title\":\"آزمون ریاضی فصل یک\"}"), "مریم احمدی");
        open(params(ExamQuestions.class, "{\"Exam_id\":\"501\"}"));
        open(params(ExamAnswer.class, "{\"Exam_id\":\"501\",\"User_id\":\"101\"}"));
        open(params(ExamAnalysis.class, "{\"Exam_id\":\"501\",\"School_id\":\"1\",\"Exam_Name\":\"آزمون ریاضی فصل یک\"}"));
        open(params(ExamSelectQuestion.class, "{\"Name\":\"آزمون ریاضی فصل یک\"}"));
        open(params(Gamification.class, "{\"User_id\":\"201\",\"AsTeacher\":true}"),
                screen -> ((Gamification) screen).levelView != null && Gamification.levels.length() == 2);
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
