/*
 * Handles a tap on an audio item: a file already on disk is played, otherwise the button and label
 * are hidden, the progress bar is shown and a download to that file is enqueued with a
 * DownloadListener. play() drives one player shared through static MediaUtils fields. Tapping the
 * item that owns it toggles pause and resume. Tapping another item first tears down the old player
 * and resets its widgets, then binds this item's widgets and starts a new player with a one-second
 * progress timer.
 */
package app.callbacks2;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.media.MediaUtils;
import app.media2.PlaybackCompletionListener;
import app.ui.widget.ActionTask;

import com.download.library.DownloadImpl;

import ir.meltavel.etodplus.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public final class AudioItemClickListener implements View.OnClickListener {
    /**
     * the audio file
     */
    public final File file;
    /**
     * the audio play button
     */
    public final ImageButton button;
    /**
     * the audio duration text-view
     */
    public final TextView label;
    /**
     * the progress bar for audio download
     */
    public final ProgressBar progress;
    /**
     * The audio play activity
     */
    public final Activity activity;
    /**
     * The audio play url
     */
    public final String url;
    /**
     * the key identifying the current track
     */
    public final String trackKey;
    /**
     * the playback seek bar
     */
    public final SeekBar seekBar;

    /**
     * file is both the existence check and the download target; trackKey is compared with
     * MediaUtils.currentAudioHash to tell whether this item owns the shared player.
     */
    public AudioItemClickListener(File file, ImageButton button, TextView label, ProgressBar progress, Activity activity,
            String url, String trackKey, SeekBar seekBar) {
        this.file = file;
        this.button = button;
        this.label = label;
        this.progress = progress;
        this.activity = activity;
        this.url = url;
        this.trackKey = trackKey;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(View view) {
        Context context = activity;
        File localFile = file;
        // If preparing the existing file fails, play deletes it, so the next tap takes the
        // download branch instead.
        if (localFile.exists()) {
            play(localFile);
        } else {
            button.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            try {
                DownloadImpl.getInstance(context.getApplicationContext());
                // The timeout is 10 * (60 * 1000) = 600000 ms, i.e. ten minutes.
                DownloadImpl.with(context)
                        .target(localFile)
                        .setDownloadTimeOut(10 * (60 * 1_000))
                        .setUniquePath(true)
                        .setForceDownload(true)
                        .url(url)
                        .enqueue(new DownloadListener(this));
            } catch (Exception ignored) {
                // When enqueueing throws, the pre-tap layout is restored, the label gets a fixed
                // string resource and a short toast is shown.
                button.setVisibility(View.VISIBLE);
                label.setVisibility(View.VISIBLE);
                label.setText(context.getResources().getString(R.string.message002));
                progress.setVisibility(View.GONE);
                Toast.makeText(context, "خطا در دانلود فایل", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * we call this method when we want to play audio and update {@link MediaPlayer}
     *
     * @param track_path the audio file path
     */
    public final void play(File track_path) {
        boolean is_currentTrack = trackKey.equals(MediaUtils.currentAudioHash);

        // Same track with a live player: only pause or resume and swap the shared button's icon,
        // returning before any new player is built.
        if (is_currentTrack && MediaUtils.mediaPlayer != null) {
            if (MediaUtils.mediaPlayer.isPlaying()) {
                MediaUtils.mediaPlayer.pause();
                if (MediaUtils.playButton != null) {
                    MediaUtils.playButton.setImageResource(R.drawable.ic_play_button);
                }
                return;
            } else {
                MediaUtils.mediaPlayer.start();
                if (MediaUtils.playButton != null) {
                    MediaUtils.playButton.setImageResource(R.drawable.ic_pause_button);
                }
                return;
            }
        }

        // Another track holds the player: stop and release it, then reset the widgets it was bound
        // to, with the icon to play, the seek bar to 0 and the label to MediaUtils.currentTitle,
        // and cancel its progress timer.
        if (!is_currentTrack && MediaUtils.mediaPlayer != null) {
            MediaUtils.mediaPlayer.stop();
            MediaUtils.mediaPlayer.release();
            MediaUtils.mediaPlayer = null;

            if (MediaUtils.playButton != null) {
                MediaUtils.playButton.setImageResource(R.drawable.ic_play_button);
            }

            if (MediaUtils.seekBar != null) {
                MediaUtils.seekBar.setProgress(0);
            }

            if (MediaUtils.durationView != null) {
                MediaUtils.durationView.setText(MediaUtils.currentTitle);
            }

            MediaUtils.progressTimer.cancel();
            MediaUtils.progressTimer = null;

        }
        // The shared fields now point at this item's widgets, so later taps and the timer task
        // update them; when this track is current but the player is null, the bindings are kept
        // and only a new player is built.
        if (!is_currentTrack) {
            MediaUtils.currentAudioHash = trackKey;
            MediaUtils.playButton = button;
            MediaUtils.seekBar = seekBar;
            MediaUtils.durationView = label;
        }

        try {
            MediaUtils.mediaPlayer = new MediaPlayer();
            MediaUtils.mediaPlayer.setDataSource(track_path.getAbsolutePath());
            MediaUtils.mediaPlayer.prepare();
            MediaUtils.mediaPlayer.start();


            if (seekBar != null) {
                seekBar.setVisibility(View.VISIBLE);
            }

            MediaUtils.mediaPlayer.seekTo(0);

            // The label shows total duration, then " | 00:00" for elapsed time, with digits
            // converted by toArabicDigits.
            String elapsed = MediaUtils.formatMillis(MediaUtils.mediaPlayer.getDuration());
            elapsed += " | 00:00";
            label.setText(MediaUtils.toArabicDigits(elapsed));


            MediaUtils.mediaPlayer.setVolume(100, 100);

            MediaUtils.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, 0 + 3));

        } catch (IOException e) {
            // Clearing currentAudioHash makes the next tap take the fresh-start path; the file is
            // deleted so it is downloaded again, and a UiTask is posted to the UI thread.
            MediaUtils.currentAudioHash = "";
            MediaUtils.mediaPlayer.release();
            MediaUtils.mediaPlayer = null;
            e.printStackTrace();
            track_path.delete();
            UiTask task = new UiTask(this, 0 + 5);
            activity.runOnUiThread(task);
            return;
        }

        // The timer is created only after a successful start; it first fires after 1000 ms and
        // then every 1000 ms, and it is the timer a later track switch cancels.
        MediaUtils.progressTimer = new Timer();
        MediaUtils.progressTimer.schedule(new ActionTask(this, 0 + 3), 1_000, 1_000);

        button.setImageResource(R.drawable.ic_pause_button);
    }

}
