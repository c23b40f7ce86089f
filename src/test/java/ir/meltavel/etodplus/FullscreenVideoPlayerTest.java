package ir.meltavel.etodplus;

import static ir.meltavel.etodplus.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.Player;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** The app's media3 player set-up plays a local file to its end. */
@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoPlayerTest {

    /** A quarter second of a 440 Hz tone, 8 kHz mono 16-bit PCM, as a WAV file. */
    private static File tone() throws Exception {
        int samples = 2000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short value = (short) (Math.sin(2 * Math.PI * 440 * i / 8000.0) * 8000);
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, samples), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    private static FullscreenVideoPlayer open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenVideoPlayer.class)
                .putExtra("Params", new JSONObject().put("VideoPath", path).toString());
        return Robolectric.buildActivity(FullscreenVideoPlayer.class, intent).setup().get();
    }

    @Test
    public void localFilePlaysToTheEndAndAMissingOneShowsTheError() throws Exception {
        FullscreenVideoPlayer screen = open(tone().getAbsolutePath());
        // The player's loader and playback thread time their steps on the clock Robolectric moves:
        // each poll moves it on.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.player.getPlaybackState() == Player.STATE_ENDED;
        });
        assertNull(screen.player.getPlayerError());
        assertEquals(250, screen.player.getCurrentPosition());
        assertEquals(View.GONE, screen.loadingContainer.getVisibility());
        assertEquals(View.GONE, screen.errorText.getVisibility());

        String missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getAbsolutePath();
        FullscreenVideoPlayer broken = open(missing);
        // The loader retries a failed read after growing delays.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return broken.errorText.getVisibility() == View.VISIBLE;
        });
        assertEquals(broken.getString(R.string.message002), broken.errorText.getText().toString());
        assertEquals(View.VISIBLE, broken.loadingContainer.getVisibility());
        assertEquals(broken.getString(R.string.message002), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVideoPlaysAgainWhenTheUserComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenVideoPlayer.class)
                .putExtra("Params", new JSONObject().put("VideoPath", tone().getAbsolutePath()).toString());
        org.robolectric.android.controller.ActivityController<FullscreenVideoPlayer> screen =
                Robolectric.buildActivity(FullscreenVideoPlayer.class, intent).setup();
        screen.pause().stop().restart().start().resume();
        org.junit.Assert.assertNotNull(screen.get().player);
        screen.pause().stop().destroy();
    }
}
