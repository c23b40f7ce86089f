/*
 * Builds and drives an ExoPlayer for a live stream from a JSON config, and asks the server for a
 * channel's play data. onStart reads the stream address and buffer and scale settings from config,
 * uses defaults for missing keys, sets the resize mode on the activity's PlayerView, then creates,
 * binds and starts the player. loadChannelPlay only sends its request while the activity is alive
 * and a player exists. onDestroy tears the player down, so config must be set before onStart, and
 * loadChannelPlay does nothing before onStart or after onDestroy.
 */
package app.live.player;

import android.app.Activity;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.PlayerListener;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BasePresenter;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import androidx.media3.exoplayer.upstream.DefaultAllocator;

import conversation.ConversationHolder;

public final class LivePlayPresenter extends BasePresenter {

    /**
     * Null until onStart gets past its early returns, and set back to null in onDestroy.
     */
    public ExoPlayer player;
    /**
     * Must be assigned before onStart; if it is null, the first getString throws
     * NullPointerException, which the JSONException handlers do not catch.
     */
    public JSONObject config;

    /**
     * Sent as the Channel_id parameter; an empty string is sent unchanged if it was never set.
     */
    public String channelId = "";

    public LivePlayPresenter() {
        // The holder is created but not kept
        new ConversationHolder(this, 1);
    }

    @Override
    public final void onStart() {
        String streamUrl;

        try {
            streamUrl = config.getString("StreamAdress");
        } catch (JSONException e1) {
            e1.printStackTrace();
            streamUrl = "";
        }

        // A missing or empty address ends onStart here, so no player is built and player stays
        // null.
        if (streamUrl.equals("")) return;

        int bufferTime;
        try {
            bufferTime = config.getInt("buffertime");
        } catch (JSONException e) {
            e.printStackTrace();
            // Default minimum buffer in milliseconds when the key is missing or not an int.
            bufferTime = 300;
        }

        int maxBufferTime;
        try {
            maxBufferTime = config.getInt("maxbuffertime");
        } catch (JSONException e) {
            e.printStackTrace();
            maxBufferTime = 1000;
        }

        int videoScaleMode;
        try {
            videoScaleMode = config.getInt("video_scale_mode");
        } catch (JSONException e) {
            e.printStackTrace();
            videoScaleMode = 1;
        }

        // mView must be a PlayActivity; if its playerView is not yet inflated, onStart returns
        // without building a player.
        PlayerView playerView = ((PlayActivity) mView).playerView;
        if (playerView == null) return;

        // Mode 0 fills and stretches, 2 zooms and crops, and 1 or any other value fits inside the
        // view.
        switch (videoScaleMode) {
            case 0:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case 1:
            default:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case 2:
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;
        }

        // Half of bufferTime, at least 150: 300 gives 150 and 1000 gives 500. Below 150 the result
        // is bufferTime itself.
        int bufferForPlaybackMs = Math.min(bufferTime, Math.max(150, bufferTime / 2));
        // Uses the same formula, so playback resumes after a rebuffer at the same threshold as at
        // first start.
        int bufferForPlaybackAfterRebufferMs = Math.min(bufferTime, Math.max(150, bufferTime / 2));

        // The builder checks that the buffer values are consistent with each other
        DefaultLoadControl config = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(bufferTime, maxBufferTime,
                bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs).build();

        ExoPlayer.Builder builder = new ExoPlayer.Builder(mContext);
        // This config is the local DefaultLoadControl, which shadows the JSON config field from
        // here to the end of the method.
        builder.setLoadControl(config);
        player = builder.build();

        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(streamUrl));
        // The listener is added before prepare, so errors and state changes during the first load
        // reach it.
        player.addListener(new PlayerListener(this, 2));
        player.prepare();
        player.play();
    }

    public final void loadChannelPlay() {
        if (mContext == null) return;

        // An Activity that is destroyed or finishing should not start a request whose callback
        // would touch its views.
        if (((Activity) mContext).isDestroyed()) return;

        if (((Activity) mContext).isFinishing()) return;

        if (player == null) return;

        Activity activity = (Activity) mContext;
        String baseUrl = SocketManager.NOT_HAND_SHAKED;
        ApiRequest request = new ApiRequest(activity, "App", "GetLiveChannelPlay");
        request.addParam("Channel_id", channelId);
        // The response is handled by a CallbackDispatcher with mode 20 on this presenter.
        request.send(new CallbackDispatcher(this, 20));
    }

    @Override
    public final void onDestroy() {
        if (player != null) {
            // stop and release each have their own try, so a failing stop still lets release free
            // the player's resources.
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            try {
                player.release();
            } catch (Exception ignored) {
            }
            // Clearing the field makes a later loadChannelPlay return early and lets a repeated
            // onDestroy skip this block.
            player = null;
        }
        super.onDestroy();
    }
}
