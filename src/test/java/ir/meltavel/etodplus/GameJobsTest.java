package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ir.meltavel.etodplus.Gamification.BadgeDialog;
import ir.meltavel.etodplus.Gamification.Competitors;
import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.Gamification.LeaderBoard;
import ir.meltavel.etodplus.Gamification.LevelMap;
import ir.meltavel.etodplus.Gamification.MyMedals;
import ir.meltavel.etodplus.Gamification.PointsDialog;

/** Gamification's jobs from Home, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    @Before
    public void link() throws Exception {
        StandIn.connect();
        // Robolectric plays no sound of its own: the sounds the dialogs start are made known.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
    }

    private static <T extends Activity> T open(Activity from, View button, Class<T> type) throws Exception {
        button.performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    @Test
    public void studentSeesLevelsCountersCompetitorsLeaderBoardAndMedals() throws Exception {
        Home home = StandIn.home("101");
        click(home.findViewById(R.id.menu), "امتیازها");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Gamification game = next(home, Gamification.class);
        waitFor(() -> game.levelArray != null);
        // 150 points: the first level; one classmate, who has more points; one medal.
        assertEquals(app.media.MediaUtils.toArabicDigits("1"), ((TextView) game.findViewById(R.id.curlevelnum)).getText().toString());
        assertEquals(app.media.MediaUtils.toArabicDigits("1"), ((TextView) game.findViewById(R.id.hamkelasman)).getText().toString());
        assertEquals(app.media.MediaUtils.toArabicDigits("2"), ((TextView) game.findViewById(R.id.rotbeyeman)).getText().toString());
        assertEquals(app.media.MediaUtils.toArabicDigits("1"), ((TextView) game.findViewById(R.id.medalhayeman)).getText().toString());
        game.findViewById(R.id.next).performClick();
        assertEquals(app.media.MediaUtils.toArabicDigits("2"), ((TextView) game.findViewById(R.id.curlevelnum)).getText().toString());

        Competitors podium = open(game, game.findViewById(R.id.constraintLayout10), Competitors.class);
        waitFor(() -> shown(podium).contains("مریم احمدی"));
        // The podium is filled from its last place, so the leader stands last in view order.
        assertTrue(shown(podium).indexOf("علی رضایی") < shown(podium).indexOf("مریم احمدی"));

        LeaderBoard board = open(game, game.findViewById(R.id.constraintLayout11), LeaderBoard.class);
        waitFor(() -> shown(board).contains("150"));
        assertTrue(shown(board).indexOf("260") < shown(board).indexOf("150"));

        // A refused request leaves the medals page on its error; its retry asks again.
        server.StandInServer.Command details = StandIn.server.command("Gamification/GetDetailsUser");
        StandIn.server.on("Gamification/GetDetailsUser", (s, user, params) -> new JSONObject().put("Success", false).put("Message", "سرور پاسخ نداد"));
        MyMedals medals = open(game, game.findViewById(R.id.constraintLayout12), MyMedals.class);
        waitFor(() -> StandIn.dialogTexts().contains("سرور پاسخ نداد"));
        clickDialogButton("تأیید");
        StandIn.server.on("Gamification/GetDetailsUser", details);
        click(medals.statefulLayout, "تلاش دوباره");
        waitFor(() -> shown(medals).contains("کتاب‌خوان"));
    }

    @Test
    public void teacherSearchesStudentsAndGivesAPointAndAMedal() throws Exception {
        Home home = StandIn.home("201");
        click(home.findViewById(R.id.menu), "دانش‌آموزان");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        StudentsList list = next(home, StudentsList.class);
        waitFor(() -> list.allStudents != null);
        assertEquals(2, list.filteredStudents.length());
        list.searchBox.setText("مریم");
        list.findViewById(R.id.search).performClick();
        assertEquals(1, list.filteredStudents.length());
        list.findViewById(R.id.clearsearch).performClick();
        assertEquals(2, list.filteredStudents.length());

        // The student's score card: the medals still to give, and the points page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(list.getWindow().getDecorView(), "علی رضایی");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && StandIn.dialogTexts().contains("یاور هم‌کلاسی"));
        assertTrue(!StandIn.dialogTexts().contains("کتاب‌خوان"));
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((androidx.viewpager.widget.ViewPager) card.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        card.findViewById(R.id.plus).performClick();
        assertEquals("لطفا توضیحات را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.detail)).setText("پاسخ درست در کلاس");
        card.findViewById(R.id.plus).performClick();
        clickDialogButton("بلی");
        waitFor(() -> "یک امتیاز مثبت برای علی رضایی ثبت شد".equals(ShadowToast.getTextOfLatestToast()));

        // The teacher's card opens the students' ranking (AsTeacher): the point stands there.
        list.finish();
        androidx.recyclerview.widget.RecyclerView cards = (androidx.recyclerview.widget.RecyclerView) home.profilePager.getChildAt(0);
        ((app.actions.ClassItemViewHolder) cards.findViewHolderForAdapterPosition(0)).profileImage.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Gamification ranking = next(home, Gamification.class);
        waitFor(() -> ranking.levelArray != null);
        assertTrue(ranking.teacherMode);
        assertTrue(Gamification.levels.toString().contains("\"CurrentPoint\":160"));
    }

    @Test
    public void studentIsToldOfAPointAMedalAndANewLevel() throws Exception {
        Home home = StandIn.home("101");
        // The teacher gives a point, then a medal: 150 + 10 + 40 points reach the second level.
        StandIn.server.run("201", "Gamification/AddAction", new JSONObject().put("TypeAction", "Disciplinary")
                .put("Action", "Positive").put("Description", "تمرین کامل").put("User_id", "101"));
        MessageDialog message = nextMessage("تمرین کامل");
        PointsDialog points = open(message, message.findViewById(R.id.accept), PointsDialog.class);
        waitFor(() -> shown(points).contains("تمرین کامل"));

        StandIn.server.run("201", "Gamification/AddAction", new JSONObject().put("TypeAction", "Badge")
                .put("Badge", "Helper").put("User_id", "101"));
        message = nextMessage("یاور هم‌کلاسی");
        BadgeDialog badge = open(message, message.findViewById(R.id.accept), BadgeDialog.class);
        waitFor(() -> shown(badge).contains("یاور هم‌کلاسی"));
        message = nextMessage("کوشا");
        open(message, message.findViewById(R.id.accept), LevelMap.class);

        // A medal is given once; a student cannot give points.
        assertEquals(false, StandIn.server.run("201", "Gamification/AddAction", new JSONObject().put("TypeAction", "Badge")
                .put("Badge", "Helper").put("User_id", "101")).getBoolean("Success"));
        assertEquals(false, StandIn.server.run("102", "Gamification/AddAction", new JSONObject().put("TypeAction", "Disciplinary")
                .put("Action", "Positive").put("Description", "x").put("User_id", "101")).getBoolean("Success"));
    }

    /** Message dialogs the pushes opened that a test has not looked at yet. */
    private final List<android.content.Intent> messages = new java.util.ArrayList<>();

    /** The message dialog a push opens with this text (pushes may arrive in any order). */
    private MessageDialog nextMessage(String text) throws Exception {
        android.content.Intent[] found = new android.content.Intent[1];
        waitFor(() -> {
            android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(MessageDialog.class.getName())) {
                messages.add(intent);
            }
            for (android.content.Intent message : messages) {
                found[0] = message.getStringExtra("Params").contains(text) ? message : found[0];
            }
            return messages.remove(found[0]);
        });
        MessageDialog message = org.robolectric.Robolectric.buildActivity(MessageDialog.class, found[0]).setup().get();
        assertTrue(shown(message).contains(text));
        return message;
    }

    @Test
    public void teacherSearchesBeforeTheStudentsHaveArrived() throws Exception {
        Home home = StandIn.home("201");
        // The stand-in holds its answer until the search has been made.
        java.util.concurrent.CountDownLatch searched = new java.util.concurrent.CountDownLatch(1);
        server.StandInServer.Command students = StandIn.server.command("Gamification/GetStudents");
        StandIn.server.on("Gamification/GetStudents", (s, user, params) -> {
            try {
                searched.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return students.run(s, user, params);
        });
        click(home.findViewById(R.id.menu), "دانش‌آموزان");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        StudentsList list = next(home, StudentsList.class);
        list.searchBox.setText("مریم");
        list.findViewById(R.id.search).performClick();
        searched.countDown();
        StandIn.server.on("Gamification/GetStudents", students);
        waitFor(() -> list.allStudents != null);
        assertEquals(2, list.filteredStudents.length());
    }
}
