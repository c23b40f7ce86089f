/*
 * Plays audio through a held MediaPlayer while feeding its output to a VisualizerView and exposing
 * playback to a MediaController. The constructor registers this object as the player's prepared
 * and completion listener and attaches a Visualizer to the player's audio session. It also adds a
 * one-shot global layout listener on the view and builds a controller that calls back into the
 * MediaPlayerControl methods. The flags prepared and layoutReady are shared by onPrepared and
 * onGlobalLayout, and playbackListener.onReady runs from whichever of the two happens second.
 */
package app.media3;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.view.ViewTreeObserver;
import android.widget.MediaController;

import com.skd.androidrecording.visualizer.VisualizerView;

import app.media2.PlaybackCompletionListener;
import common.MediaPlayerHolder;
import playback.PlaybackCallback;
import visualizer.VisualizerListener;

public final class AudioVisualizerPlayer
    implements ViewTreeObserver.OnGlobalLayoutListener, MediaPlayer.OnPreparedListener,
    MediaController.MediaPlayerControl, MediaPlayer.OnCompletionListener {
  /**
   * Source of the MediaPlayer returned by getMediaPlayer; seekTo goes through this holder rather
   * than through the player directly.
   */
  public final MediaPlayerHolder playerHolder = new MediaPlayerHolder(28);
  public VisualizerView visualizerView;
  public MediaController mediaController;
  public boolean prepared;
  public boolean layoutReady;
  public PlaybackCallback playbackListener;
  private MediaPlayer.OnCompletionListener visualizerCompletionListener;

  public AudioVisualizerPlayer(Context context, VisualizerView visualizerView,
                               PlaybackCallback playbackListener) {
    getMediaPlayer().setOnPreparedListener(this);
    getMediaPlayer().setOnCompletionListener(this);

    this.visualizerView = visualizerView;
    MediaPlayer mediaPlayer = getMediaPlayer();
    if (mediaPlayer == null) {
      throw new NullPointerException("Cannot link to null MediaPlayer");
    }
    // Attach a visualizer to the player's audio session
    try {
      // Index 1 of getCaptureSizeRange is the largest capture size. Any exception here is
      // swallowed. If the Visualizer cannot be created, visualizerView.t is left as it was, so the
      // null check below may skip capture setup.
      Visualizer newVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
      visualizerView.t = newVisualizer;
      newVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
    } catch (Exception ignored) {
    }
    VisualizerListener captureListener = new VisualizerListener(visualizerView);
    Visualizer visualizer = visualizerView.t;
    if (visualizer != null) {
      // Captures at half the maximum rate and requests both waveform and FFT data, which
      // VisualizerListener receives.
      visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
      visualizerView.t.setEnabled(true);
    }
    visualizerCompletionListener = new PlaybackCompletionListener(visualizerView, 1);
    this.visualizerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    mediaController = new MediaController(context);
    mediaController.setMediaPlayer(this);
    mediaController.setAnchorView(visualizerView);
    this.playbackListener = playbackListener;
  }

  public MediaPlayer getMediaPlayer() {
    return (MediaPlayer) playerHolder.player;
  }

  public void loadSource(String path) {
    try {
      getMediaPlayer().reset();
      getMediaPlayer().setDataSource(path);
      // Preparation runs asynchronously and onPrepared sets prepared later; any failure in these
      // three steps is only printed.
      getMediaPlayer().prepareAsync();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onCompletion(MediaPlayer mp) {
    if (visualizerCompletionListener != null) {
      visualizerCompletionListener.onCompletion(mp);
    }
    // Rewinds after the completion listener has run, so the next start plays from the beginning.
    seekTo(0);
  }

  @Override
  public void onGlobalLayout() {
    // Only the first layout pass is needed, so the listener removes itself.
    visualizerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    layoutReady = true;
    if (prepared) {
      playbackListener.onReady();
    }
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    prepared = true;
    if (layoutReady) {
      playbackListener.onReady();
    }
  }

  @Override
  public int getAudioSessionId() {
    return 0;
  }

  @Override
  public int getBufferPercentage() {
    return 0;
  }

  @Override
  public int getCurrentPosition() {
    return getMediaPlayer().getCurrentPosition();
  }

  @Override
  public int getDuration() {
    return getMediaPlayer().getDuration();
  }

  @Override
  public boolean isPlaying() {
    return getMediaPlayer().isPlaying();
  }

  /**
   * The controller is told pause and both seek directions are always allowed.
   */
  @Override
  public boolean canPause() {
    return true;
  }

  @Override
  public boolean canSeekBackward() {
    return true;
  }

  @Override
  public boolean canSeekForward() {
    return true;
  }

  @Override
  public void pause() {
    getMediaPlayer().pause();
  }

  @Override
  public void seekTo(int position) {
    playerHolder.seekTo(position);
  }

  @Override
  public void start() {
    getMediaPlayer().start();
  }
}
