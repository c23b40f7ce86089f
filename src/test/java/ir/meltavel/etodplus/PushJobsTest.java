package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import ir.meltavel.etodplus.Gamification.Avatordialog;
import ir.meltavel.etodplus.Gamification.BadgeDialog;
import ir.meltavel.etodplus.Gamification.LevelMap;
import ir.meltavel.etodplus.Gamification.PointsDialog;

import app.callbacks3.RouteMapView;
import com.airbnb.lottie.LottieAnimationView;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The school's pushes (the stand-in's operator entry) and the screens they open, from Home. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private StandInServer s;
    private Application app;

    @Before
    public void link() throws Exception {
        s = StandIn.connect();
        app = RuntimeEnvironment.getApplication();
        // The sounds of the dialogs and the ring play as media of no length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Sends an action to the user's session as the school's operator does. */
    private void operator(String user, String push) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(s.operatorUrl() + "?user=" + user).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(push.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    private Home home(String user) throws Exception {
        SocketManager.Token = null; // the next requests carry this user's token
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(false); // Home lays out before its main page arrives
        Home home = StandIn.home(user);
        ShadowChoreographer.setPaused(paused);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what Home opened by itself
        }
        return home;
    }

    private Intent started() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper with its clock until the condition holds (animations, timers; with the
     * choreographer paused, frames, and the messages a pending layout holds back, run only so).
     */
    private static void waitTimed(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Notification notification(int id) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pushedActionsRunInTheApp() throws Exception {
        home("101");
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"Intent\":\"ir.meltavel.etodplus.FinishedExams\","
                + "\"Params\":{\"User_id\":\"101\"},\"ClearTop\":true}}");
        Intent intent = started();
        assertEquals(FinishedExams.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", new JSONObject(intent.getStringExtra("Params")).getString("User_id"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A pushed Toast shows, and the link stays up: the pushes below still arrive.
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"Toast\":\"سرویس فردا ساعت ۷ می‌آید\"}}");
        waitFor(() -> "سرویس فردا ساعت ۷ می‌آید".equals(toast()));

        // A notification; tapping it opens Home, which runs its action.
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"Notif\":{\"Id\":7,\"Title\":\"اطلاعیه مدرسه\","
                + "\"Message\":\"فردا کلاس‌ها تعطیل است\",\"Action\":{\"Toast\":\"تعطیلی ثبت شد\"}}}}");
        Notification notif = notification(7);
        assertEquals("اطلاعیه مدرسه", notif.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("فردا کلاس‌ها تعطیل است", notif.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Robolectric.buildActivity(Home.class, shadowOf(notif.contentIntent).getSavedIntent()).setup();
        waitFor(() -> "تعطیلی ثبت شد".equals(toast()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the permission request of that Home
        }

        // A message while a screen shows runs on its UI thread.
        operator("101", "{\"Type\":\"Notice\",\"NonAffected\":{\"Toast\":\"نمرات اعلام شد\"}}");
        waitFor(() -> "نمرات اعلام شد".equals(toast()));

        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"UrlOpen\":\"https://school.example/news\"}}");
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://school.example/news"), intent.getData());

        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"ShareText\":true,\"Subject\":\"برنامه\",\"Text\":\"برنامه هفته\",\"Title\":\"ارسال\"}}");
        intent = started();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        assertEquals("برنامه هفته", ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // A set of actions with more after it; a condition that holds runs only its own action.
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"ActionSet\":[{\"Notif\":{\"Id\":8,\"Title\":\"یک\",\"Message\":\"اول\"}},"
                + "{\"Notif\":{\"Id\":9,\"Title\":\"دو\",\"Message\":\"دوم\"}}],\"MoreActions\":{\"Notif\":{\"Id\":10,\"Title\":\"سه\",\"Message\":\"سوم\"}}}}");
        assertEquals("دوم", notification(9).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification(8);
        notification(10);
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"IgnoreCondition\":{\"Class\":\"ir.meltavel.etodplus.Home\",\"Field\":\"eventUser\","
                + "\"Value\":\"101\",\"IgnoreAction\":{\"Notif\":{\"Id\":11,\"Title\":\"شرط\",\"Message\":\"برقرار\"}}},"
                + "\"Notif\":{\"Id\":12,\"Title\":\"نباید\",\"Message\":\"نباید\"}}}");
        notification(11);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12));

        // Finish closes the screen its action runs in: here the Home that a tapped notification opened.
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"Notif\":{\"Id\":13,\"Title\":\"پایان\",\"Message\":\"بستن\",\"Action\":{\"Finish\":true}}}}");
        Home tapped = Robolectric.buildActivity(Home.class, shadowOf(notification(13).contentIntent).getSavedIntent()).setup().get();
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void anUpdatePushDownloadsTheNewBuildAndOpensTheInstaller() throws Exception {
        byte[] build = "the new build".getBytes(StandardCharsets.UTF_8);
        s.serve("/Update/", exchange -> {
            exchange.sendResponseHeaders(200, build.length);
            exchange.getResponseBody().write(build);
            exchange.close();
        });
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Home home = home("101");
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"AppUpdateUrl\":\"" + s.fileHost().replace("/Files/", "/Update/etod.apk")
                + "\",\"UpdateFile\":\"etod.apk\",\"FileSize\":" + build.length + "}}");
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(), MediaUtils.getReleaseName(app) + "Apk/etod.apk");
        assertArrayEquals(build, java.nio.file.Files.readAllBytes(apk.toPath()));
        assertTrue(home.isFinishing());
        // One installer screen, not two.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private MessageDialog message(String user, String dialog) throws Exception {
        operator(user, "{\"Type\":\"AppAction\",\"Action\":{\"MessageDialog\":" + dialog + "}}");
        return open(MessageDialog.class);
    }

    @Test
    public void messageDialogShowsItsContentAndRunsItsActions() throws Exception {
        home("101");
        MessageDialog dialog = message("101", "{\"Title\":\"تبریک\",\"Message\":\"در آزمون رتبه اول شدید\",\"Sound\":\"Alert\","
                + "\"TypeAnimation\":\"Gif\",\"Animation\":\"" + s.fileHost() + "cup.gif\",\"Type\":\"Dialog\",\"AcceptTitle\":\"دیدن نتیجه\","
                + "\"DenyTitle\":\"بعدا\",\"AcceptAction\":{\"Intent\":\"ir.meltavel.etodplus.FinishedExams\"},\"DenyAction\":{\"Toast\":\"یادآوری می‌شود\"}}");
        View root = dialog.getWindow().getDecorView();
        assertTrue(texts(root).containsAll(java.util.List.of("تبریک", "در آزمون رتبه اول شدید", "دیدن نتیجه", "بعدا")));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gifholder).getVisibility());
        click(root, "دیدن نتیجه");
        assertEquals(FinishedExams.class.getName(), started().getComponent().getClassName());
        assertTrue(dialog.isFinishing());

        dialog = message("101", "{\"Message\":\"جلسه اولیا\",\"TypeAnimation\":\"Video\",\"Animation\":\"" + s.fileHost() + "m.mp4\","
                + "\"Type\":\"Dialog\",\"DenyAction\":{\"Toast\":\"یادآوری می‌شود\"},\"DenyTitle\":\"بعدا\"}");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.videoView2).getVisibility());
        click(dialog.getWindow().getDecorView(), "بعدا");
        assertEquals("یادآوری می‌شود", toast());
        assertTrue(dialog.isFinishing());

        // A plain message has one button, which closes it; its Lottie animation comes from the file host.
        dialog = message("101", "{\"Message\":\"خوش آمدید\",\"OkTitle\":\"باشه\",\"TypeAnimation\":\"Lottie\","
                + "\"Animation\":\"" + s.fileHost() + "lottie-cup.json\"}");
        assertEquals(View.GONE, dialog.findViewById(R.id.accept).getVisibility());
        LottieAnimationView lottie = dialog.findViewById(R.id.lottieholder);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        waitTimed(() -> lottie.getComposition() != null);
        assertEquals(120, lottie.getComposition().getBounds().width());
        assertEquals(1, lottie.getComposition().getLayers().size());
        click(dialog.getWindow().getDecorView(), "باشه");
        assertTrue(dialog.isFinishing());
    }

    private <T extends Activity> T accept(String typeAccept, String details, Class<T> type) throws Exception {
        MessageDialog dialog = message("101", "{\"Message\":\"هدیه شما\",\"Type\":\"Dialog\",\"AcceptTitle\":\"دریافت\","
                + "\"TypeAccept\":\"" + typeAccept + "\",\"Details\":" + details + "}");
        click(dialog.getWindow().getDecorView(), "دریافت");
        assertTrue(dialog.isFinishing());
        return open(type);
    }

    @Test
    public void typeAcceptOpensItsGamificationDialog() throws Exception {
        home("101");
        PointsDialog points = accept("Point", "[{\"Title\":\"حضور در کلاس\",\"Point\":20},{\"Title\":\"تکلیف\",\"Point\":30}]", PointsDialog.class);
        View root = points.getWindow().getDecorView();
        waitTimed(() -> texts(root).contains("حضور در کلاس") && texts(root).contains("30") && texts(root).contains("20"));

        BadgeDialog badge = accept("Badge", "[{\"Title\":\"کتاب‌خوان\",\"UrlImage\":\"badge-book.png\"}]", BadgeDialog.class);
        waitFor(() -> texts(badge.getWindow().getDecorView()).contains("کتاب‌خوان"));

        LevelMap level = accept("Level", "{\"Step\":2,\"FromPoint\":0,\"ToPoint\":200,\"Point\":50}", LevelMap.class);
        RouteMapView map = (RouteMapView) ((android.view.ViewGroup) level.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0.25, map.progress, 1e-9);

        // The avatar picked is stored; the main page read again shows it.
        String images = "[{\"Category\":\"Scientist\",\"Title\":\"دانشمند\",\"Url\":\"avatar-scientist.png\"},"
                + "{\"Category\":\"Astronaut\",\"Title\":\"فضانورد\",\"Url\":\"avatar-astronaut.png\"},"
                + "{\"Category\":\"Pirate\",\"Title\":\"دزد دریایی\",\"Url\":\"avatar-pirate.png\"}]";
        Avatordialog avatars = accept("Status", "{\"Title\":\"آواتور خود را انتخاب کنید\",\"CurrentCategory\":\"Scientist\",\"Images\":" + images + "}",
                Avatordialog.class);
        View grid = avatars.getWindow().getDecorView();
        waitFor(() -> texts(grid).contains("فضانورد"));
        click(grid, "دزد دریایی");
        avatars.findViewById(R.id.ok).performClick();
        waitFor(() -> "خطا در تغییر اواتور".equals(toast()));
        assertFalse(avatars.isFinishing());
        click(grid, "فضانورد");
        avatars.findViewById(R.id.ok).performClick();
        waitFor(avatars::isFinishing);
        assertEquals("avatar-astronaut.png", s.userById("101").getString("Image"));
        Home again = StandIn.home("101");
        waitFor(() -> again.homeData.optJSONArray("Profiles").optJSONObject(0).optString("Thumb").endsWith("/avatar-astronaut.png"));
    }

    private StoryView story(Home home) throws Exception {
        org.json.JSONArray events = home.homeData.getJSONArray("Events");
        int row = 0;
        while (!"912".equals(events.getJSONObject(row).optString("MiscID"))) {
            row++;
        }
        int at = row;
        waitTimed(() -> {
            home.eventList.scrollToPosition(at);
            return texts(home.getWindow().getDecorView()).contains("اردوی علمی کلاس");
        });
        click(home.getWindow().getDecorView(), "اردوی علمی کلاس");
        StoryView story = open(StoryView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // one frame lays the screen out
        return story;
    }

    @Test
    public void storiesShowToViewers() throws Exception {
        // A story pushed by the school plays its items, each for its time; a tap on the right half
        // pages on, a finger held down pauses.
        // Frames run only as the clock is moved, so that a story stays on its page meanwhile.
        ShadowChoreographer.setPaused(true);
        home("101");
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"Story\":[{\"Type\":\"Image\",\"Url\":\"s1.jpg\",\"Timeout\":600},"
                + "{\"Type\":\"Image\",\"Url\":\"s2.jpg\",\"Timeout\":1},{\"Type\":\"Image\",\"Url\":\"s3.jpg\",\"Timeout\":1}]}}");
        StoryView pushed = open(StoryView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // one frame lays the screen out
        assertEquals(0, pushed.position);
        tap(pushed, 0.75f);
        assertEquals(1, pushed.position);
        // The left half shows the page again; it does not page on.
        tap(pushed, 0.25f);
        assertEquals(1, pushed.position);
        touch(pushed, MotionEvent.ACTION_DOWN, 0, 0.75f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pushed.position);
        touch(pushed, MotionEvent.ACTION_CANCEL, 0, 0.75f);
        waitTimed(() -> pushed.position == 2);
        waitTimed(pushed::isFinishing);

        // A viewer shares the story; deleting it is refused.
        StoryView viewer = story(home("101"));
        viewer.findViewById(R.id.share).performClick();
        Intent share = started();
        assertEquals(viewer.stories.getJSONObject(viewer.position).getString("ShareUrl"),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        viewer.findViewById(R.id.del).performClick();
        clickDialogButton("بلی");
        waitTimed(() -> StandIn.dialogTexts().contains("اجازه حذف این استوری را ندارید"));
        viewer.findViewById(R.id.down).performClick();
        assertEquals("در حال دانلود و ذخیره فایل", toast());
        // The next item is a video: the placeholder clip (copied afresh from the assets) plays while it loads.
        new java.io.File("/data/data/ir.meltavel.etodplus/assetfile/flicker.mp4").delete();
        tap(viewer, 0.75f);
        assertEquals(1, viewer.position);
        waitTimed(() -> viewer.localPlayer != null && viewer.localPlayer.getPlaybackState() == androidx.media3.common.Player.STATE_READY);
        assertEquals(1000, viewer.localPlayer.getDuration());
    }

    /** A touch on the laid-out story screen, at this share of its width, half way down. */
    private static void touch(StoryView story, int action, long time, float across) {
        View screen = story.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, time, action, screen.getWidth() * across, screen.getHeight() / 2f, 0));
    }

    private static void tap(StoryView story, float across) {
        touch(story, MotionEvent.ACTION_DOWN, 0, across);
        touch(story, MotionEvent.ACTION_UP, 50, across);
    }

    @Test
    public void theOwnerOfAStorySeesItsViewsAndDeletesIt() throws Exception {
        // The owner sees who viewed it, and deletes the item shown.
        ShadowChoreographer.setPaused(true);
        StoryView lister = story(home("201"));
        lister.findViewById(R.id.upbutton).performClick();
        StoryViewList views = open(StoryViewList.class);
        waitTimed(() -> texts(views.getWindow().getDecorView()).contains("مریم احمدی"));
        assertTrue(texts(views.getWindow().getDecorView()).contains("علی رضایی"));
        StoryView owner = story(home("201"));
        String shown = owner.stories.getJSONObject(owner.position).getString("Url");
        owner.findViewById(R.id.del).performClick();
        clickDialogButton("بلی");
        waitTimed(owner::isFinishing);
        Home again = home("201");
        waitTimed(() -> storiesOf(again).length() == 1); // the main page read again (it shows the cached one first)
        String left = storiesOf(again).toString();
        assertFalse(left.contains(shown));
    }

    private static org.json.JSONArray storiesOf(Home home) {
        org.json.JSONArray events = home.homeData.optJSONArray("Events");
        for (int i = 0; events != null && i < events.length(); i++) {
            if ("912".equals(events.optJSONObject(i).optString("MiscID"))) {
                return events.optJSONObject(i).optJSONObject("Action").optJSONArray("Story");
            }
        }
        return new org.json.JSONArray();
    }

    private Ringing ring(String timeout) throws Exception {
        operator("101", "{\"Type\":\"AppAction\",\"Action\":{\"Ringing\":true,\"Params\":{\"Title\":\"دعوت به کلاس زنده\","
                + "\"Caller\":\"حسین کریمی\",\"CallerImage\":\"\",\"Timeout\":" + timeout + ","
                + "\"Intent\":\"ir.meltavel.etodplus.FinishedExams\",\"Params\":{\"Channel_id\":\"c-1\"}}}}");
        return open(Ringing.class);
    }

    @Test
    public void ringingOpensItsIntentOrCloses() throws Exception {
        home("101");
        Ringing ringing = ring("20000");
        assertTrue(texts(ringing.getWindow().getDecorView()).containsAll(java.util.List.of("دعوت به کلاس زنده", "حسین کریمی")));
        ringing.findViewById(R.id.accept).performClick();
        Intent intent = started();
        assertEquals(FinishedExams.class.getName(), intent.getComponent().getClassName());
        assertEquals("c-1", new JSONObject(intent.getStringExtra("Params")).getString("Channel_id"));
        assertTrue(ringing.isFinishing());
        assertNull(ringing.ringingTimer);

        Ringing declined = ring("20000");
        declined.findViewById(R.id.decline).performClick();
        assertTrue(declined.isFinishing());

        Ringing unanswered = ring("300");
        waitFor(unanswered::isFinishing);
    }

    @Test
    public void theAssistantAnswersEachChoiceAndGoesBack() throws Exception {
        Home home = StandIn.home("201");
        click(home.findViewById(R.id.menu), "دستیار");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Robot robot = StandIn.next(home, Robot.class);
        View screen = robot.getWindow().getDecorView();
        waitFor(() -> texts(screen).contains("سلام، در چه کاری کمک کنم؟"));
        // A choice shows as the user's message, then the assistant's answer lists the teacher's exams.
        click(screen, "سوالات آزمون‌هایم");
        waitFor(() -> texts(screen).contains("آزمون ریاضی فصل یک"));
        assertTrue(texts(screen).contains("آزمون مورد نظر را انتخاب کنید"));
        // An exam opens its questions as a child screen of the assistant.
        click(screen, "آزمون ریاضی فصل یک");
        Intent questions = shadowOf(robot).getNextStartedActivityForResult().intent;
        assertEquals(ExamQuestions.class.getName(), questions.getComponent().getClassName());
        assertTrue(questions.getStringExtra("Params").contains("501"));
        // Back from the child screen, the assistant asks its last question again.
        int asked = robot.messages.size();
        shadowOf(robot).receiveResult(questions, Activity.RESULT_CANCELED, null);
        waitFor(() -> robot.messages.size() > asked && robot.messages.get(0).toString().contains("سوالات آزمون را ویرایش کنید"));
        robot.findViewById(R.id.backpage).performClick();
        assertTrue(robot.isFinishing());
    }

    @Test
    public void aPushsForegroundActionRunsWhileHomeIsOpen() throws Exception {
        home("101");
        operator("101", "{\"Type\":\"Notice\",\"NonBackgroundAction\":{\"Toast\":\"کارنامه آماده است\"}}");
        waitFor(() -> "کارنامه آماده است".equals(toast()));
    }

    @Test
    public void aDialogClosedByBackShowsAgainWithItsFormId() throws Exception {
        home("101");
        MessageDialog first = message("101", "{\"Message\":\"جلسه اولیا\",\"FormID\":\"parents-meeting\"}");
        first.onBackPressed();
        assertTrue(first.isFinishing());
        MessageDialog again = message("101", "{\"Message\":\"جلسه اولیا\",\"FormID\":\"parents-meeting\"}");
        assertFalse(again.isFinishing());
        again.onBackPressed();
    }
}
