package ir.meltavel.etodplus;

import android.media.AudioTrack;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.base.BaseActivity;

import app.callbacks2.CallbackDispatcher;

import app.whiteboard.DownloadTask;
import app.whiteboard.PlaybackView;

import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays a recorded whiteboard session fetched from the "Adress" value in the Params extra.
 */
public class WBPlayer extends BaseActivity {
  public PlaybackView player;
  public DownloadTask download;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wbplayer);
    LinearLayout wbpHolder = (LinearLayout) findViewById(R.id.wbpholder);
    player = new PlaybackView(this, new CallbackDispatcher(this, 16));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    wbpHolder.addView(player, params);
    JSONObject inf = new JSONObject();
    if(getIntent().getExtras()!=null){
      String result = getIntent().getExtras().getString("Params", "{}");
      try {
        // Invalid JSON leaves inf empty, which has no "Adress", so the screen finishes below.
        inf=new JSONObject(result);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if(inf.has("Adress")){
      try {
        String videoFileAdress=inf.getString("Adress");
        PlaybackView player = this.player;
        // The download runs as a task, and startLoading() is called right after without waiting for it.
        download = new DownloadTask(player);
        download.execute(new String[]{videoFileAdress});
        player.startLoading();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }else{
      // Without an address there is nothing to play.
      finish();
    }
  }

  @Override
  public final void onDestroy() {
    // release the audio, thread, bitmaps and timer of the player
    PlaybackView player = this.player;
    AudioTrack audioTrack = player.audioTrack;
    // These steps run only when an audio track exists; the download and the spinner are stopped
    // after them in any case.
    if (audioTrack != null) {
      audioTrack.stop();
      // Stopped before release, then nulled so it is not used again.
      player.audioTrack.release();
      player.audioTrack = null;
      Thread playThread = player.playThread;
      if (playThread != null) {
        // Only requests an interrupt. The thread is not joined.
        playThread.interrupt();
      }
      player.playThread = null;
      // No picture has been shown yet when the screen closes before the first one is decoded.
      if (player.currentBitmap != null) {
        player.currentBitmap.recycle();
      }
      player.currentBitmap = null;
      Vector chunks = player.chunks;
      chunks.clear();
      player.loadingBitmap.recycle();
      player.loadingBitmap = null;
      Timer timer = player.chunkTimer;
      if (timer != null) {
        timer.cancel();
      }
      player.chunkTimer = null;
    }
    if (download != null) {
      download.cancel(true);
    }
    Timer spinner = player.animationTimer;
    if (spinner != null) {
      spinner.cancel();
    }
    player.animationTimer = null;
    super.onDestroy();
  }
}
