package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in chain from the start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private SharedPreferences session;

    @Before
    public void link() throws Exception {
        StandIn.connect();
        session = RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0);
    }

    private EnterCodeMelli start() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        return next(home, EnterCodeMelli.class);
    }

    private Object sendCode(EnterCodeMelli screen, String code) {
        ((EditText) screen.findViewById(R.id.codmelli)).setText(code);
        screen.findViewById(R.id.sendcode).performClick();
        return null;
    }

    @Test
    public void seededCodeLeadsThroughMobileAndPasswordToHome() throws Exception {
        EnterCodeMelli codeScreen = start();
        sendCode(codeScreen, "0012345678");
        waitFor(() -> shadowOf(codeScreen).peekNextStartedActivity() != null);
        EnterMobile mobile = next(codeScreen, EnterMobile.class);
        assertEquals("0", ((TextView) mobile.findViewById(R.id.tphone1)).getText().toString());
        assertEquals("9", ((TextView) mobile.findViewById(R.id.tphone2)).getText().toString());
        assertEquals("1", ((TextView) mobile.findViewById(R.id.tphone3)).getText().toString());
        assertEquals("7", ((TextView) mobile.findViewById(R.id.tphone11)).getText().toString());

        // The hidden digits of 09121234567 are 2123; back steps over a wrong one.
        mobile.findViewById(R.id.button2).performClick();
        mobile.findViewById(R.id.button8).performClick();
        mobile.findViewById(R.id.buttonback).performClick();
        mobile.findViewById(R.id.button1).performClick();
        mobile.findViewById(R.id.button2).performClick();
        mobile.findViewById(R.id.button3).performClick();
        mobile.findViewById(R.id.continuebutton).performClick();
        waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        Login login = next(mobile, Login.class);
        assertEquals("0012345678", ((EditText) login.findViewById(R.id.username)).getText().toString());

        ((EditText) login.findViewById(R.id.password)).setText("1234");
        login.findViewById(R.id.button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(session.getString("Token", "").length() > 0);
        Home home = next(login, Home.class);
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("علی رضایی"));
        assertTrue(texts(home.getWindow().getDecorView()).contains("آزمون ریاضی فصل یک"));
    }

    @Test
    public void unknownOrEmptyCodeIsRefusedWithAMessage() throws Exception {
        EnterCodeMelli codeScreen = start();
        sendCode(codeScreen, "");
        assertTrue(dialogTexts().contains(codeScreen.getString(R.string.message003)));
        sendCode(codeScreen, "9999999999");
        waitFor(() -> dialogTexts().contains("کد ملی وارد شده در سامانه ثبت نشده است"));
        assertEquals(null, shadowOf(codeScreen).peekNextStartedActivity());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("CodeMelli", "");
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        login.findViewById(R.id.button).performClick();
        assertTrue(dialogTexts().contains(login.getString(R.string.message009)));
        ((EditText) login.findViewById(R.id.username)).setText("0034567890");
        login.findViewById(R.id.button).performClick();
        assertTrue(dialogTexts().contains(login.getString(R.string.message010)));
        ((EditText) login.findViewById(R.id.password)).setText("0000");
        login.findViewById(R.id.button).performClick();
        waitFor(() -> dialogTexts().contains("نام کاربری یا رمز عبور اشتباه است"));
        assertEquals("", session.getString("Token", ""));

        login.findViewById(R.id.forget).performClick();
        next(login, EnterCodeMelli.class);
    }

    @Test
    public void logoutClearsTheTokenAndReturnsToTheNationalCode() throws Exception {
        session.edit().putString("Token", StandIn.server.newToken("101")).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("علی رضایی"));
        home.findViewById(R.id.logout).performClick();
        clickDialogButton("بلی");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("", session.getString("Token", ""));
        next(home, EnterCodeMelli.class);
    }
}
