package app.live.player;

import android.app.Activity;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import h2.h_2;
import h2.l0_2;

import app.callbacks2.CallbackDispatcher;
import app.callbacks2.PlayerListener;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BasePresenter;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import p2.g0_2;
import p2.i_2;
import p2.q_2;
import p2.r_2;

import g3.d_2;

import conversation.ConversationHolder;

public final class LivePlayPresenter extends BasePresenter {

    public r_2 player;
    public JSONObject config;

    /**
     * Sent unchanged in the request when never assigned.
     */
    public String channelId = "";

    public LivePlayPresenter() {
        // The holder is created but not kept
        new ConversationHolder(this, 1);
    }

    /**
     * With no usable "StreamAdress", or no player view, no player is built and player stays null.
     * Missing numeric keys fall back to 300, 1000 and scale mode 1.
     */
    @Override
    public final void onStart() {
        String streamUrl;

        try {
            streamUrl = config.getString("StreamAdress");
        } catch (JSONException e1) {
            e1.printStackTrace();
            streamUrl = "";
        }

        if (streamUrl.equals("")) return;

        int bufferTime;
        try {
            bufferTime = config.getInt("buffertime");
        } catch (JSONException e) {
            e.printStackTrace();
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

        // Assumes the attached view is a PlayActivity; any other view throws ClassCastException.
        PlayerView playerView = ((PlayActivity) mView).playerView;
        if (playerView == null) return;

        // 0 fills, 2 zooms; 1 and any unknown value fit.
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
        // exceeds bufferTime.
        int bufferForPlaybackMs = Math.max(150, bufferTime / 2);
        int bufferForPlaybackAfterRebufferMs = Math.max(150, bufferTime / 2);

        // Checks that the buffer values are consistent with each other
        i_2.a("bufferForPlaybackMs", bufferForPlaybackMs, 0, "0");
        i_2.a("bufferForPlaybackAfterRebufferMs", bufferForPlaybackAfterRebufferMs, 0, "0");
        i_2.a("minBufferMs", bufferTime, bufferForPlaybackMs, "bufferForPlaybackMs");
        i_2.a("minBufferMs", bufferTime, bufferForPlaybackAfterRebufferMs, "bufferForPlaybackAfterRebufferMs");
        i_2.a("maxBufferMs", maxBufferTime, bufferTime, "minBufferMs");

        i_2 config = new i_2(new d_2(), bufferTime, maxBufferTime,
                bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);

        q_2 builder = new q_2(mContext);
        builder.b(config);
        player = builder.a();

        playerView.setPlayer(player);
        ((h_2) player).r(l0_2.a(streamUrl));
        ((g0_2) player).l.a(new PlayerListener(this, 2));
        ((g0_2) player).Q();
        ((h_2) player).j();
    }

    /**
     * Requests only while the activity is alive and a player exists; a destroyed presenter has
     * player set to null.
     */
    public final void loadChannelPlay() {
        if (mContext == null) return;

        if (((Activity) mContext).isDestroyed()) return;

        if (((Activity) mContext).isFinishing()) return;

        if (player == null) return;

        Activity activity = (Activity) mContext;
        String baseUrl = SocketManager.NOT_HAND_SHAKED;
        ApiRequest request = new ApiRequest(activity, "App", "GetLiveChannelPlay");
        request.addParam("Channel_id", channelId);
        request.send(new CallbackDispatcher(this, 20));
    }

    @Override
    public final void onDestroy() {
        // Each release step has its own try, so a failure in the first still runs the second.
        if (player != null) {
            try {
                ((g0_2) player).b0();
            } catch (Exception ignored) {
            }
            try {
                ((g0_2) player).R();
            } catch (Exception ignored) {
            }
            // Nulling stops later loadChannelPlay calls and makes a repeated onDestroy a no-op.
            player = null;
        }
        // Runs after the player is released.
        super.onDestroy();
    }
}
