package dialogs;

import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.callbacks2.ActionCallback;

import ir.meltavel.etodplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs show what they are given and call back the method of the button pressed. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    private final List<String> calls = new ArrayList<>();
    private final ActionCallback callback = new ActionCallback() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    @Test
    public void confirmShowsTitleAndMessageAndCallsBackEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showConfirmDialog(activity, "حذف پیام", "پیام حذف شود؟", callback);
        List<String> shown = dialogTexts();
        assertTrue(shown.containsAll(List.of("حذف پیام", "پیام حذف شود؟", "بلی", "خیر")));
        clickDialogButton("بلی");
        assertEquals(List.of("confirm"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DialogUtils.showConfirmDialog(activity, "خروج", "خارج می‌شوید؟", callback);
        assertTrue(dialogTexts().containsAll(List.of("خروج", "خارج می‌شوید؟")));
        clickDialogButton("خیر");
        assertEquals(List.of("confirm", "cancel"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageShowsTitleAndMessageAndItsOneButtonConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String ok = activity.getString(R.string.message050);
        DialogUtils.showMessage(activity, "خطا", "ارتباط برقرار نشد", callback);
        List<String> shown = dialogTexts();
        assertTrue(shown.containsAll(List.of("خطا", "ارتباط برقرار نشد", ok)));
        assertFalse(shown.contains("بلی"));
        clickDialogButton(ok);
        assertEquals(List.of("confirm"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        DialogUtils.showMessage(activity, "پیام", "ثبت شد");
        assertTrue(dialogTexts().containsAll(List.of("پیام", "ثبت شد")));
        clickDialogButton(ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("confirm"), calls);
    }
}
