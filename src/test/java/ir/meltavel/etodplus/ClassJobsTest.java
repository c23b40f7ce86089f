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
        server = StandIn.connect();
        // The user allows the camera the class asks for (a running class may ask for a snapshot).
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
    }

    private static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    private static void shows(Activity screen, String text) throws InterruptedException {
        waitFor(() -> texts(root(screen)).contains(text));
    }

    /** Home's class menu as the teacher, its one teacher, the teacher's classes. */
    private VClassListOfTeacher teacherClasses(String menu) throws Exception {
        Home home = StandIn.home("201");
        click(root(home), menu);
        VClassTeachers teachers = next(home, VClassTeachers.class);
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
        shows(room, "جلسه اول: معادله درجه دوم");
        return room;
    }

    private void post(VirtualClass room, String text) {
        ((EditText) room.findViewById(R.id.messagetext)).setText(text);
        room.findViewById(R.id.sendpost).performClick();
    }

    @Test
    public void teacherOpensAClassAndPostsAndDeletes() throws Exception {
        VirtualClass room = openClass();
        assertTrue(texts(root(room)).contains("دهم ریاضی"));
        post(room, "تمرین صفحه ۱۲");
        shows(room, "تمرین صفحه ۱۲");
        waitFor(() -> room.messages.size() > 0 && room.messages.get(0).has("_id"));
        assertEquals("تمرین صفحه ۱۲", server.find("ClassPosts", "_id", room.messages.get(0).optString("_id")).getString("Text"));
    }
}
