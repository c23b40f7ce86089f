package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.clickDialogButton;
import static ir.meltavel.etodplus.StandIn.dialogTexts;
import static ir.meltavel.etodplus.StandIn.next;
import static ir.meltavel.etodplus.StandIn.texts;
import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import app.callbacks2.ResultCallback2;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** The network layer against the stand-in: a dropped session, a stopped server and an upload. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private SharedPreferences session;

    @Before
    public void prefs() {
        session = RuntimeEnvironment.getApplication().getSharedPreferences("EtoudPlus", 0);
    }

    @Test
    public void aDroppedSessionClearsTheTokenAndAsksForSignIn() throws Exception {
        StandIn.connect();
        session.edit().putString("Token", StandIn.server.newToken("101")).commit();
        StandIn.server.dropTokens();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> dialogTexts().contains("خطا در احراز هویت"));
        assertEquals("", session.getString("Token", null));
        clickDialogButton(home.getString(R.string.message050));
        next(home, Login.class);
    }

    @Test
    public void aRequestToAStoppedServerFailsWithTheConnectionErrorItsCallerRetriesOn() throws Exception {
        StandInServer shared = StandIn.server;
        String seed;
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StandIn.server = new StandInServer(seed, 2);
        try {
            StandIn.connect();
            session.edit().putString("Token", StandIn.server.newToken("101")).commit();
            StandIn.server.close();
            Application app = RuntimeEnvironment.getApplication();
            SocketManager link = SocketManager.GetConnection(null, app);
            SharedPreferences brokerSetting = app.getSharedPreferences(MediaUtils.getReleaseName(app) + "BrokerSetting", 0);
            Field waiting = SocketManager.class.getDeclaredField("WaitingBroker");
            waiting.setAccessible(true);
            // The link notices the close, drops the kept server and gives up on the broker before
            // the screen asks.
            waitFor(() -> {
                try {
                    return link.socket == null && link.brokerSocket == null && !(boolean) waiting.get(link)
                            && brokerSetting.getString("Setting", "").isEmpty();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
            CurrentExams exams = Robolectric.buildActivity(CurrentExams.class).setup().get();
            waitFor(() -> texts(exams.getWindow().getDecorView()).contains("تلاش دوباره"));
            assertTrue(texts(exams.getWindow().getDecorView()).contains("خطا در دریافت اطلاعات"));
        } finally {
            StandIn.server.close();
            StandIn.server = shared;
        }
    }

    @Test
    public void anUploadIsServedBackFromTheFileHost() throws Exception {
        StandIn.connect();
        session.edit().putString("Token", StandIn.server.newToken("101")).commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        byte[] data = "تصویر آزمایشی".getBytes(StandardCharsets.UTF_8);
        AtomicReference<String> result = new AtomicReference<>();
        MediaUtils.UploadFile(home, data, new ResultCallback2() {
            @Override
            public void onPathReady(String path) {
                result.set(path);
            }

            @Override
            public void onError(String message) {
                result.set("error " + message);
            }
        });
        waitFor(() -> result.get() != null);
        assertArrayEquals(data, StandIn.server.storedFile(result.get()));
        HttpURLConnection http = (HttpURLConnection) new URL(MediaUtils.resolveUrl(result.get())).openConnection();
        try (InputStream in = http.getInputStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }
}
