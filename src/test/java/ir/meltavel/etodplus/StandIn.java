package ir.meltavel.etodplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.DatabaseHelper;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Test helper: the server stand-in, started once, and the app pointed at it through its own
 * setting (CurrentBrokerIP); the service EtoudPlus asks for is then run as the system would.
 */
public final class StandIn {
    public static StandInServer server;

    private StandIn() {
    }

    /** Clears what the app keeps in statics between two tests and the stand-in's tables, then starts the link. */
    public static StandInServer connect() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        // Each test begins from the seed's tables, whatever the tests before it wrote.
        server.reset();
        reset();
        Application app = RuntimeEnvironment.getApplication();
        // This test's database is open before any thread asks for it (one left from the test before asks with its own context).
        do {
            DatabaseHelper.instance = null;
        } while (DatabaseHelper.getInstance(app).context.getApplicationContext() != app);
        app.getSharedPreferences(MediaUtils.getReleaseName(app) + "_ServerConfigs", 0).edit()
                .putString("CurrentBrokerIP", server.brokerUrl()).commit();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NetworkService.class, started).create().startCommand(0, 1);
        waitFor(() -> SocketManager.GetConnection(null, app).handShaked);
        return server;
    }

    private static void reset() throws Exception {
        Field instance = SocketManager.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        SocketManager old = (SocketManager) instance.get(null);
        if (old != null) {
            if (old.socket != null) {
                old.socket.off();
                old.socket.close();
            }
            instance.set(null, null);
        }
        SocketManager.Token = null;
        SocketManager.pendingRequests.clear();
        // A post still unanswered when the test before ended would stand for this test's post of the same uid.
        Chat.pendingRows.clear();
    }

    /** Runs the main looper until the condition holds (30 s at most: a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Home as the seed user sees it after signing in, once the main page has arrived. */
    public static Home home(String userId) throws Exception {
        String token = server.newToken(userId);
        RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0).edit().putString("Token", token).commit();
        // A link already signed in (another user earlier in the test) takes the new token too.
        SocketManager.Token = SocketManager.Token == null ? null : token;
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home shows the page saved by the last load first; this user's own page follows.
        waitFor(() -> home.homeData != null && userId.equals(home.homeData.optJSONArray("Profiles") == null ? null
                : home.homeData.optJSONArray("Profiles").optJSONObject(0).optString("User_id")));
        return home;
    }

    /** Clicks the view of the window that shows this text (or, when it takes no clicks, its nearest clickable parent). */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " among " + texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The next activity the app started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the button of the dialog shown last that carries this text. */
    public static void clickDialogButton(String text) {
        View button = find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text the window shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
