/*
 * Stand-in for the video cropper view com.rizwan.videocropper...videoCropper, a library the Maven
 * registry lacks. The app's handlers (app.media2) use its fields videoView, playButton, handler,
 * videoUri, startPosition, endPosition, selectedDuration (milliseconds), setPlaybackActive and
 * the static handleSeekProgress, handleSeekStop, handleRangeChanged, handleValueChanged and
 * getTrimDestination. The view: the video (videoUri) with a play button over it, a position bar
 * and a start and an end bar that choose the part to keep. While playing, message 2 on handler
 * moves the position bar every 100 ms and stops at the end of the selection.
 */
package com.rizwan.videocropper.interfaces.interfaces;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Locale;

public class videoCropper extends FrameLayout {
    static final int PROGRESS = 2;

    public final VideoView videoView;
    public final ImageView playButton;
    public final Handler handler;
    public Uri videoUri;
    public int startPosition;
    public int endPosition;
    public int selectedDuration;
    private final SeekBar position;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView range;
    private int duration;
    private boolean playing;

    public videoCropper(Context context) {
        this(context, null);
    }

    public videoCropper(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout stage = new FrameLayout(context);
        videoView = new VideoView(context);
        stage.addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        stage.addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        column.addView(stage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        position = new SeekBar(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        range = new TextView(context);
        range.setGravity(Gravity.CENTER);
        column.addView(position);
        column.addView(startBar);
        column.addView(endBar);
        column.addView(range);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startBar.setMax(100);
        endBar.setMax(100);
        endBar.setProgress(100);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != PROGRESS) return;
                int now = videoView.getCurrentPosition();
                position.setProgress(now);
                if (endPosition > 0 && now >= endPosition) {
                    setPlaybackActive(false);
                    videoView.seekTo(startPosition);
                    return;
                }
                sendEmptyMessageDelayed(PROGRESS, 100);
            }
        };
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaybackActive(!playing);
            }
        });
        position.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                handleSeekProgress(videoCropper.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                setPlaybackActive(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handleSeekStop(videoCropper.this, seekBar);
            }
        });
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) handleRangeChanged(videoCropper.this, seekBar == startBar ? 0 : 1, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handleValueChanged(videoCropper.this, seekBar == startBar ? 0 : 1);
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
    }

    private void load() {
        if (duration > 0 || videoUri == null) return;
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(mp -> {
            duration = mp.getDuration();
            position.setMax(duration);
            if (endPosition <= 0 || endPosition > duration) endPosition = duration;
            selectedDuration = endPosition - startPosition;
            showRange();
        });
    }

    /** Plays (true) or pauses (false) the video; the play button shows while paused. */
    public void setPlaybackActive(boolean active) {
        load();
        playing = active;
        handler.removeMessages(PROGRESS);
        if (active) {
            if (videoView.getCurrentPosition() < startPosition || (endPosition > 0 && videoView.getCurrentPosition() >= endPosition))
                videoView.seekTo(startPosition);
            videoView.start();
            playButton.setVisibility(GONE);
            handler.sendEmptyMessage(PROGRESS);
        } else {
            videoView.pause();
            playButton.setVisibility(VISIBLE);
        }
    }

    private void showRange() {
        range.setText(time(startPosition) + " - " + time(endPosition) + "  (" + time(selectedDuration) + ")");
    }

    private static String time(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The user moved the position bar: the video follows it. */
    public static void handleSeekProgress(videoCropper cropper, int progress, boolean fromUser) {
        if (fromUser) cropper.videoView.seekTo(progress);
    }

    /** The user let go of the position bar: the position is kept inside the selection. */
    public static void handleSeekStop(videoCropper cropper, SeekBar seekBar) {
        int at = Math.max(cropper.startPosition, seekBar.getProgress());
        if (cropper.endPosition > 0) at = Math.min(cropper.endPosition, at);
        cropper.videoView.seekTo(at);
    }

    /** Key 0 moves the start, any other key the end, to offset percent (0-100) of the video. */
    public static void handleRangeChanged(videoCropper cropper, int key, float offset) {
        cropper.load();
        int at = Math.round(cropper.duration * Math.max(0f, Math.min(100f, offset)) / 100f);
        if (key == 0) cropper.startPosition = Math.min(at, cropper.endPosition);
        else cropper.endPosition = Math.max(at, cropper.startPosition);
        cropper.selectedDuration = cropper.endPosition - cropper.startPosition;
        cropper.videoView.seekTo(key == 0 ? cropper.startPosition : cropper.endPosition);
        cropper.showRange();
    }

    /** The user finished moving a range bar: playback stops at the new start. */
    public static void handleValueChanged(videoCropper cropper, int key) {
        cropper.setPlaybackActive(false);
        cropper.videoView.seekTo(cropper.startPosition);
        cropper.showRange();
    }

    /** The file the trimmed video is written to, beside the app's cache. */
    public static String getTrimDestination(videoCropper cropper) {
        File dir = new File(cropper.getContext().getCacheDir(), "trimmed");
        dir.mkdirs();
        return new File(dir, "trim_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
