package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The exam jobs from Home: taking an exam, its result, the teacher's questions and follow-up. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    /** The exam screens of a test; a device's destroy would stop their clocks, Robolectric's finish does not. */
    private final List<ExamPerform> performs = new ArrayList<>();

    @After
    public void stopClocks() {
        for (ExamPerform perform : performs) {
            if (perform.timer != null) {
                perform.timer.cancel();
            }
        }
    }

    @Before
    public void link() throws Exception {
        StandIn.connect();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    /** The feed's exam row opens the exam, which the student starts after confirming. */
    private ExamPerform start(Home home) throws Exception {
        return start(home, "آزمون ریاضی و فیزیک");
    }

    private ExamPerform start(Home home, String title) throws Exception {
        openEvent(home, title);
        ExamPerform perform = next(home, ExamPerform.class);
        performs.add(perform);
        click(root(perform), "شروع آزمون");
        clickDialogButton("بلی");
        return perform;
    }

    /** The student takes the exam from the feed, ends it, and finds the marked result. */
    @Test
    public void aStudentTakesAnExamFromTheFeedAndSeesTheMarkedResult() throws Exception {
        Home home = StandIn.home("101");
        // The exam the student holds a mark for is refused like one ended.
        ExamPerform marked = start(home, "آزمون ریاضی فصل یک");
        waitFor(() -> dialogTexts().contains("این آزمون را به پایان رسانده‌اید"));
        clickDialogButton(home.getString(R.string.message050));
        assertTrue(marked.isFinishing());
        ExamPerform perform = start(home);
        RecyclerView list = perform.findViewById(R.id.questions);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertTrue(texts(root(perform)).contains("مجموعه {۱، ۲، ۳} چند عضو دارد؟"));
        // Q1 right (ب), Q2 wrong (ب for الف), Q3 right (ج).
        answer(list, 0, R.id.be);
        answer(list, 1, R.id.be);
        answer(list, 2, R.id.jim);
        click(root(perform), "اتمام");
        clickDialogButton("بلی");
        waitFor(() -> String.join(" ", dialogTexts()).contains("نمره"));
        assertTrue(String.join(" ", dialogTexts()), String.join(" ", dialogTexts()).contains("پاسخ درست: 2 از 3، نمره: 13.3"));
        clickDialogButton(home.getString(R.string.message050));
        assertTrue(perform.isFinishing());

        click(root(home), "آزمون‌های پایان یافته");
        FinishedExams finished = next(home, FinishedExams.class);
        RecyclerView rows = finished.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        View row = rowWith(rows, "آزمون ریاضی و فیزیک");
        assertTrue(texts(row).contains("13.3"));
        click(row, "آزمون ریاضی و فیزیک");
        ExamResult result = next(finished, ExamResult.class);
        waitFor(() -> texts(root(result)).contains("13.3"));
        assertEquals("3", ((TextView) result.findViewById(R.id.textView26)).getText().toString());
        assertEquals("2", ((TextView) result.findViewById(R.id.textView27)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.textView28)).getText().toString());
        List<String> second = texts(row(result.findViewById(R.id.list), 1));
        assertTrue(second.toString(), second.contains("گزینه انتخابی : ب") && second.contains("گزینه صحیح : الف"));

        // The answer sheet shows the options the student chose.
        click(root(home), "پاسخنامه آزمون ریاضی و فیزیک");
        ExamAnswer sheet = fromMenu(home, ExamAnswer.class);
        RecyclerView answers = sheet.findViewById(R.id.questions);
        waitFor(() -> answers.getAdapter() != null);
        assertTrue(((CheckBox) row(answers, 0).findViewById(R.id.be)).isChecked());
        assertTrue(((CheckBox) row(answers, 2).findViewById(R.id.jim)).isChecked());

        // Taken once only: a second start is refused and the screen closes.
        ExamPerform again = start(home);
        waitFor(() -> dialogTexts().contains("این آزمون را به پایان رسانده‌اید"));
        clickDialogButton(home.getString(R.string.message050));
        assertTrue(again.isFinishing());
    }

    /** The camera the exam asked for a picture (past the other screens it started). */
    private static Intent camera(ExamPerform perform) throws InterruptedException {
        List<ShadowActivity.IntentForResult> camera = new ArrayList<>();
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(perform).getNextStartedActivityForResult();
            if (started != null && "android.media.action.IMAGE_CAPTURE".equals(started.intent.getAction())) {
                camera.add(started);
            }
            return !camera.isEmpty();
        });
        return camera.get(0).intent;
    }

    /** The exam's camera picture of the student is uploaded and kept for the sitting (SendStudentExamImage). */
    @Test
    public void theExamCameraPictureIsUploadedForTheSitting() throws Exception {
        Home home = StandIn.home("101");
        ExamPerform perform = start(home);
        // The exam opened, its camera is asked for a picture.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(perform).receiveResult(camera(perform), Activity.RESULT_OK, new Intent().putExtra("data", picture));
        JSONArray snapshots = StandIn.server.tables.getJSONArray("Snapshots");
        int before = snapshots.length();
        waitFor(() -> snapshots.length() > before);
        org.json.JSONObject kept = snapshots.getJSONObject(before);
        assertEquals("101", kept.getString("User_id"));
        assertTrue(StandIn.server.storedFile(kept.getString("File")).length > 0);
        waitFor(() -> perform.getCacheDir().listFiles((dir, name) -> name.startsWith("exam_")).length == 0);

        // The exam's teacher asks for the students' pictures: the open exam takes another.
        StandIn.server.run("201", "School/RequestExamStudentsPictures", new org.json.JSONObject().put("Exam_id", perform.params.getString("Exam_id")));
        shadowOf(perform).receiveResult(camera(perform), Activity.RESULT_OK, new Intent().putExtra("data", picture));
        waitFor(() -> snapshots.length() > before + 1);

        // The exam's teacher finds it among the student's pictures.
        Home teacher = StandIn.home("201");
        CurrentExams current = currentExams(teacher);
        RecyclerView exams = current.findViewById(R.id.list);
        ExamStudents students = studentsOf(current, "آزمون ریاضی و فیزیک");
        RecyclerView list = students.findViewById(R.id.list);
        click(rowWith(list, "علی رضایی"), "علی رضایی");
        StudentSnapshots pictures = next(students, StudentSnapshots.class);
        RecyclerView shown = pictures.findViewById(R.id.list);
        waitFor(() -> shown.getAdapter() != null);
        rowWith(shown, kept.getString("ImageTime"));
    }

    /** The teacher reorders and removes questions, picks from the bank and generates random ones. */
    @Test
    public void aTeacherBuildsTheQuestionsOfAnExam() throws Exception {
        Home home = StandIn.home("201");
        click(root(home), "سوالات آزمون فیزیک");
        ExamQuestions exam = fromMenu(home, ExamQuestions.class);
        RecyclerView list = exam.findViewById(R.id.questions);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("آزمون فیزیک (پیش‌نویس)", ((TextView) exam.findViewById(R.id.examname)).getText().toString());
        assertEquals(List.of(Q4, Q7), questions(list));
        row(list, 1).findViewById(R.id.up).performClick();
        waitFor(() -> questions(list).equals(List.of(Q7, Q4)));
        click(row(list, 1), "حذف");
        clickDialogButton("بلی");
        waitFor(() -> questions(list).equals(List.of(Q7)));

        click(root(exam), "انتخاب سوال");
        ShadowActivity.IntentForResult picking = shadowOf(exam).getNextStartedActivityForResult();
        ExamSelectQuestion select = Robolectric.buildActivity(ExamSelectQuestion.class, picking.intent).setup().get();
        click(root(select), "انتخاب سوال");
        waitFor(() -> dialogTexts().contains("تایید"));
        clickDialogButton("تایید");
        RecyclerView bank = select.findViewById(R.id.questions);
        waitFor(() -> bank.getAdapter() != null);
        row(bank, 4);
        // Every bank question of the base but the one in the exam, over two pages.
        waitFor(() -> questions(bank).size() == 6 && bank.getAdapter().getItemCount() == 6);
        assertTrue(questions(bank).contains(Q4) && !questions(bank).contains(Q7));
        click(rowWith(bank, Q1), "افزودن");
        waitFor(() -> !questions(bank).contains(Q1));
        click(root(select), "بستن");
        shadowOf(exam).receiveResult(picking.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> questions(list).equals(List.of(Q7, Q1)));

        // Random questions: more than the bank holds is refused; one easy one is added.
        generate(exam, "9");
        waitFor(() -> dialogTexts().contains("سوال «ساده» به تعداد خواسته شده در بانک نیست"));
        clickDialogButton(home.getString(R.string.message050));
        generate(exam, "1");
        waitFor(() -> questions(list).size() == 3);
        assertEquals(List.of(Q7, Q1), questions(list).subList(0, 2));

        click(root(home), "سوالات آزمون فیزیک");
        ExamQuestions again = fromMenu(home, ExamQuestions.class);
        RecyclerView reread = again.findViewById(R.id.questions);
        waitFor(() -> reread.getAdapter() != null);
        assertEquals(questions(list), questions(reread));
    }

    private static final String Q1 = "مجموعه {۱، ۲، ۳} چند عضو دارد؟";
    private static final String Q4 = "یکای نیرو در SI کدام است؟";
    private static final String Q7 = "چگالی آب چند کیلوگرم بر متر مکعب است؟";

    /** The random-question dialog: so many easy questions of the school's bank, then accept. */
    private static void generate(ExamQuestions exam, String easy) throws InterruptedException {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(root(exam), "افزودن سوال");
        waitFor(() -> ShadowDialog.getLatestDialog() != before && dialogTexts().contains("تایید"));
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.sherkat)).setChecked(true);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.sade)).setText(easy);
        clickDialogButton("تایید");
    }

    /** The question texts of a question list, in order (the loading row left out). */
    private static List<String> questions(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = laidOut(list, i);
            TextView text = row == null ? null : row.findViewById(R.id.questiontext);
            if (row == null) {
                out.add("?");
            } else if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** The time running out ends the exam; the exam the school starts reaches the feed by its push. */
    @Test
    public void theTimeRunningOutEndsTheExamAndAStartedExamReachesTheFeed() throws Exception {
        Home home = StandIn.home("101");
        openEvent(home, "آزمون کوتاه توان");
        ExamPerform perform = next(home, ExamPerform.class);
        performs.add(perform);
        click(root(perform), "شروع آزمون");
        clickDialogButton("بلی");
        waitFor(() -> texts(root(perform)).contains("زمان آزمون به پایان رسید"));
        click(root(home), "آزمون‌های پایان یافته");
        FinishedExams finished = next(home, FinishedExams.class);
        RecyclerView rows = finished.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null);
        assertTrue(texts(rowWith(rows, "آزمون کوتاه توان")).contains("0"));

        operatorPush("101", "{\"Type\":\"ExamStarted\",\"EventElement\":{\"Event_id\":\"905\",\"Class_id\":\"11\",\"Type\":\"Exam\","
                + "\"EventTitle\":\"آزمون فیزیک\",\"Thumb\":\"\",\"Exam_id\":\"504\"}}");
        waitFor(() -> home.homeData.toString().contains("آزمون فیزیک"));
        // The pushed row carries the exam's name, which the exam shows once started.
        ExamPerform started = start(home, "آزمون فیزیک");
        waitFor(() -> texts(root(started)).contains("اتمام"));
        assertEquals("آزمون فیزیک (پیش‌نویس)", ((TextView) started.findViewById(R.id.examname)).getText().toString());
    }

    /** The teacher's current exams from Home's menu, once listed. */
    private static CurrentExams currentExams(Home teacher) throws Exception {
        click(root(teacher), "آزمون‌های جاری");
        CurrentExams current = next(teacher, CurrentExams.class);
        RecyclerView exams = current.findViewById(R.id.list);
        waitFor(() -> exams.getAdapter() != null);
        return current;
    }

    /** The students of one current exam, once listed. */
    private static ExamStudents studentsOf(CurrentExams current, String exam) throws Exception {
        click(rowWith(current.findViewById(R.id.list), exam), exam);
        ExamStudents students = next(current, ExamStudents.class);
        RecyclerView list = students.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return students;
    }

    /** Current exams, who is taking one, a student's pictures; the analysis and a student's answers. */
    @Test
    public void aTeacherFollowsTheStudentsOfAnExamAndTheirResults() throws Exception {
        Home home = StandIn.home("201");
        CurrentExams current = currentExams(home);
        RecyclerView exams = current.findViewById(R.id.list);
        ExamStudents students = studentsOf(current, "آزمون ریاضی و فیزیک");
        RecyclerView list = students.findViewById(R.id.list);
        View taking = rowWith(list, "مریم احمدی");
        assertTrue(texts(taking).contains("در حال آزمون"));
        click(root(students), students.getString(R.string.screens_examstudents_pictures));
        clickDialogButton("بلی");
        waitFor(() -> "درخواست تصویر برای 1 دانش‌آموز فرستاده شد".equals(ShadowToast.getTextOfLatestToast()));
        click(taking, "مریم احمدی");
        StudentSnapshots snapshots = next(students, StudentSnapshots.class);
        RecyclerView pictures = snapshots.findViewById(R.id.list);
        waitFor(() -> pictures.getAdapter() != null);
        rowWith(pictures, "10:03");

        click(root(home), "تحلیل آزمون ریاضی");
        ExamAnalysis analysis = fromMenu(home, ExamAnalysis.class);
        RecyclerView members = analysis.findViewById(R.id.list);
        waitFor(() -> members.getAdapter() != null);
        View maryam = rowWith(members, "مریم احمدی");
        assertEquals("[مریم احمدی, 2, 1, 1, 2, 10]", texts(maryam).toString());
        assertEquals("[علی رضایی, 2, 2, 0, 2, 20]", texts(rowWith(members, "علی رضایی")).toString());
        click(maryam, "مریم احمدی");
        ExamResult result = next(analysis, ExamResult.class);
        waitFor(() -> texts(root(result)).contains("10"));
        List<String> second = texts(row(result.findViewById(R.id.list), 1));
        assertTrue(second.toString(), second.contains("گزینه انتخابی : الف") && second.contains("گزینه صحیح : ب"));

        // Nobody is taking the first exam: the request is refused.
        click(rowWith(exams, "آزمون ریاضی فصل یک"), "آزمون ریاضی فصل یک");
        ExamStudents first = next(current, ExamStudents.class);
        click(root(first), first.getString(R.string.screens_examstudents_pictures));
        clickDialogButton("بلی");
        waitFor(() -> dialogTexts().contains("دانش‌آموزی در حال آزمون نیست"));

        // An exam the school does not proctor (Rasti off in its table) does not open its students.
        StandIn.server.find("Exams", "Exam_id", "504").put("Rasti", false);
        CurrentExams again = currentExams(home);
        click(rowWith(again.findViewById(R.id.list), "آزمون فیزیک (پیش‌نویس)"), "آزمون فیزیک (پیش‌نویس)");
        assertEquals("این آزمون فاقد راستی آزمایی میباشد", ShadowToast.getTextOfLatestToast());
        Intent opened = shadowOf(again).getNextStartedActivity();
        while (opened != null && opened.getComponent() == null) {
            opened = shadowOf(again).getNextStartedActivity();
        }
        assertEquals(null, opened);
    }

    /** The screen a menu button opened (past Home's own permission request). */
    private static <T extends Activity> T fromMenu(Home home, Class<T> type) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void operatorPush(String user, String body) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(StandIn.server.operatorUrl() + "?user=" + user).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
    }

    private static void answer(RecyclerView list, int position, int box) {
        ((CheckBox) row(list, position).findViewById(box)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The feed row of this title, brought into view and tapped. */
    private static void openEvent(Home home, String title) throws Exception {
        JSONArray events = home.homeData.getJSONArray("Events");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("EventTitle").equals(title)) {
                click(row(home.eventList, i), title);
                return;
            }
        }
        throw new AssertionError("no event " + title);
    }

    /** The first row of the list that shows this text. */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return row(list, i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The list's row at this position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) {
        View row = laidOut(list, position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        return row;
    }

    private static View laidOut(RecyclerView list, int position) {
        list.scrollToPosition(position);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 720), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1280), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The exam clock counts a borrowed minute down from 59 seconds: one tick takes one second off. */
    @Test
    public void oneTickOfTheExamClockTakesOneSecondOff() throws Exception {
        ExamPerform perform = start(StandIn.home("101"));
        waitFor(() -> perform.timer != null);
        perform.timer.cancel();
        perform.seconds = 0;
        int before = perform.minutes * 60 + perform.seconds;
        new app.ui.widget.ActionTask(perform, 4).run();
        assertEquals(before - 1, perform.minutes * 60 + perform.seconds);
    }

    /** A student's first picture of a sitting reaches the teacher's pictures page while it is still empty. */
    @Test
    public void aFirstPictureReachesTheEmptyPicturesPage() throws Exception {
        ExamStudents students = studentsOf(currentExams(StandIn.home("201")), "آزمون ریاضی و فیزیک");
        click(rowWith(students.findViewById(R.id.list), "علی رضایی"), "علی رضایی");
        StudentSnapshots pictures = next(students, StudentSnapshots.class);
        RecyclerView shown = pictures.findViewById(R.id.list);
        waitFor(() -> shown.getAdapter() != null);
        assertEquals(0, shown.getAdapter().getItemCount());
        // Ali starts the exam and its camera sends his first picture.
        org.json.JSONObject sitting = StandIn.server.run("101", "School/StartStudentExam", new org.json.JSONObject().put("Exam_id", "502"));
        StandIn.server.run("101", "School/SendStudentExamImage", new org.json.JSONObject()
                .put("StudentExam_id", sitting.getString("StudentExam_id")).put("Image", "snap-101-1.jpg"));
        waitFor(() -> shown.getAdapter().getItemCount() == 1);
    }
}
