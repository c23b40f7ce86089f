/*
 * Runs the host's side of a live session: a screen that captures camera and microphone through a
 * LiveController presenter and shows a live chat, a horizontal strip of members, a whiteboard and
 * a player for another stream. initView wires views and click handlers. The initPresenter override
 * calls checkPermissionsAndStart, which asks for camera and then microphone permission. Once both
 * are granted, it reads the channel id, settings and creator from the intent, builds the chat list
 * and hands views to the presenter. Socket events and status changes are posted to the UI thread
 * as small runnables that read and write this activity's public fields. The socket room
 * "LiveChat_" plus the channel id is joined on connect and left in onDestroy.
 */
package ir.meltavel.etodplus.rtmplive.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.nodemedia.NodeCameraView;
import cn.nodemedia.NodePublisher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.media.MediaUtils;

import app.actions.LiveChatAdapter;
import app.actions.MemberListAdapter;

import ir.meltavel.etodplus.EtoudPlus;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.SecureNetwok.ConnectivityReceiver;
import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BaseActivity;
import ir.meltavel.etodplus.airship.xyz.tanwb.airship.view.BasePresenter;

import java.util.Objects;
import java.util.Timer;
import java.util.Vector;

import app.whiteboard.AnimatorEndAction;
import app.whiteboard.WhiteboardView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.media3.exoplayer.ExoPlayer;

import app.etod.socket.ApiRequest;
import socket.SocketEventListener;
import app.etod.socket.SocketManager;
import app.etod.socket.ConnectionListener;

import app.live.player.LiveController;
import app.live.player.LiveChannelView;

import dialogs.DialogUtils;

import app.live.handlers.PushClickListener;
import app.live.handlers.PushButtonListener;
import app.live.handlers.PushActivityListener;
import app.live.handlers.FadeSwapListener;
import app.live.handlers.PlayerStopTask;
import app.live.handlers.PanelSlideHandler;
import app.live.handlers.PushTask;
import app.live.handlers.QualityDialogHandler;

import app.animation.PanelAnimatorUpdate;

import app.core.DeferredAction;

import tasks.IndexedTask;

/**
 * Serves as the LiveChannelView, handles clicks for the back, camera-switch and flash buttons, and
 * receives socket connection and event callbacks; most fields are public because handler objects
 * built from this activity and an index read and change them.
 */
public class PushActivity extends BaseActivity implements LiveChannelView, View.OnClickListener, ConnectionListener, SocketEventListener {
    public WhiteboardView whiteBoard;
    public final app.whiteboard.WhiteboardConfig whiteboardConfig = new app.whiteboard.WhiteboardConfig();
    /**
     * Stays empty until checkPermissionsAndStart has both permissions; while empty,
     * handleLiveEvent rejects every event and the room name built for Join and Leave is just
     * "LiveChat_".
     */
    public String Channel_id = "";
    public boolean whiteBoardOpened = false;
    /**
     * Cleared by onMemberRemoved when it closes the list; while true, toggleSlideAnimation refuses
     * to run.
     */
    public boolean memberslistactivated = false;
    /**
     * Chooses the branch in onMemberRemoved: when true a dialog is shown, otherwise the member
     * list is closed.
     */
    public boolean splitopened = false;
    public PlayerView playView;
    public ExoPlayer player;
    public LabeledSwitch trouchListviewtoggle;
    public LabeledSwitch membervoicevoice;
    /**
     * Handed to membersAdapter in initView; it is final, so the same array object is used for the
     * activity's whole life.
     */
    public final JSONArray MembersList = new JSONArray();
    public MemberListAdapter membersAdapter;
    public boolean chatEnable = true;
    /**
     * Set in onStart and again after the settings parse in checkPermissionsAndStart, and cleared
     * first thing in onDestroy, so it is null once this screen is being torn down.
     */
    public static PushActivity instance;
    public RecyclerView livechatmessages;
    public LiveChatAdapter liveChatAdapter;
    public LinearLayoutManager linearLayoutManager;
    public AudioManager audioManager;
    public NodeCameraView nodeCameraView;
    public ImageView ImgWitch;
    public ImageView ImgFlash;
    public SlidingUpPanelLayout sliding_layout;
    /**
     * Holds the "Audio" setting (default true); when false the microphone button is disabled.
     */
    public boolean alloweddraw = true;
    /**
     * Holds the "Video" setting (default true); when false the camera button is disabled.
     */
    public boolean allowedphone = true;
    /**
     * Backing data for liveChatAdapter, created in checkPermissionsAndStart.
     */
    public final Vector dataArray = new Vector<>();
    /**
     * Written only by setupBroadcastUI; showBroadcastDialog uses it to choose between a stop
     * confirmation and the quality dialog.
     */
    public boolean broadcasting = false;
    /**
     * While empty, the share button stays hidden even after a broadcast starts.
     */
    public String ShareLink = "";
    public int rotationOrient;
    /**
     * Guards toggleSlideAnimation so two slide animations never run at once; it is set false when
     * one starts.
     */
    public boolean flash_animation_complete = true;
    /**
     * Direction of the next slide, flipped at each start: true animates 0 to -100, false animates
     * -100 to 0.
     */
    public boolean flashReverse = false;
    /**
     * Broadcast state the handlers keep: the teacher's microphone and camera buttons, the members'
     * voice, and a member's stream shown in the player (with its switches in switchholder).
     */
    public boolean microphoneOn = true;
    public boolean cameraOn = true;
    public boolean microphoneEnabled = true;
    public boolean videoEnabled = true;
    public boolean audioActive = false;
    public boolean altVoiceEnabled = false;
    public boolean playing = false;
    public boolean pushing = false;
    public boolean playerVisible = false;
    public boolean isPublishing = false;
    public LabeledSwitch liveSwitch;
    public LabeledSwitch playerSwitch;
    public LabeledSwitch pushSwitch;

    @Override
    public final void initView(Bundle savedInstanceState) {
        // Puts audio in normal mode with the speaker on; echo cancellation is only checked and
        // logged, not enabled. Any failure here is swallowed so the view wiring below still runs.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            if (AcousticEchoCanceler.isAvailable()) {
                Log.d("AEC", "AcousticEchoCanceler is available.");

            } else {
                Log.w("AEC", "AcousticEchoCanceler not available on this device.");
            }
        } catch (Exception ignored) {
        }
        // The same listener class is built with a different index for each button, so the index is
        // what tells the buttons' actions apart.
        findViewById(R.id.startbroadcast).setOnClickListener(new PushButtonListener(this, 5));
        findViewById(R.id.stopbroadcast).setOnClickListener(new PushButtonListener(this, 6));
        findViewById(R.id.share_link).setOnClickListener(new PushClickListener(this, 1));
        findViewById(R.id.share).setOnClickListener(new PushButtonListener(this, 7));
        sliding_layout = findViewById(R.id.sliding_layout);
        findViewById(R.id.upbutton).setOnClickListener(new PushButtonListener(this, 8));
        sliding_layout.addPanelSlideListener(new PanelSlideHandler(this));


        RecyclerView studetntViewList = findViewById(R.id.studentthumbs);
        LinearLayoutManager studentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        studetntViewList.setLayoutManager(studentLayoutManager);
        // The member adapter gets its own listener (index 11), the shared MembersList and this
        // activity.
        membersAdapter = new MemberListAdapter(new PushActivityListener(this, 11), MembersList, this, 0);
        studetntViewList.setHasFixedSize(true);
        studetntViewList.setAdapter(membersAdapter);
        findViewById(R.id.fading_edge_layout).setOnClickListener(new PushButtonListener(this, 9));
        findViewById(R.id.push_surface).setOnClickListener(new PushButtonListener(this, 10));
        ImageButton imgboard = findViewById(R.id.board);
        imgboard.setOnClickListener(new PushClickListener(this, 0));
        // Fallback channel id for when extras exist but lack "Channel_id". With no extras at all,
        // finish() is called, but it only schedules the close, so the whiteboard below is still
        // built with this fallback.
        String whiteboardChannelId = "5f0425b6d16dba0b74cd9808";
        Bundle bundleExtra = ((Activity) getContext()).getIntent().getExtras();
        if (bundleExtra != null) {
            whiteboardChannelId = ((Activity) getContext()).getIntent().getExtras().getString("Channel_id", whiteboardChannelId);
        } else finish();
        whiteBoard = new WhiteboardView(this, whiteboardChannelId, 500);
        ((LinearLayout) findViewById(R.id.whiteboard)).addView(whiteBoard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        trouchListviewtoggle = findViewById(R.id.headphone);
        findViewById(R.id.stopchat).setOnClickListener(new PushButtonListener(this, 0));
        trouchListviewtoggle.setOnToggledListener(new PushActivityListener(this, 0));
        membervoicevoice = findViewById(R.id.membervoice);
        membervoicevoice.setOnToggledListener(new PushActivityListener(this, 1));
        liveSwitch = findViewById(R.id.liveswitch);
        playerSwitch = findViewById(R.id.playerswitch);
        pushSwitch = findViewById(R.id.pushswitch);
        // The player area starts hidden and splitopened false, so another stream is not shown
        // until a handler opens it.
        findViewById(R.id.playholder).setVisibility(View.GONE);
        splitopened = false;
        playView = findViewById(R.id.play_surface);
        findViewById(R.id.memberslistholder).setVisibility(View.GONE);
        findViewById(R.id.displaymembers).setOnClickListener(new PushButtonListener(this, 1));
        findViewById(R.id.closemembrlist).setOnClickListener(new PushButtonListener(this, 2));


        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The preference is stored as a string: "1" gives landscape, "2" reverse landscape, and
        // anything else, including the default "0", gives portrait. A value that is not an integer
        // string makes parseInt throw, and nothing here catches it.
        int orientaiton = Integer.parseInt(preferences.getString("video_orientation", "0"));
        if (orientaiton == 1) ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (orientaiton == 2) ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        else ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        nodeCameraView = getView(R.id.push_surface);

        ((ImageView) getView(R.id.push_back)).setOnClickListener(this);
        ImgWitch = getView(R.id.push_switch);
        ImgWitch.setOnClickListener(this);
        ImgFlash = getView(R.id.push_flash);
        ImgFlash.setOnClickListener(this);

    }

    /**
     * While broadcasting, asks for confirmation with handler index 8; otherwise shows the video
     * quality layout driven by QualityDialogHandler.
     */
    public static void showBroadcastDialog(PushActivity activity) {
        if (activity.broadcasting) {
            DialogUtils.showConfirmDialog(activity,
                    activity.getResources().getString(R.string.message172),
                    activity.getResources().getString(R.string.message173),
                    new PushActivityListener(activity, 8));
        } else {
            MediaUtils.showCustomDialog(activity, R.layout.alert_livevideoquality, new QualityDialogHandler(activity));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only push_back, push_switch and push_flash register this activity as their listener; any
        // other id falls through and does nothing.
        int i = v.getId();
        if (i == R.id.push_back) {
            DialogUtils.showConfirmDialog(this,
                    getResources().getString(R.string.message086),
                    getResources().getString(R.string.message171),
                    new PushActivityListener(this, 7));
        } else if (i == R.id.push_switch) {
            ((LiveController) mPresenter).switchCamera();
            // flip turns the icon edge-on (0 to 90 degrees over 300 ms). unFlip, which runs -90 to
            // 0 with overshoot, is only handed to FadeSwapListener; flip is the only animator
            // started here.
            ObjectAnimator flip = ObjectAnimator.ofFloat(ImgWitch, "rotationY", 0f, 90f);
            ObjectAnimator unFlip = ObjectAnimator.ofFloat(ImgWitch, "rotationY", -90f, 0f);
            unFlip.setInterpolator(new OvershootInterpolator(2f));
            flip.addListener(new FadeSwapListener(ImgWitch, unFlip, ImgWitch));
            flip.setDuration(300).start();
        } else if (i == R.id.push_flash) {
            ((LiveController) mPresenter).toggleFlash();
        }
    }

    /**
     * Checks camera first (request code 1) and then microphone (code 2).
     * onRequestPermissionsResult calls back into this method on each grant, so with neither
     * granted the flow is: request camera, grant, re-enter, request microphone, grant, re-enter,
     * then full setup.
     */
    public final void checkPermissionsAndStart() {


        if (ContextCompat.checkSelfPermission((Activity) getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission((Activity) getContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // Defaults used when the intent has no extras. When extras exist but lack
                // "Settings", the default becomes "{video_front_mirror:true}" instead. org.json
                // accepts unquoted keys and single quotes, so these strings parse.
                String Settings = "{}";
                String creator = "{Thumb:'',Name:''}";

                String channel_id = "5f0425b6d16dba0b74cd9808";
                if (((Activity) getContext()).getIntent().getExtras() != null) {

                    channel_id = ((Activity) getContext()).getIntent().getExtras().getString("Channel_id", channel_id);
                    Settings = ((Activity) getContext()).getIntent().getExtras().getString("Settings", "{video_front_mirror:true}");
                    creator = ((Activity) getContext()).getIntent().getExtras().getString("Creator", "{Thumb:'',Name:''}");

                }
                // Channel_id is set before the socket listener is added further down, so events
                // reaching handleLiveEvent after that can match.
                Channel_id = channel_id;
                livechatmessages = findViewById(R.id.livechatmessages);
                LabeledSwitch ShowChatSwitch = findViewById(R.id.show_chat);
                ShowChatSwitch.setOnToggledListener(new PushActivityListener(this, 3));
                liveChatAdapter = new LiveChatAdapter(dataArray, this, new PushActivityListener(this, 4), true);
                linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                // With reverse layout and stack-from-end, adapter position 0 sits at the bottom
                // and the list fills upward from the bottom.
                linearLayoutManager.setReverseLayout(true);
                linearLayoutManager.setStackFromEnd(true);
                livechatmessages.setLayoutManager(linearLayoutManager);
                livechatmessages.setAdapter(liveChatAdapter);

                findViewById(R.id.microphone).setOnClickListener(new PushButtonListener(this, 3));
                findViewById(R.id.camera).setOnClickListener(new PushButtonListener(this, 4));


                try {
                    // If Creator or Settings is not valid JSON, the JSONException skips the rest
                    // of this block: owner name, thumbnail, settings, button gating, instance and
                    // listener registration. The presenter views and initPresenter below still
                    // run.
                    JSONObject creator_pack = new JSONObject(creator);
                    ((TextView) findViewById(R.id.ownername)).setText(creator_pack.getString("Name"));
                    Glide.with(this)
                            .applyDefaultRequestOptions(new RequestOptions()
                                    .error(R.drawable.error_image)
                                    .placeholder(R.drawable.placeholder_image))
                            .load(creator_pack.getString("Thumb"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .into((ImageView) findViewById(R.id.teacherimage));
                    ((LiveController) mPresenter).settings = new JSONObject(Settings);
                    ((LiveController) mPresenter).settings.put("ChannelID", channel_id);
                    // getBooleanSetting is given true as its default, so the buttons are disabled
                    // only when a setting is explicitly false.
                    alloweddraw = ((LiveController) mPresenter).getBooleanSetting("Audio", true);
                    allowedphone = ((LiveController) mPresenter).getBooleanSetting("Video", true);
                    if (!alloweddraw) {
                        findViewById(R.id.microphone).setEnabled(false);
                    }
                    if (!allowedphone) {
                        findViewById(R.id.camera).setEnabled(false);
                    }
                    instance = this;
                    SocketManager.addListener(this);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


                ((LiveController) mPresenter).liveActiveView =
                        findViewById(R.id.liveactive);
                ((LiveController) mPresenter).playHolder =
                        findViewById(R.id.playholder);
                ((LiveController) mPresenter).playView = findViewById(R.id.play_surface);
                ((LiveController) mPresenter).initPresenter(this);


            } else {
                // Codes 1 and 2 match the cases in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.RECORD_AUDIO},
                        2);
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA},
                    1);
        }
    }

    @Override
    public final void onPresenterReady() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_push;
    }

    @Override
    public final void initPresenter() {
        // This starts the permission chain; presenter setup happens only once both permissions are
        // granted.
        checkPermissionsAndStart();
    }

    @Override
    public final BasePresenter providePresenter() {
        return new LiveController();
    }

    @Override
    public final boolean hasSwipeFinish() {
        return false;
    }

    @Override
    public final void exit() {
        ((Activity) getContext()).finish();
    }

    /**
     * Status updates arriving after the activity is destroyed or finishing are dropped; otherwise
     * they are posted to the UI thread as PushTask type 2. handleLiveEvent passes
     * optJSONObject("User"), which is null when the event has no "User" object.
     */
    public final void onStatusUpdate(JSONObject state) {
        if (isDestroyed())
            return;
        if (isFinishing())
            return;
        runOnUiThread(new PushTask(this, state, 2));
    }

    /**
     * A push for this channel's room: a chat post (with a viewer coming or going), a viewer's
     * thumbnail, or a viewer's own channel on stage. Returns whether it was for this screen.
     */
    public final boolean handleLiveEvent(JSONObject event) {
        // An event without "Channel_id" yields "" from optString and never matches. For example,
        // with Channel_id "abc", only events whose Channel_id is exactly "abc" go on to the
        // switch.
        if (Channel_id.equals("") || !event.optString("Channel_id").equals(Channel_id)) {
            return false;
        }
        switch (event.optString("Type")) {
            case "LiveChat":
                onMessageReceived(event);
                return true;
            case "LiveUserThumb":
                onStatusUpdate(event.optJSONObject("User"));
                return true;
            case "AltChannel":
                onMemberJoined(event);
                return true;
            // Unknown types return false, just like events for other channels.
            default:
                return false;
        }
    }

    @Override
    public final void onConnected() {
        String destination = SocketManager.NOT_HAND_SHAKED;
        JSONObject DataToSend = new JSONObject();
        // For Channel_id "abc" this joins room "LiveChat_abc"; onDestroy sends "Leave" for the
        // same name.
        String roomname = "LiveChat_" + Channel_id;
        try {
            DataToSend.put("Room", roomname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent on every connect, so after a reconnect the room is joined again.
        SocketManager.sendRequest(15, this, null, "App", "Join",
                DataToSend);
    }

    @Override
    public final void onDisconnected() {
    }

    public final void onMemberJoined(JSONObject User_Data) {
        // Member joins, messages and status updates all run through PushTask on the UI thread; the
        // last argument (1, 0, 2) distinguishes them.
        runOnUiThread(new PushTask(this, User_Data, 1));
    }

    public final void onMessageReceived(JSONObject Message) {
        runOnUiThread(new PushTask(this, Message, 0));
    }

    public final void onMemberRemoved(JSONObject User_Data) {
        // "ID" wins over "User_id". A missing key or read error leaves the id empty, and the
        // method returns without changing the UI.
        String id = "";
        try {
            if (User_Data.has("ID")) {
                id = User_Data.getString("ID");
            } else if (User_Data.has("User_id")) {
                id = User_Data.getString("User_id");
            }
        } catch (Exception ignored) {

        }
        if (id.equals("")) return;
        // With another stream open, only a dialog is shown; otherwise the member list and its
        // close button are hidden.
        if (splitopened) {
            String title = getResources().getString(R.string.message179);
            String message = getResources().getString(R.string.message180);
            try {
                DialogUtils.showDialog(this, title, message, null);
            } catch (Exception ignored) {
            }
        } else {
            memberslistactivated = false;
            findViewById(R.id.memberslistholder).setVisibility(View.GONE);
            findViewById(R.id.closemembrlist).setVisibility(View.GONE);
        }

    }

    public final void onErrorCode(int errNo) {
        // Error codes are posted to the UI thread as IndexedTask type 6 with the code.
        runOnUiThread(new IndexedTask(errNo, 6, this));
    }

    public final void setChatEnabled(String by, boolean enabled) {
        // The enabled flag and who changed it are posted to the UI thread as a DeferredAction.
        runOnUiThread(new DeferredAction(this, enabled, by));
    }

    public final void refreshUi() {
        // Both refreshUi and updateMembers post a PlayerStopTask; type 0 and type 1 tell them
        // apart.
        runOnUiThread(new PlayerStopTask(this, 0));

    }

    public final void updateMembers() {
        runOnUiThread(new PlayerStopTask(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        EtoudPlus application;
        // The application instance is read under the class lock. requireNonNull throws if it has
        // not been set yet, before the listener and screen flag are applied.
        synchronized (EtoudPlus.class) {
            application = EtoudPlus.instance;
        }
        Objects.requireNonNull(application);
        // receive connectivity changes while this screen is shown
        ConnectivityReceiver.connectivityReceiverListener = this;
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The whiteboard gets the first look at activity results; results it consumes never reach
        // the base class.
        if (whiteBoard != null && whiteBoard.handleActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onPause() {
        super.onPause();
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // stop receiving connectivity changes; onResume registers again
        if (ConnectivityReceiver.connectivityReceiverListener == this) {
            ConnectivityReceiver.connectivityReceiverListener = null;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Case 1 answers the camera request and case 2 the microphone request from
        // checkPermissionsAndStart. A grant re-enters that method to continue the chain; a denial
        // or empty result shows a confirm dialog with handler 5 or 6.
        switch (requestCode) {
            case 1:
                //camera permisson 
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndStart();
                } else {
                    DialogUtils.showConfirmDialog(this, getResources().getString(R.string.message167),
                            getResources().getString(R.string.message168), new PushActivityListener(this, 5));
                }
                return;
            case 2:
                //mic permission 
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndStart();
                } else {
                    DialogUtils.showConfirmDialog(this, getResources().getString(R.string.message169),
                            getResources().getString(R.string.message170), new PushActivityListener(this, 6));
                }
                return;
            default:
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState, @Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        // Cleared first so the static reference stops pointing at this screen before teardown
        // begins.
        instance = null;
        String destination = SocketManager.NOT_HAND_SHAKED;
        JSONObject DataToSend = new JSONObject();
        String roomname = "LiveChat_" + Channel_id;
        try {
            DataToSend.put("Room", roomname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Mirrors the Join sent in onConnected, for the same "LiveChat_" room.
        SocketManager.sendRequest(15, this, null, "App", "Leave",
                DataToSend);
        // Removed after the Leave request is built and sent, so this activity stops receiving
        // socket callbacks from here on.
        SocketManager.removeListener(this);
        // release the whiteboard's timer and held references
        if (whiteBoard != null) {
            Timer timer = whiteBoard.timer;
            if (timer != null) {
                timer.cancel();
            }
            whiteBoard.timer = null;
            whiteBoard.canvasBitmap = null;
            whiteBoard.canvas = null;
            whiteBoard.paint = null;
        }
        whiteBoard = null;
        // Presenter and player release are each wrapped separately, so a failure in one does not
        // stop the other or the call to super.onDestroy.
        try {
            ((LiveController) mPresenter).release();
        } catch (Exception ignored) {

        }
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registers again each time the screen starts; checkPermissionsAndStart also registers
        // once setup succeeds.
        instance = this;
        SocketManager.addListener(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With the whiteboard visible, it sends a WhiteBoard request with
        // Enable false (key "Chanel_id" as written) and handler 9; otherwise it asks for
        // confirmation with handler 10 before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinearLayout layout = findViewById(R.id.whiteboard);
            if (layout.getVisibility() == View.VISIBLE) {
                String destination = SocketManager.NOT_HAND_SHAKED;
                String lockedAction = "WhiteBoard";
                ApiRequest request = new ApiRequest(this, "App", lockedAction);
                request.putString("Chanel_id", Channel_id);
                request.putBoolean("Enable", false);
                request.send(new PushActivityListener(this, 9));
                return true;
            }
            DialogUtils.showConfirmDialog(this, getResources().getString(R.string.message086),
                    getResources().getString(R.string.message174), new PushActivityListener(this, 10));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Swaps the start and stop buttons and keeps the broadcasting flag in step with them.
     */
    public final void setupBroadcastUI(boolean broadcastSuccessed) {
        if (broadcastSuccessed) {
            findViewById(R.id.startbroadcast).setVisibility(View.GONE);
            findViewById(R.id.stopbroadcast).setVisibility(View.VISIBLE);
            // On success, share appears only when a link exists; on stop it is always hidden.
            if (!ShareLink.equals("")) {
                findViewById(R.id.share).setVisibility(View.VISIBLE);
            }
            broadcasting = true;
        } else {
            findViewById(R.id.startbroadcast).setVisibility(View.VISIBLE);
            findViewById(R.id.stopbroadcast).setVisibility(View.GONE);
            findViewById(R.id.share).setVisibility(View.GONE);
            broadcasting = false;

        }
    }

    public static void toggleSlideAnimation(PushActivity activity) {
        // Runs only when the presenter is live, the member list is closed and no slide is in
        // progress; otherwise it returns without changing anything.
        if (!(((LiveController) activity.mPresenter).isLive && !activity.memberslistactivated && activity.flash_animation_complete))
            return;
        // This stays false until something sets it back; the only end listener attached is
        // AnimatorEndAction (index 2). Example: the first call flips flashReverse to true and
        // animates 0 to -100; the next allowed call animates -100 to 0.
        activity.flash_animation_complete = false;
        activity.flashReverse = !activity.flashReverse;
        ValueAnimator anim = activity.flashReverse ? ValueAnimator.ofFloat(0f, -100f) : ValueAnimator.ofFloat(-100f, 0f);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // PanelAnimatorUpdate (index 4) receives each animated value between 0 and -100.
        anim.addUpdateListener(new PanelAnimatorUpdate(activity, 4));
        anim.addListener(new AnimatorEndAction(activity, 2));
        anim.start();
    }

    /**
     * Each value comes from user_settings if present, else app_settings, else a default. For
     * video_fps, app 20 and user 25 gives 25; app 20 alone gives 20; neither gives 15. Other
     * defaults: resolution 1, bitrate 500000, profile 0, mirror false, audio 32000 bitrate,
     * profile 1, 44100 Hz.
     */
    public static void applyEncoderSettings(JSONObject app_settings, JSONObject user_settings, NodePublisher nodePublisher) {
        try {
            int v_r =
                    app_settings.has("video_resolution") ? app_settings.getInt("video_resolution") : 1;
            v_r = user_settings.has("video_resolution") ? user_settings.getInt("video_resolution") : v_r;
            int v_f =
                    app_settings.has("video_fps") ? app_settings.getInt("video_fps") : 15;
            v_f = user_settings.has("video_fps") ? user_settings.getInt("video_fps") : v_f;
            int v_br =
                    app_settings.has("video_bitrate") ? app_settings.getInt("video_bitrate") : 500000;
            v_br = user_settings.has("video_bitrate") ? user_settings.getInt("video_bitrate") :
                    v_br;
            int v_p =
                    app_settings.has("video_profile") ? app_settings.getInt("video_profile") : 0;
            v_p = user_settings.has("video_profile") ? user_settings.getInt("video_profile") :
                    v_p;
            boolean v_m =
                    app_settings.has("video_front_mirror") ? app_settings.getBoolean("video_front_mirror") : false;
            v_m =
                    user_settings.has("video_front_mirror") ? user_settings.getBoolean("video_front_mirror") :
                            v_m;
            // Any exception, such as a key holding the wrong type, ends the method silently. A
            // failure before this line applies nothing; a failure after it leaves the video
            // settings applied and the audio settings not.
            nodePublisher.setVideoParam(v_r, v_f, v_br, v_p, v_m);
            // Keyframe interval, beauty level and DynamicRate come only from user_settings; when
            // absent, the publisher is not called for them.
            if (user_settings.has("video_keyframe_interval"))
                nodePublisher.setKeyFrameInterval(user_settings.getInt("video_keyframe_interval"));
            if (user_settings.has("smooth_skin_level"))
                nodePublisher.setBeautyLevel(user_settings.getInt("smooth_skin_level"));
            int a_br =
                    app_settings.has("audio_bitrate") ? app_settings.getInt("audio_bitrate") : 32000;
            a_br = user_settings.has("audio_bitrate") ? user_settings.getInt("audio_bitrate") : a_br;
            int a_p =
                    app_settings.has("audio_profile") ? app_settings.getInt("audio_profile") : 1;
            a_p = user_settings.has("audio_profile") ? user_settings.getInt("audio_profile") : a_p;
            int a_sr = app_settings.has("audio_samplerate") ? app_settings.getInt("audio_samplerate") : 44100;
            a_sr = user_settings.has("audio_samplerate") ? user_settings.getInt("audio_samplerate") : a_sr;

            // Audio bitrate, profile and sample rate are applied together, after the video
            // settings and their optional extras.
            nodePublisher.setAudioParam(a_br, a_p, a_sr);
            if (user_settings.has("DynamicRate"))
                nodePublisher.setDynamicRateEnable(user_settings.getBoolean("DynamicRate"));
        } catch (Exception ignored) {
        }

    }


}
