/*
 * Handles the end of an audio recording started through an ActionClickListener3 session. If f on
 * the session's a3_2 owner is set, which DismissHandler does when the dialog is dismissed during
 * recording, the file is discarded. Otherwise the session's AlertDialog is dismissed and the file
 * becomes the chat's picked attachment, previewed with a visualizer player. onStateChange and
 * onStarted do nothing.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.a3_2;

import app.actions.ActionClickListener3;
import app.media2.PlaybackCompletionListener;
import app.media3.AudioVisualizerPlayer;

import app.recording.Callback;
import app.recording.RecordingListener;

import com.skd.androidrecording.visualizer.VisualizerView;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.R;

import java.io.File;

public final class RecordingCallback implements RecordingListener, Callback {
    /**
     * an instance of {@link ActionClickListener3}
     */
    public final ActionClickListener3 session;

    public RecordingCallback(ActionClickListener3 session) {
        this.session = session;
    }

    @Override
    public final void onStateChange() {
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onDownloaded(File file) {
        // The file is deleted only if it is non-null and exists, and any failure is ignored; the
        // chat is left untouched.
        if (((a3_2) session.owner).f) {
            try {
                if (file != null && file.exists()) {
                    file.delete();
                }
            } catch (Exception ignored) {
            }
        } else {
            ((AlertDialog) session.data).dismiss();
            // The Chat is read from the m field of the a3_2 owner; busy is cleared and the
            // recording becomes pickedFile.
            Chat instance = (Chat) ((a3_2) session.owner).m;
            instance.busy = false;
            instance.pickedFile = file;
            ((ImageView) instance.findViewById(R.id.contentimage)).setImageTintList(null);
            ((TextView) instance.findViewById(R.id.atatchinfo)).setText(instance.getResources().getString(R.string.message079));

            // Shows the audio playback area and hides the image and video views.
            instance.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
            instance.findViewById(R.id.contentimage).setVisibility(View.GONE);
            instance.findViewById(R.id.audioplayback).setVisibility(View.VISIBLE);
            instance.findViewById(R.id.videoplayer).setVisibility(View.GONE);

            // The previous player is released before a new AudioVisualizerPlayer loads the file.
            // The completion listener and the play button's listener are attached only after the
            // source is loaded.
            instance.releasePlayer();
            VisualizerView visualizerView = instance.findViewById(R.id.visualizerView);
            instance.setupVisualizer(visualizerView);
            instance.mediaPlayer = new AudioVisualizerPlayer(instance, visualizerView, new ChatActionListener(instance, (0)));
            instance.mediaPlayer.loadSource(file.getAbsolutePath());
            instance.mediaPlayer.getMediaPlayer().setOnCompletionListener(new PlaybackCompletionListener(instance, 0 + 2));
            AudioVisualizerPlayer mediaPlayer = instance.mediaPlayer;
            if (mediaPlayer != null) {
                instance.updateMediaTime(mediaPlayer);
                instance.findViewById(R.id.playaudio).setOnClickListener(new ChatClickListener2(instance, (0)));
            }
        }
    }
}
