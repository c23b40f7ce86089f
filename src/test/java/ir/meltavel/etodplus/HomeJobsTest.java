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

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ClassItemViewHolder;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's own jobs from the start: each role's menu, the feed, the profile card and picture, the wallet, the badge. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Before
    public void link() throws Exception {
        StandIn.connect();
    }

    /** Home signed in as the user, once that user's page (not the one saved before) has arrived. */
    private static Home signIn(String userId) throws Exception {
        SocketManager.Token = null;
        Home home = StandIn.home(userId);
        waitFor(() -> home.findViewById(R.id.loadingbar).getVisibility() != View.VISIBLE && home.currentUser.optString("User_id").equals(userId));
        return home;
    }

    /** The screen the last click started: its class and its extras. */
    private static Intent started(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static JSONObject params(Intent intent) throws Exception {
        return new JSONObject(intent.getStringExtra("Params"));
    }

    /** Taps the feed row with this title (scrolled into view first). */
    private static void tapEvent(Home home, String title) throws Exception {
        JSONArray events = home.homeData.getJSONArray("Events");
        int at = -1;
        for (int i = 0; i < events.length(); i++) {
            at = events.getJSONObject(i).getString("EventTitle").equals(title) ? i : at;
        }
        assertTrue("no event " + title, at >= 0);
        final int position = at;
        home.eventList.scrollToPosition(position);
        waitFor(() -> home.eventList.findViewHolderForAdapterPosition(position) != null);
        home.eventList.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> titles(Home home) {
        List<String> out = new ArrayList<>();
        JSONArray events = home.homeData.optJSONArray("Events");
        for (int i = 0; i < events.length(); i++) {
            out.add(events.optJSONObject(i).optString("EventTitle"));
        }
        return out;
    }

    private static void operatorPush(String user, JSONObject action) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(StandIn.server.operatorUrl() + "?user=" + user).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(action.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void eachRoleGetsTheMenuOfItsScreensAndTheDriverTheTaxiSwitch() throws Exception {
        Home student = signIn("101");
        View root = student.findViewById(R.id.menu);
        click(root, "سرویس مدرسه");
        assertEquals(TaxiStudent.class.getName(), screen(started(student)));
        click(root, "موقعیت منزل");
        assertEquals(SelectLocation.class.getName(), screen(started(student)));
        click(root, "امتیازها");
        Intent game = started(student);
        assertEquals(Gamification.class.getName(), screen(game));
        assertEquals("101", params(game).getString("User_id"));
        click(root, "آزمون‌های پایان یافته");
        assertEquals(FinishedExams.class.getName(), screen(started(student)));
        click(root, "گفتگوها");
        // A row without Params: the user's id alone.
        assertEquals("{\"User_id\":\"101\"}", params(started(student)).toString());
        assertEquals(View.GONE, student.findViewById(R.id.taxienabled).getVisibility());
        student.finish();

        Home teacher = signIn("201");
        root = teacher.findViewById(R.id.menu);
        // The teacher's four rows: every label lies wholly inside its button.
        ViewGroup rows = (ViewGroup) root;
        assertEquals(4, rows.getChildCount());
        AppStart.layOutAgain(teacher.getWindow().getDecorView());
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int b = 0; b < row.getChildCount(); b++) {
                View label = row.getChildAt(b).findViewById(R.id.buttontext);
                assertTrue(r + "/" + b + " " + label.getBottom() + " " + row.getChildAt(b).getHeight(), label.getHeight() > 0 && label.getBottom() <= row.getChildAt(b).getHeight());
            }
        }
        click(root, "تکالیف");
        assertEquals("HomeWork", started(teacher).getStringExtra("Type"));
        click(root, "کلاس‌های مجازی");
        Intent classes = started(teacher);
        assertEquals(VClassTeachers.class.getName(), screen(classes));
        assertNull(classes.getStringExtra("Type"));
        click(root, "رادیو");
        Intent radio = started(teacher);
        assertEquals(SelectLiveContacts.class.getName(), screen(radio));
        assertEquals("true", radio.getStringExtra("Radio"));
        click(root, "پخش زنده");
        assertNull(started(teacher).getStringExtra("RTC"));
        click(root, "دانش‌آموزان");
        assertEquals("201", params(started(teacher)).getString("User_id"));
        click(root, "آزمون‌های جاری");
        assertEquals(CurrentExams.class.getName(), screen(started(teacher)));
        assertEquals(View.GONE, teacher.findViewById(R.id.taxienabled).getVisibility());
        teacher.finish();

        // The service's driver gets the switch, off until the run starts.
        Home driver = signIn("401");
        assertEquals(View.VISIBLE, driver.findViewById(R.id.taxienabled).getVisibility());
        driver.finish();

        Home admin = signIn("301");
        click(admin.findViewById(R.id.menu), "سرویس‌های مدرسه");
        assertEquals(TaxiAdmin.class.getName(), screen(started(admin)));
    }

    @Test
    public void eachFeedRowOpensItsScreenWithItsParams() throws Exception {
        Home student = signIn("101");
        assertTrue(titles(student).containsAll(List.of("آزمون ریاضی فصل یک", "کلاس مجازی دهم ریاضی", "اردوی علمی پایه دهم", "کلاس زنده ریاضی",
                "رادیو مدرسه", "پخش زنده جشن مدرسه", "نتیجه آزمون ریاضی فصل یک", "درس هندسه: مثلث‌ها")));
        tapEvent(student, "کلاس زنده ریاضی");
        Intent live = started(student);
        assertEquals(RTCLive.class.getName(), screen(live));
        assertEquals("801", live.getStringExtra("Channel_id"));
        assertEquals("Viewer", live.getStringExtra("Role"));
        tapEvent(student, "رادیو مدرسه");
        Intent radio = started(student);
        assertEquals(Radio.class.getName(), screen(radio));
        assertEquals("802", radio.getStringExtra("Channel_id"));
        tapEvent(student, "پخش زنده جشن مدرسه");
        Intent play = started(student);
        assertEquals(PlayActivity.class.getName(), screen(play));
        assertEquals("803", play.getStringExtra("ChannelID"));
        tapEvent(student, "آزمون ریاضی فصل یک");
        Intent exam = started(student);
        assertEquals(ExamPerform.class.getName(), screen(exam));
        assertEquals("501", params(exam).getString("Exam_id"));
        assertEquals("آزمون ریاضی فصل یک", params(exam).getString("Exam_Name"));
        tapEvent(student, "کلاس مجازی دهم ریاضی");
        assertEquals("VClass", params(started(student)).getString("Type"));
        tapEvent(student, "درس هندسه: مثلث‌ها");
        Intent lesson = started(student);
        assertEquals(VirtualClass.class.getName(), screen(lesson));
        assertEquals("Lesson", params(lesson).getString("Type"));
        assertEquals("11", params(lesson).getString("Class_id"));
        // A result, once opened, leaves the feed.
        tapEvent(student, "نتیجه آزمون ریاضی فصل یک");
        Intent result = started(student);
        assertEquals(ExamResult.class.getName(), screen(result));
        assertEquals("501", params(result).getString("Exam_id"));
        assertFalse(titles(student).contains("نتیجه آزمون ریاضی فصل یک"));
        student.finish();

        // The teacher sees the exam's students instead of the exam; the story is recorded as seen.
        Home teacher = signIn("201");
        assertFalse(titles(teacher).contains("نتیجه آزمون ریاضی فصل یک"));
        tapEvent(teacher, "آزمون ریاضی فصل یک");
        Intent students = started(teacher);
        assertEquals(ExamStudents.class.getName(), screen(students));
        assertEquals("501", params(students).getString("Exam_id"));
        tapEvent(teacher, "اردوی علمی پایه دهم");
        Intent story = started(teacher);
        assertEquals(StoryView.class.getName(), screen(story));
        assertEquals("911", new JSONObject(story.getStringExtra("Extra")).getString("MiscID"));
        waitFor(() -> StandIn.server.tables.optJSONArray("EventViews").toString().contains("\"User_id\":\"201\""));
    }

    @Test
    public void pushedEventsChangeTheFeedWhileHomeShows() throws Exception {
        Home home = signIn("101");
        int before = home.eventAdapter.getItemCount();
        JSONObject misc = new JSONObject().put("Type", "Misc").put("MiscID", "950").put("Subject", "خبر").put("Color", 255)
                .put("EventTitle", "تعطیلی فردا").put("Thumb", "").put("Action", new JSONObject().put("Toast", "فردا تعطیل است"));
        operatorPush("101", misc);
        waitFor(() -> home.eventAdapter.getItemCount() == before + 1);
        assertEquals("تعطیلی فردا", titles(home).get(0));
        operatorPush("101", misc.put("EventTitle", "تعطیلی پس‌فردا"));
        waitFor(() -> titles(home).get(0).equals("تعطیلی پس‌فردا"));
        assertEquals(before + 1, home.eventAdapter.getItemCount());
        // Its tap records the view, as a seed row's does.
        tapEvent(home, "تعطیلی پس‌فردا");
        waitFor(() -> StandIn.server.tables.optJSONArray("EventViews").toString().contains("\"MiscID\":\"950\""));
        operatorPush("101", new JSONObject().put("Type", "RemoveMisc").put("MiscID", "950"));
        waitFor(() -> home.eventAdapter.getItemCount() == before);
        JSONArray set = new JSONArray().put(new JSONObject().put("Type", "VClass").put("Class_id", "11").put("EventTitle", "جلسه رفع اشکال").put("Thumb", ""));
        operatorPush("101", new JSONObject().put("Type", "EventSet").put("Events", set));
        waitFor(() -> home.eventAdapter.getItemCount() == before + 1);
        assertTrue(titles(home).contains("جلسه رفع اشکال"));
        // The page read again keeps the set's row, and not the Misc taken out.
        Home again = signIn("101");
        waitFor(() -> titles(again).contains("جلسه رفع اشکال"));
        assertFalse(titles(again).contains("تعطیلی پس‌فردا"));
    }

    @Test
    public void theProfileCardsButtonsOpenGamificationStudentsAndClasses() throws Exception {
        Home student = signIn("101");
        waitFor(() -> ((RecyclerView) student.profilePager.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        ClassItemViewHolder card = (ClassItemViewHolder) ((RecyclerView) student.profilePager.getChildAt(0)).findViewHolderForAdapterPosition(0);
        assertEquals("تازه‌کار", card.subjectText.getText().toString());
        // A student's card shows none of the teacher's buttons.
        for (View button : new View[]{card.virtualClassButton, card.studentsButton, card.homeworkButton}) {
            assertFalse(button.isShown());
        }
        card.profileImage.performClick();
        Intent game = started(student);
        assertEquals(Gamification.class.getName(), screen(game));
        assertFalse(params(game).has("AsTeacher"));
        student.finish();

        Home teacher = signIn("201");
        waitFor(() -> ((RecyclerView) teacher.profilePager.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        card = (ClassItemViewHolder) ((RecyclerView) teacher.profilePager.getChildAt(0)).findViewHolderForAdapterPosition(0);
        card.profileImage.performClick();
        assertTrue(params(started(teacher)).getBoolean("AsTeacher"));
        // The teacher's three buttons are shown and laid out wide enough to tap.
        for (View button : new View[]{card.virtualClassButton, card.studentsButton, card.homeworkButton}) {
            assertTrue(button.isShown() && button.getWidth() > 0);
        }
        card.studentsButton.performClick();
        StudentsList students = StandIn.next(teacher, StudentsList.class);
        waitFor(() -> texts(students.getWindow().getDecorView()).contains("مریم احمدی"));
        card.virtualClassButton.performClick();
        VClassListOfTeacher classes = StandIn.next(teacher, VClassListOfTeacher.class);
        waitFor(() -> texts(classes.getWindow().getDecorView()).contains("دهم ریاضی"));
        card.homeworkButton.performClick();
        assertEquals("HomeWork", params(started(teacher)).getString("Type"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureIsUploadedAndShownAlsoAfterARestart() throws Exception {
        Home home = signIn("101");
        home.findViewById(R.id.userimage).performClick();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Nothing picked: nothing is sent.
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("تصویری انتخاب نشد", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.userimage).performClick();
        picker = shadowOf(home).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/picked/1");
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor(() -> home.getString(R.string.message028).equals(ShadowToast.getTextOfLatestToast()));
        String image = StandIn.server.userById("101").getString("Image");
        assertTrue(StandIn.server.storedFile(image).length > 0);
        waitFor(() -> home.currentUser.optString("Thumb").endsWith(image));
        home.finish();

        Home again = signIn("101");
        assertEquals(StandIn.server.fileHost() + image, again.currentUser.getString("Thumb"));
    }

    @Test
    public void theWalletAsksThePaymentServiceWhichAnswersUnpaid() throws Exception {
        Home home = signIn("101");
        assertEquals(MediaUtils.toArabicDigits("اعتبار: 0 تومان"), ((android.widget.TextView) home.findViewById(R.id.credit)).getText().toString());
        home.findViewById(R.id.credit).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "۵۰٬۰۰۰ تومان");
        EditText price = ShadowDialog.getLatestDialog().findViewById(R.id.price);
        assertEquals("50000", price.getText().toString());
        // An empty amount sends nothing and leaves the dialog open.
        price.setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        price.setText("50000");
        ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        waitFor(() -> dialogTexts().contains("درگاه پرداخت در دسترس نیست؛ پرداخت انجام نشد و مبلغی از حساب شما کسر نشد"));
        // The message dialog's one button (message050) fits an error as well as a settings dialog.
        assertTrue(dialogTexts().contains("تأیید"));
        clickDialogButton("تأیید");
        JSONArray payments = StandIn.server.tables.getJSONArray("Payments");
        assertEquals(1, payments.length());
        assertEquals(50000, payments.getJSONObject(0).getLong("Amount"));
        assertFalse(payments.getJSONObject(0).getBoolean("Paid"));
        home.finish();
        Home again = signIn("101");
        assertEquals(MediaUtils.toArabicDigits("اعتبار: 0 تومان"), ((android.widget.TextView) again.findViewById(R.id.credit)).getText().toString());
    }

    @Test
    public void theChatBadgeCountsUnreadPostsFromThePushAndAfterARestart() throws Exception {
        Home home = signIn("101");
        home.findViewById(R.id.chats).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatContacts chats = StandIn.next(home, ChatContacts.class);
        waitFor(() -> texts(chats.getWindow().getDecorView()).contains("مریم احمدی"));
        chats.finish();
        assertEquals(View.GONE, home.findViewById(R.id.chatbadge).getVisibility());
        // The stand-in delivers a post of the classmate, as the chat's send does.
        JSONObject post = new JSONObject().put("_id", "p1").put("Rnd", "r1").put("Text", "سلام").put("Image", "").put("Voice", "")
                .put("Video", "").put("Time", "10:00").put("Sender_Name", "مریم احمدی").put("Sender_Image", "").put("Sender", "102")
                .put("VideoThumb", "").put("Fileid", "").put("FileMime", "").put("FileSize", "0").put("WhiteBoard", "");
        StandIn.server.push("101", new JSONObject().put("Type", "ChatPost").put("Chat_id", "Chat_101_102").put("LastTime", "100").put("Post", post));
        waitFor(() -> home.findViewById(R.id.chatbadge).getVisibility() == View.VISIBLE);
        assertEquals(MediaUtils.toArabicDigits("1"), ((android.widget.TextView) home.findViewById(R.id.chatbadge)).getText().toString());
        home.finish();
        Home again = signIn("101");
        assertEquals(MediaUtils.toArabicDigits("1"), ((android.widget.TextView) again.findViewById(R.id.chatbadge)).getText().toString());
    }

    /** A menu row with only a picture address (no local Icon) gets its button like the others. */
    @Test
    public void aMenuItemWithOnlyAUrlIconGetsItsButton() throws Exception {
        StandIn.server.tables.getJSONArray("Menus").put(new JSONObject().put("Role", "Student").put("Title", "کتابخانه")
                .put("Color", -15368000).put("UrlIcon", StandIn.server.fileHost() + "library.png").put("Intent", "ir.meltavel.etodplus.FinishedExams"));
        Home student = signIn("101");
        click(student.findViewById(R.id.menu), "کتابخانه");
        assertEquals(FinishedExams.class.getName(), screen(started(student)));
    }
}
