/*
 * Acts as an ApiCallback whose reaction is chosen by the integer type. Type 8 treats target as a
 * VirtualClass and syncs its activated flag, play/stop button, bulb image and sending holder.
 * Other types treat target as a PushTask and, on success, reveal the player panel and build a
 * fresh ExoPlayer that streams the Url from the response. The busy flag has two roles: onSuccess
 * reads it as a state, and tryAcquire and release toggle it under this object's monitor.
 */
package app.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.extractor.DefaultExtractorsFactory;

import app.etod.socket.ApiCallback;
import app.callbacks2.DispatchTask;
import app.live.handlers.PushTask;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHandler implements ApiCallback {
    /**
     * Holds a VirtualClass for type 8 and a PushTask for the other types that reach the callbacks;
     * both callbacks cast it without a check, so the target must match the type or a
     * ClassCastException is thrown.
     */
    public Object target;
    public int type;
    /**
     * Read by onSuccess as the new activated state for type 8 and as switch-holder visibility
     * otherwise, and also used as the acquire flag by tryAcquire and release.
     */
    public boolean busy;

    /**
     * Always creates type 4 with a String target, with busy taken from z.
     */
    public ActionHandler(boolean z, String str) {
        this.type = 4;
        this.busy = z;
        this.target = str;
    }

    public ActionHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    public ActionHandler(int i, Object obj, boolean z) {
        this.type = i;
        this.target = obj;
        this.busy = z;
    }

    /**
     * Unlike tryAcquire, this does not call notifyAll.
     */
    public final synchronized void release() {
        this.busy = false;
    }

    /**
     * Test-and-set under this object's lock: returns false with no change if busy is already true,
     * otherwise sets it, wakes threads waiting on this monitor and returns true. Two calls in a
     * row give true, then false until release runs.
     */
    public final synchronized boolean tryAcquire() {
        if (this.busy) {
            return false;
        }
        this.busy = true;
        notifyAll();
        return true;
    }

    @Override
    public final void onFailure(Context context, String str) {
        // Type 8 ignores failures; any other type shows a short toast on the PushTask's activity,
        // whatever text str carries.
        switch (this.type) {
            case 8:
                return;
            default:
                BaseActivity activity = ((PushTask) this.target).activity;
                Toast.makeText(activity, activity.getResources().getString(R.string.message161), 0).show();
                return;
        }
    }

    @Override
    public final void onSuccess(Context context, JSONObject jSONObject) {
        switch (this.type) {
            case 8:
                VirtualClass virtualClass = (VirtualClass) this.target;
                // Here busy is the state being applied, not a lock: true sets the stop icon and a
                // started message, false sets the play icon and a stopped message, and isHomework
                // picks each message text.
                boolean z = this.busy;
                virtualClass.activated = z;
                ImageButton imageButton = (ImageButton) virtualClass.findViewById(R.id.playstop);
                if (z) {
                    imageButton.setImageResource(R.drawable.ic_stopcircle);
                    String string = ((VirtualClass) this.target).isHomework ? "\u062a\u06a9\u0644\u06cc\u0641 \u0634\u0631\u0648\u0639 \u0634\u062f" : "\u06a9\u0644\u0627\u0633 \u0634\u0631\u0648\u0639 \u0634\u062f";
                    Toast.makeText((VirtualClass) this.target, string, 0).show();
                } else {
                    imageButton.setImageResource(R.drawable.ic_playcircle);
                    String string2 = ((VirtualClass) this.target).isHomework ? "\u062a\u06a9\u0644\u06cc\u0641 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f" : "\u06a9\u0644\u0627\u0633 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f";
                    Toast.makeText((VirtualClass) this.target, string2, 0).show();
                }
                // Reads activated back after the assignment above, so the bulb always matches the
                // button; the sending holder is shown (0) or hidden (8) only for homework whose
                // sending is not hidden.
                VirtualClass virtualClass2 = (VirtualClass) this.target;
                boolean z2 = virtualClass2.activated;
                ImageView imageView = (ImageView) virtualClass2.findViewById(R.id.bulp);
                if (z2) {
                    imageView.setImageResource(R.drawable.ic_light_bulb_on);
                    VirtualClass virtualClass3 = (VirtualClass) this.target;
                    if (virtualClass3.isHomework && !virtualClass3.sendingHidden) {
                        virtualClass3.findViewById(R.id.sendingholder).setVisibility(0);
                        return;
                    }
                    return;
                }
                imageView.setImageResource(R.drawable.ic_light_bulb_off);
                VirtualClass virtualClass4 = (VirtualClass) this.target;
                if (virtualClass4.isHomework && !virtualClass4.sendingHidden) {
                    virtualClass4.findViewById(R.id.sendingholder).setVisibility(8);
                    return;
                }
                return;
            default:
                try {
                    // Thumb and EventTitle come from the PushTask's own data, not the response, so
                    // a missing key throws JSONException before any view changes.
                    JSONObject data = ((PushTask) this.target).data;
                    String thumb = data.getString("Thumb");
                    String eventTitle = data.getString("EventTitle");
                    ((PushTask) this.target).activity.findViewById(R.id.playholder).setVisibility(0);
                    ((PushTask) this.target).activity.playerVisible = true;
                    ((PushTask) this.target).activity.findViewById(R.id.playerseconds).setVisibility(8);
                    MediaUtils.loadImage(((PushTask) this.target).activity, thumb, (ImageView) ((PushTask) this.target).activity.findViewById(R.id.playerimage), false);
                    ((TextView) ((PushTask) this.target).activity.findViewById(R.id.playername)).setText(eventTitle);
                    ((PushTask) this.target).activity.findViewById(R.id.play_surface).setVisibility(0);
                    ((PushTask) this.target).data.getInt("Width");
                    ((PushTask) this.target).data.getInt("Height");
                    ((PushTask) this.target).activity.pushing = false;
                    ((PushTask) this.target).activity.playerSwitch.setOn(true);
                    ((PushTask) this.target).activity.pushSwitch.setOn(false);
                    // busy decides whether the switch holder is visible (0) or gone (8).
                    if (this.busy) {
                        ((PushTask) this.target).activity.findViewById(R.id.switchholder).setVisibility(0);
                    } else {
                        ((PushTask) this.target).activity.findViewById(R.id.switchholder).setVisibility(8);
                    }
                    // Runs on the main looper 1500 ms later with this handler and code 9; it is
                    // queued before Url is read, so it still runs if that read fails.
                    new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask(this, 9), 1500L);
                    // If Url is missing, the catch runs after the panel and switches have changed
                    // but before the old player is released or a new one is built.
                    String url = jSONObject.getString("Url");
                    Log.i("TAGRTMP", "Result: " + url);
                    // Releases and drops any earlier player so only one ExoPlayer is tied to the
                    // activity; errors from release are ignored so that setup goes on.
                    if (((PushTask) this.target).activity.player != null) {
                        try {
                            ((PushTask) this.target).activity.player.release();
                        } catch (Exception e) {
                        }
                        ((PushTask) this.target).activity.player = null;
                    }
                    if (((PushTask) this.target).activity.player != null) {
                        ((PushTask) this.target).activity.player.release();
                    }
                    PushActivity pushActivity = ((PushTask) this.target).activity;
                    ExoPlayer.Builder builder = new ExoPlayer.Builder(((PushTask) this.target).activity);
                    // The values 250, 500, 700 and 2000 (ms) here must stay in step: min 700 is
                    // not below 250 or 500, and max 2000 is not below min.
                    DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
                    // In DefaultLoadControl order these are the minimum buffer (700), the maximum
                    // buffer (2000), the buffer needed to start playback (250) and the buffer
                    // needed to resume after a rebuffer (500).
                    builder.setLoadControl(new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(700, 2000, 250, 500).build());
                    // DefaultDataSource wraps the HTTP factory, so Url may be a network or a local
                    // URI; the extractors are the default set.
                    DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(new DefaultDataSource.Factory(((PushTask) this.target).activity, new DefaultHttpDataSource.Factory()), new DefaultExtractorsFactory());
                    builder.setMediaSourceFactory(mediaSourceFactory);
                    // Stored on the activity before it is configured, so every later call and
                    // playView use this same instance.
                    pushActivity.player = builder.build();
                    // Passing false means the player does not manage audio focus itself.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(1).setUsage(1).build();
                    ((PushTask) this.target).activity.player.setAudioAttributes(audioAttributes, false);
                    ((PushTask) this.target).activity.player.setVolume(1.0f);
                    ((PushTask) this.target).activity.playView.setPlayer(((PushTask) this.target).activity.player);
                    ((PushTask) this.target).activity.playView.setUseController(false);
                    ExoPlayer player = ((PushTask) this.target).activity.player;
                    // The order matters: the media item is set, then prepare runs, then play.
                    MediaItem mediaItem = MediaItem.fromUri(url);
                    player.setMediaItem(mediaItem);
                    ((PushTask) this.target).activity.player.prepare();
                    ExoPlayer playerImpl = ((PushTask) this.target).activity.player;
                    // Skip-silence is forced off so that silent parts of the stream are played
                    // rather than skipped.
                    if (playerImpl.getSkipSilenceEnabled()) {
                        playerImpl.setSkipSilenceEnabled(false);
                    }
                    ((PushTask) this.target).activity.player.play();
                    // Routes audio to the speaker in normal mode; failures are swallowed because
                    // playback has already started.
                    try {
                        ((PushTask) this.target).activity.audioManager.setMode(0);
                        ((PushTask) this.target).activity.audioManager.setSpeakerphoneOn(true);
                        ((PushTask) this.target).activity.audioManager.stopBluetoothSco();
                        ((PushTask) this.target).activity.audioManager.setBluetoothScoOn(false);
                        ((PushTask) this.target).activity.audioManager.setWiredHeadsetOn(false);
                    } catch (Exception e2) {
                    }
                    ((PushTask) this.target).activity.getClass();
                    ((ImageButton) ((PushTask) this.target).activity.findViewById(R.id.closeplayer)).bringToFront();
                    return;
                } catch (JSONException e3) {
                    // Only JSON errors are caught; they are logged, and the method returns with
                    // any views it already changed left as they are.
                    e3.printStackTrace();
                    return;
                }
        }
    }
}
