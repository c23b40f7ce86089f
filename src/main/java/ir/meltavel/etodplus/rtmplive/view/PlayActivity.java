package ir.meltavel.etodplus.rtmplive.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.Image;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.nodemedia.NodeCameraView;
import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePublisher;

import app.actions.LiveChatAdapter;
import app.callbacks2.CallbackHub;
import app.camera2.PermissionRequest;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.live.handlers.ChatUpdateTask;
import app.live.handlers.ClickHandler;
import app.live.handlers.LiveInvitationTask;
import app.live.handlers.MicMuteTask;
import app.live.handlers.PlayDataCallback;
import app.live.handlers.StopStreamTask;
import app.live.handlers.WhiteboardFitTask;
import app.live.player.LivePlayPresenter;
import app.live.player.LivePlayView;
import app.whiteboard.BitmapPreviewView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BaseActivity;
import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BasePresenter;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live viewer (extra "ChannelID"): plays the channel's stream (LivePlayPresenter), shows the
 * live chat and the teacher's whiteboard, sends chat messages and a request to speak, and, when
 * the teacher invites the viewer, publishes the viewer's camera on an alternate channel.
 */
public class PlayActivity extends BaseActivity implements LivePlayView {

    public static PlayActivity instance = null;

    public String channelId = "";
    public AudioManager audioManager;
    public PlayerView playerView;
    public ViewGroup playerContainer;
    public View footer;
    public ExoPlayer player;
    public ExoPlayer altPlayer;
    public float volume = 1.0f;
    public NodePlayer nodePlayer;
    public NodePublisher publisher;
    public NodeCameraView cameraPreview;
    public boolean flashOn = false;

    public final Vector<JSONObject> chatMessages = new Vector<>();
    public RecyclerView chatList;
    public LiveChatAdapter chatAdapter;
    public LinearLayoutManager chatLayoutManager;
    public EditText chatInput;
    public BitmapPreviewView whiteboardView;

    /**
     * The pending invitation to speak: its dialog, the seconds it stays open (countdown counts
     * them down) and its timer.
     */
    public Dialog invitationDialog;
    public Timer invitationTimer;
    public int invitationTimeout = 30;
    public int countdown = 30;
    public int invitedChannelIndex = 0;
    public long lastThumbnailTime = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    public final BasePresenter providePresenter() {
        return new LivePlayPresenter();
    }

    @Override
    public final void initView(Bundle savedInstanceState) {
        instance = this;
        if (getIntent().getExtras() != null) {
            channelId = getIntent().getExtras().getString("ChannelID", "");
        }
        ((LivePlayPresenter) mPresenter).channelId = channelId;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        playerView = findViewById(R.id.playerview);
        playerContainer = findViewById(R.id.playercontainer);
        footer = findViewById(R.id.footer);
        cameraPreview = findViewById(R.id.push_surface);
        chatInput = findViewById(R.id.chattext);

        whiteboardView = new BitmapPreviewView(this);
        ((FrameLayout) findViewById(R.id.whiteboard)).addView(whiteboardView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.sendchat).setOnClickListener(new ClickHandler(this, 1));
        findViewById(R.id.requestlive).setOnClickListener(new ClickHandler(this, 0));
        findViewById(R.id.closeplay).setOnClickListener(v -> finish());
    }

    /**
     * Camera and microphone are asked for first (the viewer may be invited to speak); the
     * channel is loaded once they are answered.
     */
    @Override
    public final void initPresenter() {
        new PermissionRequest(this).permissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO").request(new PlayDataCallback(this));
    }

    @Override
    public final void onPresenterReady() {
        Object presenterPlayer = ((LivePlayPresenter) mPresenter).player;
        if (presenterPlayer instanceof ExoPlayer) {
            player = (ExoPlayer) presenterPlayer;
        }
    }

    /**
     * Asks the server for the channel (stream address, settings, chats, whiteboard);
     * PlayDataCallback builds the screen from the reply.
     */
    public final void startPlayback() {
        ApiRequest request = new ApiRequest(this, "App", "GetLiveChannelPlay");
        request.addParam("Channel_id", channelId);
        request.send(new PlayDataCallback(this));
    }

    /**
     * Drops the current player and loads the channel again.
     */
    public final void restartPlayback() {
        LivePlayPresenter presenter = (LivePlayPresenter) mPresenter;
        if (presenter != null && presenter.player != null) {
            presenter.onDestroy();
        }
        mPresenter = new LivePlayPresenter();
        ((LivePlayPresenter) mPresenter).channelId = channelId;
        startPlayback();
    }

    /**
     * Shows the player again after the viewer's own camera was on screen.
     */
    public final void refreshLayout() {
        findViewById(R.id.pushholder).setVisibility(View.GONE);
        findViewById(R.id.push_surface).setVisibility(View.GONE);
        findViewById(R.id.closepusher).setVisibility(View.GONE);
        findViewById(R.id.mutesound).setVisibility(View.GONE);
        playerContainer.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
    }

    /**
     * A push for this channel: chat messages, whiteboard images and settings, chat on/off, the
     * viewer's microphone, an invitation to speak, another channel to watch, the end of the
     * viewer's broadcast. Returns whether it was for this screen.
     */
    public final boolean handleLiveEvent(JSONObject event) {
        if (!event.optString("Channel_id", channelId).equals(channelId)) {
            return false;
        }
        switch (event.optString("Type")) {
            case "LiveChat":
                runOnUiThread(new ChatUpdateTask(this, event, 2));
                return true;
            case "WhiteBoardImage":
                runOnUiThread(new ChatUpdateTask(this, event, 1));
                return true;
            case "WhiteBoard":
                runOnUiThread(new WhiteboardFitTask(this, event.optBoolean("Fit", true), event.optBoolean("Enable", true)));
                return true;
            case "ChatStatus":
                runOnUiThread(new MicMuteTask(this, event.optBoolean("Enable", true), 1));
                return true;
            case "AltSelfMute":
                runOnUiThread(new MicMuteTask(this, event.optBoolean("Enable", true), 0));
                return true;
            case "Invite":
                invitationTimeout = event.optInt("Timeout", 30);
                countdown = invitationTimeout;
                runOnUiThread(new LiveInvitationTask(this, Math.max(1, invitationTimeout), channelId,
                        event.optBoolean("Video", false), event.optBoolean("Audio", true), event));
                return true;
            case "CancelInvite":
            case "StopStreaming":
                runOnUiThread(new StopStreamTask(this, 1));
                return true;
            case "AltChannel":
                runOnUiThread(new ChatUpdateTask(this, event, 0));
                return true;
            case "AltChannelClosed":
                runOnUiThread(new StopStreamTask(this, 0));
                return true;
            case "Finished":
                runOnUiThread(this::finish);
                return true;
            default:
                return false;
        }
    }

    /**
     * Plays another channel's reply (GetLiveChannelPlay) in place of the current stream.
     */
    public static void openStream(PlayActivity activity, JSONObject response) {
        try {
            LivePlayPresenter presenter = (LivePlayPresenter) activity.mPresenter;
            presenter.onDestroy();
            LivePlayPresenter next = new LivePlayPresenter();
            next.channelId = activity.channelId;
            next.config = response.has("Settings") ? response.getJSONObject("Settings") : new JSONObject();
            next.config.put("StreamAdress", response.getString("Url"));
            activity.mPresenter = next;
            next.initPresenter(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a second channel (another speaker) in the small player {Url}.
     */
    public static void openAltChannel(PlayActivity activity, JSONObject altChannel) {
        try {
            String url = altChannel.getString("Url");
            if (activity.altPlayer != null) {
                activity.altPlayer.release();
            }
            activity.altPlayer = new ExoPlayer.Builder(activity).build();
            PlayerView altView = activity.findViewById(R.id.altplay_surface);
            altView.setPlayer(activity.altPlayer);
            activity.altPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
            activity.altPlayer.prepare();
            activity.altPlayer.play();
            activity.findViewById(R.id.playholder).setVisibility(View.VISIBLE);
            altView.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The invitation was accepted: takes the alternate channel and publishes the camera to it
     * (CallbackHub builds the publisher from the reply's LiveUrl and payload's settings).
     */
    public static void startAltChannel(PlayActivity activity, String altChannelId, JSONObject payload) {
        JSONObject params = new JSONObject();
        try {
            params.put("Channel_id", altChannelId);
            params.put("ParentChannel_id", activity.channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, activity, new CallbackHub(activity, 0, payload), "App", "GrabLiveChannel", params);
    }

    /**
     * The viewer's camera is live: the main player is muted and the microphone status shown.
     */
    public static void onPushStarted(PlayActivity activity) {
        activity.volume = activity.player != null ? activity.player.getVolume() : 1.0f;
        if (activity.player != null) {
            activity.player.setVolume(0f);
        }
        activity.findViewById(R.id.closepusher).setVisibility(View.VISIBLE);
        ((TextView) activity.findViewById(R.id.micstatus)).setText(activity.getResources().getString(R.string.message162));
    }

    /**
     * The viewer's broadcast ended: the player gets its sound back.
     */
    public final void onPushStopped() {
        if (player != null) {
            player.setVolume(volume);
        }
        refreshLayout();
    }

    public static Context getActivityContext(PlayActivity activity) {
        return activity;
    }

    /**
     * The presenter, under the names its callers use.
     */
    public static BasePresenter presenterForInit(PlayActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter presenterForReset(PlayActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter presenterForSettings(PlayActivity activity) {
        return activity.mPresenter;
    }

    public static BasePresenter presenterForStream(PlayActivity activity) {
        return activity.mPresenter;
    }

    /**
     * A YUV_420_888 camera image as NV21 bytes (Y plane, then V and U interleaved).
     */
    public static ByteBuffer imageToBuffer(PlayActivity activity, Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        int pos = 0;
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[pos++] = y.get(row * yRowStride + col);
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = v.get(index);
                nv21[pos++] = u.get(index);
            }
        }
        return ByteBuffer.wrap(nv21);
    }

    @Override
    public final boolean hasSwipeFinish() {
        return false;
    }

    @Override
    public final void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        if (invitationTimer != null) {
            invitationTimer.cancel();
            invitationTimer = null;
        }
        if (invitationDialog != null) {
            invitationDialog.dismiss();
            invitationDialog = null;
        }
        if (altPlayer != null) {
            altPlayer.release();
            altPlayer = null;
        }
        if (publisher != null) {
            try {
                publisher.stop();
                publisher.release();
            } catch (Exception ignored) {
            }
            publisher = null;
        }
        super.onDestroy();
    }
}
