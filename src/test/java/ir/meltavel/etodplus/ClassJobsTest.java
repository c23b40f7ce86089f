package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.click;
import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ClassCommands;
import server.StandInServer;

/** Virtual classes from Home: teachers and their classes, creating one, the class room, its members, board posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClassJobsTest {
    private StandInServer server;

    @Before
    public void link() throws Exception {
        try {
            server = StandIn.connect();
        } catch (AssertionError slowLink) {
            // On a loaded machine the handshake may take longer than StandIn waits: link once more.
            server = StandIn.connect();
        }
        // The user allows the camera the class asks for (a running class may ask for a snapshot).
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    private static void shows(Activity screen, String text) throws InterruptedException {
        try {
            waitFor(() -> texts(root(screen)).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " among " + texts(root(screen)) + (screen instanceof VirtualClass ? ((VirtualClass) screen).messages : ""));
        }
    }

    /** Home's class menu as the teacher, its one teacher, the teacher's classes. */
    private VClassListOfTeacher teacherClasses(String menu) throws Exception {
        Home home = StandIn.home("201");
        click(home.findViewById(R.id.menu), menu);
        VClassTeachers teachers = screen(home, VClassTeachers.class);
        shows(teachers, "حسین کریمی");
        click(root(teachers), "حسین کریمی");
        return next(teachers, VClassListOfTeacher.class);
    }

    /** Class 11 opened from the teacher's list, its feed shown. */
    private VirtualClass openClass() throws Exception {
        VClassListOfTeacher list = teacherClasses("کلاس‌های مجازی");
        shows(list, "دهم ریاضی");
        click(root(list), "دهم ریاضی");
        VirtualClass room = next(list, VirtualClass.class);
        waitFor(() -> room.messageAdapter != null);
        shows(room, "دهم ریاضی");
        // The feed holds the seeded post (newer ones may push it below the screen).
        assertTrue(room.messages.toString().contains("جلسه اول: معادله درجه دوم"));
        return room;
    }

    private void post(VirtualClass room, String text) {
        ((EditText) room.findViewById(R.id.messagetext)).setText(text);
        room.findViewById(R.id.sendpost).performClick();
    }

    /** A member signs in; the feed shows one event at a time, so the member swipes to the class's card and taps it. */
    private static VirtualClass fromFeed(String user) throws Exception {
        Home home = StandIn.home(user);
        org.json.JSONArray events = home.homeData.getJSONArray("Events");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("Type").equals("VClass")) {
                home.eventLayoutManager.scrollToPosition(i);
            }
        }
        shows(home, "کلاس مجازی دهم ریاضی");
        click(root(home), "کلاس مجازی دهم ریاضی");
        return screen(home, VirtualClass.class);
    }

    /** The next screen the app opened, past the system's permission requests. */
    private static <T extends Activity> T screen(Activity from, Class<T> type) {
        while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return next(from, type);
    }

    /** The window shown last (a popup menu), for its rows. */
    @SuppressWarnings("unchecked")
    private static View popup() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.util.List<View> views = (java.util.List<View>) org.robolectric.util.ReflectionHelpers.getField(global, "mViews");
        return views.get(views.size() - 1);
    }

    /** Picks the row of the popup menu shown last that carries this text. */
    private static void pick(String text) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = popup();
        java.util.List<android.widget.ListView> lists = new java.util.ArrayList<>();
        collect(root, lists);
        for (android.widget.ListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    list.performItemClick(list.getChildAt(i), i, i);
                    return;
                }
            }
        }
        click(root, text);
    }

    private static void collect(View view, java.util.List<android.widget.ListView> out) {
        if (view instanceof android.widget.ListView) {
            out.add((android.widget.ListView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The menu button of the feed row that shows this text. */
    private static void openPostMenu(VirtualClass room, String text) {
        for (int i = 0; i < room.contentList.getChildCount(); i++) {
            View row = room.contentList.getChildAt(i);
            if (texts(row).contains(text)) {
                row.findViewById(R.id.menu).performClick();
                return;
            }
        }
        throw new AssertionError("no post " + text);
    }

    private boolean activated(String classId) {
        try {
            return server.find("Classes", "Class_id", classId).optBoolean("Activated");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void teacherOpensAClassAndPostsAndDeletes() throws Exception {
        VirtualClass room = openClass();
        assertTrue(texts(root(room)).contains("دهم ریاضی"));
        post(room, "تمرین صفحه ۱۲");
        shows(room, "تمرین صفحه ۱۲");
        waitFor(() -> room.messages.size() > 0 && room.messages.get(0).has("_id"));
        String id = room.messages.get(0).optString("_id");
        assertEquals("تمرین صفحه ۱۲", server.find("ClassPosts", "_id", id).getString("Text"));

        // The post's menu deletes it, after a confirmation; the feed and the table lose it.
        openPostMenu(room, "تمرین صفحه ۱۲");
        pick("حذف");
        clickDialogButton("بلی");
        waitFor(() -> !texts(root(room)).contains("تمرین صفحه ۱۲"));
        assertEquals(null, server.find("ClassPosts", "_id", id));

        // The owner starts the class, then ends it after a confirmation.
        room.findViewById(R.id.playstop).performClick();
        waitFor(() -> room.activated && activated("11"));
        room.findViewById(R.id.playstop).performClick();
        clickDialogButton("بله");
        waitFor(() -> !activated("11"));
        waitFor(() -> !room.activated);

        // The owner's menu: settings, one switch turned, saved on the server.
        room.findViewById(R.id.menubutton).performClick();
        pick("تنظیمات");
        View settings = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        boolean reply = ((com.github.angads25.toggle.widget.LabeledSwitch) settings.findViewById(R.id.replypost)).isOn();
        settings.findViewById(R.id.replypost).performClick();
        settings.findViewById(R.id.accept2).performClick();
        waitFor(() -> "تنظیمات با موفقیت ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(!reply, server.find("Classes", "Class_id", "11").getJSONObject("Settings").getBoolean("ReplyPost"));
        assertEquals(!reply, room.classSettings.getBoolean("ReplyPost"));
    }

    @Test
    public void studentSeesTheTeachersPostsAndStatusAsTheyHappen() throws Exception {
        VirtualClass room = fromFeed("101");
        waitFor(() -> room.messageAdapter != null);
        shows(room, "جلسه اول: معادله درجه دوم");
        // A locked class that has not started hides the student's sending bar.
        assertEquals(View.GONE, room.findViewById(R.id.sendingholder).getVisibility());

        // The teacher (the stand-in acting for 201) starts the class and posts; both arrive as pushes.
        ClassCommands.as(server, "201", "App/VClassStatus", new JSONObject().put("Class_id", "11").put("Status", true));
        waitFor(() -> room.activated && room.findViewById(R.id.sendingholder).getVisibility() == View.VISIBLE);
        JSONObject sent = ClassCommands.as(server, "201", "App/SendVClassContent", new JSONObject().put("Class_id", "11")
                .put("Text", "سوال ۳ را حل کنید").put("Private", false).put("ResponseTo", "").put("Refrence", ""));
        shows(room, "سوال ۳ را حل کنید");

        // The student answers; the post is stored as the student's.
        post(room, "جواب سوال ۳");
        shows(room, "جواب سوال ۳");
        waitFor(() -> room.messages.get(0).has("_id"));
        assertEquals("101", server.find("ClassPosts", "_id", room.messages.get(0).getString("_id")).getString("Sender"));

        // The teacher asks for the members' pictures: the camera takes the student's, and it reaches the teacher.
        ClassCommands.as(server, "201", "App/RequestVClassMembersPictures", new JSONObject().put("Class_id", "11"));
        Intent[] camera = new Intent[1];
        waitFor(() -> {
            // The screen's earlier requests (the camera permission) are passed over.
            for (org.robolectric.shadows.ShadowActivity.IntentForResult started; camera[0] == null && (started = shadowOf(room).getNextStartedActivityForResult()) != null; ) {
                camera[0] = "android.media.action.IMAGE_CAPTURE".equals(started.intent.getAction()) ? started.intent : null;
            }
            return camera[0] != null;
        });
        shadowOf(room).receiveResult(camera[0], Activity.RESULT_OK, new Intent().putExtra("data",
                android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)));
        waitFor(() -> {
            try {
                org.json.JSONArray seen = ClassCommands.as(server, "201", "App/GetVClassContent", new JSONObject().put("Class_id", "11")).getJSONArray("Members");
                for (int i = 0; i < seen.length(); i++) {
                    if (seen.getJSONObject(i).getString("ID").equals("101") && !seen.getJSONObject(i).getString("Picture").isEmpty()) {
                        return true;
                    }
                }
                return false;
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });

        // The teacher deletes the post and ends the class: both leave the student's screen.
        ClassCommands.as(server, "201", "App/DelVClassPost", new JSONObject().put("Class_id", "11").put("Post_id", sent.getString("Post_id")));
        waitFor(() -> !texts(root(room)).contains("سوال ۳ را حل کنید"));
        ClassCommands.as(server, "201", "App/VClassStatus", new JSONObject().put("Class_id", "11").put("Status", false));
        waitFor(() -> !room.activated);
        // A student may not start the class.
        assertFalse(ClassCommands.as(server, "101", "App/VClassStatus", new JSONObject().put("Class_id", "11").put("Status", true)).getBoolean("Success"));
    }

    @Test
    public void teacherCreatesAClassThenDeletesIt() throws Exception {
        Home home = StandIn.home("201");
        click(home.findViewById(R.id.menu), "ساخت کلاس مجازی");
        SelectVirtualClassContacts select = screen(home, SelectVirtualClassContacts.class);
        shows(select, "مریم احمدی");
        click(root(select), "مریم احمدی");
        select.findViewById(R.id.startlive).performClick();
        // No name: the dialog asks for one.
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.nameclass)).setText("");
        dialog.findViewById(R.id.accept).performClick();
        assertTrue(dialogTexts().contains("نام را وارد کنید"));
        ((EditText) dialog.findViewById(R.id.nameclass)).setText("گروه المپیاد");
        dialog.findViewById(R.id.accept).performClick();
        // Past the permission request the app may have started meanwhile.
        waitFor(() -> {
            Intent started = shadowOf(select).peekNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                shadowOf(select).getNextStartedActivity();
                return false;
            }
            return started != null;
        });
        VirtualClass room = next(select, VirtualClass.class);
        waitFor(() -> room.messageAdapter != null);
        shows(room, "گروه المپیاد");
        assertEquals(1, VirtualClass.memberList.length());
        assertEquals("مریم احمدی", VirtualClass.memberList.getJSONObject(0).getString("Name"));

        // The teacher's list shows the new class; its owner deletes it after a confirmation.
        VClassListOfTeacher list = teacherClasses("کلاس‌های مجازی");
        shows(list, "گروه المپیاد");
        RecyclerViewRow: for (int i = 0; ; i++) {
            View card = ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.contacts)).getChildAt(i);
            if (texts(card).contains("گروه المپیاد")) {
                card.findViewById(R.id.del).performClick();
                break RecyclerViewRow;
            }
        }
        clickDialogButton("بلی");
        waitFor(() -> !texts(root(list)).contains("گروه المپیاد"));
        shows(list, "دهم ریاضی");
        assertEquals("کلاس حذف شد", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.find("Classes", "Name", "گروه المپیاد"));
    }

    @Test
    public void membersListAndTheirPictures() throws Exception {
        VirtualClass room = openClass();
        room.findViewById(R.id.memholder).performClick();
        VClassMemberList members = next(room, VClassMemberList.class);
        shows(members, "علی رضایی");
        shows(members, "مریم احمدی");
        members.findViewById(R.id.snaphot).performClick();
        clickDialogButton("بلی");
        waitFor(() -> "درخواست ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.find("Classes", "Class_id", "11").getBoolean("PictureRequested"));

        // Student 101's app answers with a picture (the stand-in acting for it); the row shows it.
        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        face.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, jpeg);
        String picture = android.util.Base64.encodeToString(jpeg.toByteArray(), 0);
        ClassCommands.as(server, "101", "App/SendVClassPicture", new JSONObject().put("Class_id", "11").put("Picture", picture));
        waitFor(() -> picture.equals(VirtualClass.memberList.optJSONObject(0).optString("Picture")));
        assertEquals(picture, ClassCommands.as(server, "201", "App/GetVClassContent", new JSONObject().put("Class_id", "11"))
                .getJSONArray("Members").getJSONObject(0).getString("Picture"));
    }

    @Test
    public void aDrawnBoardIsUploadedAndPosted() throws Exception {
        VirtualClass room = openClass();
        room.findViewById(R.id.attachwhiteboard).performClick();
        StaticWBRecorder board = next(room, StaticWBRecorder.class);
        View canvas = board.whiteboardView;
        waitFor(() -> canvas.getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 200, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 200, 200, 0));
        board.findViewById(R.id.button13).performClick();
        waitFor(board::isFinishing);
        String fileId = shadowOf(board).getResultIntent().getStringExtra("FileID");
        assertTrue(server.storedFile(fileId).length > 0);

        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, shadowOf(board).getResultCode(), shadowOf(board).getResultIntent());
        try {
            waitFor(() -> room.messages.get(0).has("StaticWhiteBoard"));
        } catch (AssertionError e) {
            throw new AssertionError(room.messages.toString());
        }
        assertEquals(server.fileHost() + fileId, room.messages.get(0).getString("StaticWhiteBoard"));
        assertEquals(fileId, server.find("ClassPosts", "_id", room.messages.get(0).getString("_id")).getString("Refrence"));

        // A member (102) opens the class from the feed: the board's card shows its picture, and a tap opens the board.
        VirtualClass seen = fromFeed("102");
        android.widget.ImageView[] card = new android.widget.ImageView[1];
        com.bumptech.glide.request.Request[] picture = new com.bumptech.glide.request.Request[1];
        waitFor(() -> seen.messageAdapter != null && seen.contentList.getChildCount() > 0
                && (card[0] = seen.contentList.getChildAt(0).findViewById(R.id.contentimage)).getVisibility() == View.VISIBLE
                && (picture[0] = new com.bumptech.glide.request.target.DrawableImageViewTarget(card[0]).getRequest()) != null && picture[0].isComplete());
        assertTrue(picture[0].toString(), picture[0].toString().contains("[model=" + server.fileHost() + fileId + ","));
        card[0].performClick();
        Intent opened = shadowOf(seen).getNextStartedActivityForResult().intent;
        assertEquals(StaticWBRecorder.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.fileHost() + fileId, new JSONObject(opened.getStringExtra("Params")).getString("Adress"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPdfPageBecomesTheBoardsBackground() throws Exception {
        VirtualClass room = openClass();
        room.findViewById(R.id.attachwhiteboard).performClick();
        StaticWBRecorder board = next(room, StaticWBRecorder.class);
        app.whiteboard.WhiteboardView canvas = board.whiteboardView;
        waitFor(() -> canvas.getWidth() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 600, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 500, 600, 0));
        canvas.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 500, 600, 0));
        assertTrue(canvas.canvasBitmap.getPixel(350, 600) != android.graphics.Color.WHITE);

        // A PDF of two pages, 400x300 and 300x400 points: catalog, page tree, pages, cross-reference table.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 /Resources << >> >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] >>", "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 5\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        java.io.File file = new java.io.File(board.getCacheDir(), "lesson.pdf");
        java.nio.file.Files.write(file.toPath(), pdf.toString().getBytes("ISO-8859-1"));

        // Tools, its PDF item (the third), the system's document picker returns the file.
        board.findViewById(R.id.design).performClick();
        canvas.designMenu.getSubActionItems().get(2).view.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(board).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        org.robolectric.shadows.ShadowActivity.IntentForResult shown = shadowOf(board).getNextStartedActivityForResult();
        ir.meltavel.etodplus.helperPages.PDFViewActivity pages = org.robolectric.Robolectric.buildActivity(ir.meltavel.etodplus.helperPages.PDFViewActivity.class, shown.intent).setup().get();
        // The app writes page numbers in Arabic-Indic digits (MediaUtils.toArabicDigits).
        shows(pages, "١ / ٢");
        android.widget.ImageView preview = pages.findViewById(R.id.pageimage);
        assertTrue(preview.getDrawable().getIntrinsicWidth() > preview.getDrawable().getIntrinsicHeight());
        click(root(pages), "بعدی");
        shows(pages, "٢ / ٢");
        assertEquals(4 * preview.getDrawable().getIntrinsicWidth() / 3, preview.getDrawable().getIntrinsicHeight(), 1);
        click(root(pages), "انتخاب");
        waitFor(pages::isFinishing);
        assertEquals(1, shadowOf(pages).getResultIntent().getIntExtra("Pagenum", -1));

        // The page lies over the board with the adjust bar; "تایید" keeps it, covering the stroke.
        shadowOf(board).receiveResult(shown.intent, shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
        waitFor(() -> canvas.controlsLayout.findViewById(R.id.imageadjust).getVisibility() == View.VISIBLE);
        click(root(board), "تایید");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, canvas.controlsLayout.findViewById(R.id.imageadjust).getVisibility());
        board.findViewById(R.id.button13).performClick();
        waitFor(board::isFinishing);
        byte[] sent = server.storedFile(shadowOf(board).getResultIntent().getStringExtra("FileID"));
        android.graphics.Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(android.graphics.Color.WHITE, stored.getPixel(350, 600));
    }

    @Test
    public void homeworkFromTheMenuTakesAStudentsAnswer() throws Exception {
        VClassListOfTeacher list = teacherClasses("تکالیف");
        shows(list, "تکلیف هندسه");
        assertFalse(texts(root(list)).contains("دهم ریاضی"));
        click(root(list), "تکلیف هندسه");
        VirtualClass room = next(list, VirtualClass.class);
        waitFor(() -> room.messageAdapter != null);
        assertTrue(room.isHomework);
        // Closed homework takes no answer; once the teacher opens it, the student's answer arrives.
        JSONObject answer = new JSONObject().put("Class_id", "12").put("Text", "پاسخ تمرین ۱").put("Private", true)
                .put("ResponseTo", "").put("Refrence", "");
        assertFalse(ClassCommands.as(server, "101", "App/SendVClassContent", answer).getBoolean("Success"));
        room.findViewById(R.id.playstop).performClick();
        waitFor(() -> activated("12"));
        assertTrue(ClassCommands.as(server, "101", "App/SendVClassContent", answer).getBoolean("Success"));
        shows(room, "پاسخ تمرین ۱");
        // A student the homework was not given to can not read it.
        assertFalse(ClassCommands.as(server, "102", "App/GetVClassContent", new JSONObject().put("Class_id", "12")).getBoolean("Success"));
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndPosted() throws Exception {
        VirtualClass room = openClass();
        room.findViewById(R.id.attachimage).performClick();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(120, 80, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        java.io.File file = new java.io.File(room.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The system's photo picker returns the chosen picture; the crop dialog takes it.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(room).getNextStartedActivityForResult();
        shadowOf(room).receiveResult(picker.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(file)));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.CropImageView) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        waitFor(() -> room.imageBitmap != null);
        post(room, "شکل ۲");
        try {
            waitFor(() -> room.messages.get(0).has("_id") && room.messages.get(0).has("Image"));
        } catch (AssertionError e) {
            throw new AssertionError(room.messages.toString());
        }
        JSONObject sent = server.find("ClassPosts", "_id", room.messages.get(0).getString("_id"));
        assertEquals("شکل ۲", sent.getString("Text"));
        assertEquals(server.fileHost() + sent.getString("Image"), room.messages.get(0).getString("Image"));
        android.graphics.Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(server.storedFile(sent.getString("Image")), 0, server.storedFile(sent.getString("Image")).length);
        assertTrue(stored.getWidth() > 0);
    }

    @Test
    public void aFileAVideoAndAVoiceAreUploadedAndPosted() throws Exception {
        VirtualClass room = openClass();
        // A document from the picker goes up with its post and comes back as the file host's.
        java.io.File notes = new java.io.File(room.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "جزوه فصل سه".getBytes("UTF-8"));
        room.findViewById(R.id.attachfile).performClick();
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(notes)));
        post(room, "جزوه");
        waitFor(() -> room.messages.get(0).has("_id") && room.messages.get(0).has("Fileid"));
        JSONObject file = server.find("ClassPosts", "_id", room.messages.get(0).getString("_id"));
        assertEquals("جزوه فصل سه", new String(server.storedFile(file.getString("Fileid").replace(server.fileHost(), "")), "UTF-8"));

        // A video taken with the camera.
        java.io.File clip = new java.io.File(room.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), "video-bytes".getBytes("UTF-8"));
        room.findViewById(R.id.attachvideo).performClick();
        pick(room.getString(R.string.screens_camera));
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(clip)));
        post(room, "ویدیو");
        waitFor(() -> room.messages.get(0).has("_id") && room.messages.get(0).has("VideoFile"));
        JSONObject video = server.find("ClassPosts", "_id", room.messages.get(0).getString("_id"));
        assertEquals("video-bytes", new String(server.storedFile(video.getString("VideoFile").replace(server.fileHost(), "")), "UTF-8"));
        // The video post's play button opens the video at the file host.
        waitFor(() -> {
            View row = room.contentList.getChildCount() == 0 ? null : room.contentList.getChildAt(0).findViewById(R.id.playicon);
            if (row != null && row.getVisibility() == View.VISIBLE) {
                row.performClick();
            }
            return shadowOf(room).peekNextStartedActivity() != null;
        });
        Intent play = shadowOf(room).getNextStartedActivity();
        assertEquals(FullscreenVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(room.messages.get(0).getString("VideoFile"), play.getStringExtra("VideoPath"));

        // A voice message recorded in the room goes up with its post.
        shadowOf(room.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        room.findViewById(R.id.attachvoice).performClick();
        pick(room.getString(R.string.screens_record));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recordstop) != null);
        android.app.Dialog recording = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.recordstop).performClick();
        Thread.sleep(500);
        recording.findViewById(R.id.recordstop).performClick();
        waitFor(() -> !recording.isShowing());
        post(room, "صدا");
        waitFor(() -> room.messages.get(0).has("_id") && room.messages.get(0).has("AudioFile"));
        JSONObject voice = server.find("ClassPosts", "_id", room.messages.get(0).getString("_id"));
        assertTrue(server.storedFile(voice.getString("AudioFile").replace(server.fileHost(), "")).length > 44);
    }

    @Test
    public void aClosedClassLeavesNoTimerRunning() throws Exception {
        VClassListOfTeacher list = teacherClasses("کلاس‌های مجازی");
        shows(list, "دهم ریاضی");
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        click(root(list), "دهم ریاضی");
        org.robolectric.android.controller.ActivityController<VirtualClass> screen =
                org.robolectric.Robolectric.buildActivity(VirtualClass.class, shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> screen.get().messageAdapter != null);
        screen.pause().stop().destroy();
        // The feed's time labels were refreshed by a timer of the screen's own: it ends with the screen.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
    }

    @Test
    public void theTimeOfANewPostIsRefreshedOnTheScreensThread() throws Exception {
        VirtualClass room = openClass();
        post(room, "حل تمرین ۵");
        waitFor(() -> room.messages.get(0).has("_id"));
        // The feed's timer refreshes "n seconds ago" of the recent post every 5 s.
        Thread[] refreshed = new Thread[1];
        room.messageAdapter.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                refreshed[0] = Thread.currentThread();
            }
        });
        waitFor(() -> refreshed[0] != null);
        room.messageAdapter.refreshTimer.cancel();
        assertEquals(android.os.Looper.getMainLooper().getThread(), refreshed[0]);
    }

    @Test
    public void aPostSentWhileAnOlderPageLoadsKeepsEveryPost() throws Exception {
        // More posts than a page, older than the seeded one: the feed ends in the row that loads the older ones.
        org.json.JSONArray rows = new org.json.JSONArray();
        for (int i = 0; i < 25; i++) {
            rows.put(new JSONObject().put("_id", "old" + i).put("Class_id", "11").put("Sender", "201").put("Text", "پست " + i).put("tms", 1000 + i));
        }
        for (int i = 0; i < server.tables.getJSONArray("ClassPosts").length(); i++) rows.put(server.tables.getJSONArray("ClassPosts").get(i));
        server.tables.put("ClassPosts", rows);
        VirtualClass room = openClass();
        int posts = 0;
        for (int i = 0; i < server.tables.getJSONArray("ClassPosts").length(); i++) {
            if (server.tables.getJSONArray("ClassPosts").getJSONObject(i).getString("Class_id").equals("11")) posts++;
        }
        // The older page is held back until the teacher's post has gone in at the top.
        java.util.concurrent.CountDownLatch posted = new java.util.concurrent.CountDownLatch(1);
        StandInServer.Command load = server.command("App/GetVClassContent");
        server.on("App/GetVClassContent", (s, user, params) -> {
            try {
                posted.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return load.run(s, user, params);
        });
        room.layoutManager.scrollToPosition(room.messages.size() - 1);
        waitFor(() -> room.messages.lastElement().optBoolean("Loading"));
        post(room, "حل تمرین ۶");
        posted.countDown();
        waitFor(() -> !room.messages.lastElement().optBoolean("Loading"));
        server.on("App/GetVClassContent", load);
        assertEquals(posts + 1, room.messages.size());
        assertTrue(room.messages.toString().contains("پست 0") && !room.messages.toString().contains("Waiting"));
    }
}
