/*
 * Runs a live room screen on Android for either the broadcaster or a viewer, chosen by the role in
 * the launching intent. onCreate builds the chat list and the whiteboard views. The broadcaster
 * path then asks for camera and microphone permission and sends RTCGrabLiveChannel, while the
 * viewer path requests RTCGetLiveChannelPlay. connectSocket opens a socket.io connection and binds
 * each server event to a listener object, most of them built with this activity, and those
 * listeners, the worker-thread runnables and the tile classes read and write the public fields
 * directly. So most state here (socket, mediasoup device, transports, producers, consumers,
 * student tiles) is shared, some of it under several field names that point to the same object;
 * layoutStudents places the tiles in rows on the UI thread, and releaseResources ends the session
 * in one guarded pass.
 */
package ir.meltavel.etodplus;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.gturedi.views.StatefulLayout;

import app.base.BaseActivity;

import app.camera.CameraHolder;

import app.callbacks.MultiCallback;

import app.media.MediaUtils;

import app.callbacks2.LiveUpdater;
import app.callbacks2.LiveInviteDialog;
import app.callbacks2.RTCInviteListener;
import app.callbacks2.RegisterListener;
import app.callbacks2.RtcCallListener;
import app.callbacks2.EmptySocketListener;
import app.callbacks2.RemoveItemTask;
import app.callbacks2.RtcJsonListener;
import app.callbacks2.RtcUpdateListener;
import app.callbacks2.RtcEventListener;
import app.callbacks2.RtcMessageListener;
import app.callbacks2.CallStateListener;
import app.callbacks2.LiveRefreshListener;
import app.callbacks2.NoOpConsumerListener;
import app.callbacks2.LiveEventListener;
import app.callbacks2.EmptyEmitterListener;
import app.callbacks2.RTCLiveCallListener;
import app.callbacks2.RTCLiveCallListener2;
import app.callbacks2.LiveFrameListener;
import app.callbacks2.StudentTile;
import app.callbacks2.BinaryFrameListener;
import app.callbacks2.MuteListener;
import app.callbacks2.TransportCreateListener;
import app.callbacks2.MuteStateListener;
import app.callbacks2.SocketEventListener;
import app.callbacks2.AudioDeviceListener;
import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.ServerResponseHandler;
import app.callbacks2.RtcEventListener2;
import app.callbacks2.SendTransportCreator;
import app.callbacks2.RtcCleanupTask;
import app.callbacks2.RtcStatusListener;
import app.callbacks2.LiveInitListener;
import app.callbacks2.LiveEventListener2;
import app.callbacks2.LiveJoinListener;
import app.callbacks2.ControlClickListener;
import app.callbacks2.SocketEventListener2;
import app.callbacks2.CallInfoListener;
import app.callbacks2.RtcLiveListener;
import app.callbacks2.QualityDialogHandler;
import app.callbacks2.RtcLiveAltListener;
import app.callbacks2.RtcEventCallback;
import app.callbacks2.LiveEventForwarder;
import app.callbacks2.RecvTransportCreator;
import app.callbacks2.NoOpSocketListener;
import app.callbacks2.RTCLiveClickListener;
import app.callbacks2.RendererInitRunnable;
import app.callbacks2.RoomCloseListener;

import app.actions.DelayedUiTask;
import app.actions.LiveChatAdapter;
import app.actions.MemberListAdapter;

import io.socket.client.IO;
import io.socket.client.Socket;

import ir.meltavel.etodplus.app_rtc_sample.web_rtc.AppRTCAudioManager;

import app.events.LayoutListener;

import java.net.URISyntaxException;
import java.util.Timer;
import java.util.Vector;

import app.whiteboard.AnimatorEndAction;
import app.whiteboard.WhiteBoardView;
import app.whiteboard.BitmapPreviewView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mediasoup.droid.Consumer;
import org.mediasoup.droid.Device;
import org.mediasoup.droid.MediasoupClient;
import org.mediasoup.droid.Producer;
import org.mediasoup.droid.RecvTransport;
import org.mediasoup.droid.SendTransport;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaStreamTrack;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import app.core.ProducerRunnable;
import app.core.GrabCameraRunnable;

import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import app.share.ShareClickListener;

import rtc.LayoutParamsHolder;

import app.animation.PanelAnimatorUpdate;

import app.worker.WorkerRunnable;

import app.fonts.TaskRunnable;

import app.camera2.PermissionRequest;

import dialogs.DialogUtils;


/**
 * Base screen for a live room; subclasses such as Radio override getLayoutId and the empty hooks
 * (consumesBackPress, setupViews, onMuteToggled and others). Fields are public so that listener,
 * dialog and task classes created with this activity as an argument can read and change them.
 */
public class RTCLive extends BaseActivity {
    /**
     * Link for the share button; startBroadcast reveals that button only when this holds some
     * text.
     */
    public String shareUrl = "";

    public Timer pollTimer = null;
    public int pollTicks = 0;

    public boolean stopping = false;

    /**
     * Full-size renderer for the main video; onCreate also stores it as videoView, localVideoView
     * and localRenderer, releaseTransports detaches the local camera from it, and layoutStudents
     * asks it to redraw after each relayout.
     */
    public SurfaceViewRenderer topSurface;
    /**
     * Chat messages held in a static vector, so they outlive one activity; onCreate and
     * setupBroadcaster clear it so a new room starts empty, and the chat adapter is built over
     * this same vector rather than a copy.
     */
    public static final Vector sharedMessages = new Vector<>();
    public LinearLayoutManager chatLayoutManager;
    public LiveChatAdapter chatAdapter;
    public RecyclerView chatRecycler;

    /**
     * Room id sent as Channel_id with RTCGrabLiveChannel and RTCGetLiveChannelPlay and handed to
     * each WhiteBoardView.
     */
    public String channelId;
    public boolean micMuted = false;
    public boolean broadcaster = false;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public boolean drawingMode = false;
    public boolean fitStudents = false;
    public boolean canAnimate = true;
    /**
     * Only the exact text Broadcaster gives the broadcaster layout in onCreate; any other role
     * gets the viewer layout.
     */
    public String role = "Broadcaster";
    /**
     * JSON text whose Name and Thumb keys setupBroadcaster reads for the owner label and picture;
     * the extras can replace it.
     */
    public String creator = "{" + "Thumb" + ":'',Name:''}";
    public ProgressDialogHelper progressHelper = null;
    public Timer timer2 = null;
    public int timer2Ticks = 0;
    public ConstraintLayout mainLayout;

    public StatefulLayout mStatefulLayout;
    /**
     * Session socket; null until connectSocket runs, which is why the whiteboard exit in onKeyDown
     * and onBackPressed checks it before emitting.
     */
    public Socket mSocket = null;

    public boolean memberpanelopen = false;
    /**
     * Height of the student strip as a percent of screen height; Split.Alt from fillSplit replaces
     * it, and layoutStudents turns e.g. 30 on a 2000 px screen into a 600 px strip.
     */
    public int studentspercent = 30;
    /**
     * Tiles per grid row; Split.Column replaces it, and layoutStudents changes a 0 to 1 before
     * dividing by it.
     */
    public int studentsperrow = 2;

    public Timer timer3 = null;
    public int timer3Ticks = 0;
    public Timer timer4 = null;
    public boolean recording = false;
    // The recording clock (ActionTask 7 ticks it); cancelled and cleared when recording ends.
    public Timer recordTimer = null;
    public int elapsedSeconds = 0;
    public long startTime = 0L;
    public long lastUpdateTime = 0L;
    // The waiting-room clock ("Wait" event): shown while waiting, counting waitTime down to zero.
    public boolean waiting = false;
    public long waitTime = 0L;
    public AlertDialog alertDialog = null;
    public AlertDialog confirmDialog = null;
    // The one countdown dialog open at a time (the invitation to this user, or the wait before
    // going live) and its timer; invitationSlot counts the invitation's seconds down.
    public Dialog dialog = null;
    public Timer timer = null;
    public boolean countdownShowing = false;
    public int invitationSlot = 0;
    // Set while this user's own request to go live waits for the host (Command CancelMyLive).
    public boolean pending = false;
    // Set while this user streams as an invited second broadcaster (Command SecondCommand).
    public boolean secondCommandEnabled = false;
    // Room settings from ResetAll: students' streams allowed.
    public boolean altsEnabled = true;
    public boolean firstConnect = true;
    public boolean firstLayout = true;
    public String lastCommand = "";

    /**
     * Student tiles in grid order; layoutStudents holds this vector's lock while it rebuilds the
     * rows, and findTile searches it in order.
     */
    public final Vector<StudentTile> studentTiles = new Vector<>();
    /** The tiles under the name the tile listeners use (the same list). */
    public final Vector<StudentTile> tiles = studentTiles;
    /**
     * AutoStart object from the Params extra: its Quality skips the quality dialog in onCreate,
     * and its Start flag makes setupBroadcaster call startBroadcast at once.
     */
    public JSONObject autoStart = null;
    /**
     * One horizontal row per grid line, rebuilt from scratch by layoutStudents; currentRow is the
     * row tiles are being added to during that rebuild.
     */
    public final Vector<LinearLayout> rowLayouts = new Vector<>();
    public LinearLayout currentRow = null;
    public int rIndex = 0;

    public LayoutParamsHolder layoutParams;
    public SendTransport sendTransport = null;
    /**
     * Period of an invite tile's wait timer in milliseconds; the first tick comes one period after
     * scheduling, then one per period.
     */
    private static final int WAIT_INTERVAL_MS = 1000;
    /**
     * When false, layoutStudents hides the strip even if there are tiles.
     */
    public boolean studentsVisible = true;

    /**
     * Router capabilities sent with createConsumerTransport and consume.
     */
    public JSONObject rtpCapabilities;
    public RecvTransport recvTransport;
    public Device device;
    public AppRTCAudioManager audioManager;
    public VideoTrack localVideoTrack;
    public AudioTrack localAudioTrack;
    public Producer videoProducer = null;
    public Producer audioProducer = null;
    public Consumer primaryConsumer;
    public Consumer secondaryConsumer;
    /**
     * Handler of the worker HandlerThread; startWorkerThread replaces it, recreateProducers posts
     * the producer rebuild to it, and releaseResources posts the worker cleanup to it.
     */
    public Handler workerHandler;
    public boolean recvTransportCreated = false;
    public boolean createDevice = false;
    public MemberListAdapter memberlistadapter;
    /**
     * Viewer list behind memberslist; setupBroadcaster starts it as a new empty array and builds
     * the adapter over it.
     */
    public JSONArray memberarray = null;
    // Viewer count as last sent by the server (ResetAll, UserAdded, UserRemoved).
    public int viewersCount = 0;

    /**
     * Back key: a subclass that consumes back stops it here; in drawing mode it leaves the board
     * instead; otherwise a confirmation dialog asks before leaving. Back is consumed in every
     * branch, so only other keys reach the superclass.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (consumesBackPress()) return true;
            if (drawingMode) {
                drawingMode = false;
                findViewById(R.id.whiteboardholder).setVisibility(View.GONE);
                onBoardStateChanged(false);
                whiteBoard.setVisibility(View.GONE);
                whiteBoard.active = false;
                // The camera track is turned back on only when videoEnabled says video was in use
                // before the board opened.
                if (videoEnabled) {
                    localVideoTrack.setEnabled(true);
                }
                // keep synced with server
                if (mSocket != null) try {
                    // drawingMode was set false above, so the server receives Enabled false.
                    mSocket.emit("WhiteBoard", new JSONObject().put("Enabled", drawingMode));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            String title = getResources().getString(R.string.message086);
            String message = getResources().getString(R.string.message087);
            // message087 is a format string; its placeholder gets message070 for Radio and
            // message034 otherwise, and the dialog's answer goes to RtcEventCallback with code 3.
            String subject = getResources().getString(this instanceof Radio ? R.string.message070 : R.string.message034);
            DialogUtils.showConfirm(this, title, String.format(message, subject), new RtcEventCallback(this, 3));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Emits createConsumerTransport with forceTcp false and the router capabilities; mSocket must
     * already be set, since it is dereferenced without a check.
     */
    public static void createConsumerTransport(RTCLive live) {
        JSONObject d = new JSONObject();
        try {
            d.put("forceTcp", false).put("rtpCapabilities", live.rtpCapabilities);
            live.mSocket.emit("createConsumerTransport", d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits consume with the router capabilities; connectSocket binds CallInfoListener to the same
     * event name.
     */
    public static void requestConsume(RTCLive live) {
        JSONObject d = new JSONObject();
        try {
            d.put("rtpCapabilities", live.rtpCapabilities);
            live.mSocket.emit("consume", d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the Text as a Chat event, adding LiveRequest true when requesForAsk is set. A JSON
     * failure is only logged, so the event still goes with whatever was already put; the keyboard
     * is hidden afterwards.
     */
    public static void sendChat(RTCLive live, String text, boolean requesForAsk) {
        JSONObject d = new JSONObject();
        try {
            d.put("Text", text);
            if (requesForAsk) d.put("LiveRequest", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        live.mSocket.emit("Chat", d);

        live.hideKeyboard(live.findViewById(R.id.sendchattext));
    }

    /**
     * Viewer side of the board: showing puts the holder up with the bitmap preview on top, hides
     * the drawing view and the finger button; hiding takes the holder and preview down and brings
     * the finger button back. whiteBoard may be null here, bitmapPreview is set in both onCreate
     * branches.
     */
    public void setWhiteboardVisible(final boolean visible) {
        if (visible) {
            findViewById(R.id.whiteboardholder).setVisibility(View.VISIBLE);
            if (whiteBoard != null && whiteBoard.getVisibility() == View.VISIBLE)
                whiteBoard.setVisibility(View.GONE);
            bitmapPreview.setVisibility(View.VISIBLE);
            // The preview is raised inside the holder first, then the holder among its own
            // siblings, so the preview ends above the drawing view and the holder above the other
            // views of its parent.
            bitmapPreview.bringToFront();
            findViewById(R.id.whiteboardholder).bringToFront();
            onWhiteboardShown();
            findViewById(R.id.finger).setVisibility(View.GONE);
        } else {
            bitmapPreview.setVisibility(View.GONE);
            findViewById(R.id.whiteboardholder).setVisibility(View.GONE);
            findViewById(R.id.finger).setVisibility(View.VISIBLE);
        }
    }

    public WhiteBoardView whiteBoard = null;
    public BitmapPreviewView bitmapPreview = null;
    // Room settings from ResetAll: the whiteboard allowed, and whether this user may edit it.
    public boolean whiteboardEnabled = true;
    public boolean canEditWhiteboard = false;
    public MenuItem whiteboardMenuItem = null;

    // Hooks for subclasses
    public void onWhiteboardShown() {
    }

    /**
     * Called with false when drawing mode is left and with the new value from setWhiteboardEnabled
     * and setWhiteboardMode; the base version only forwards to updatePanelState, an empty hook
     * here.
     */
    public void onBoardStateChanged(boolean enabled) {
        updatePanelState(enabled);
    }

    /** The broadcaster opened or closed the board: the viewer's holder follows, and Radio's panel. */
    public void setWhiteboardEnabled(boolean enabled) {
        whiteboardEnabled = enabled;
        setWhiteboardVisible(enabled);
        onBoardStateChanged(enabled);
    }

    /**
     * Passes the inverse to setPanelState and, when hiding, also calls hideControls; both are
     * empty in this class. Viewers call it with false from onCreate, setupBroadcaster with true.
     */
    public void setControlsVisible(boolean visible) {
        setPanelState(!visible);
        if (!visible) hideControls();
    }

    /**
     * Marks the broadcast started, keeps the quality in lastquality for reconnect, swaps the start
     * button for share, then sends RTCGrabLiveChannel with the screen sizes and quality;
     * GrabCameraRunnable is given the reply and the same quality.
     */
    public final void startBroadcast(int quality) {
        started = true;
        lastquality = quality;
        findViewById(R.id.startbroadcast).setVisibility(View.GONE);
        if (!shareUrl.equals(""))
            findViewById(R.id.share).setVisibility(View.VISIBLE);

        // The stop button stays hidden here; onRegistered shows it for a broadcaster once the
        // socket is registered.
        findViewById(R.id.stopbroadcast).setVisibility(View.GONE);
        findViewById(R.id.stopbroadcast).setOnClickListener(new ControlClickListener(this, 13));

        // Two sizes are sent: MediaUtils.getScreenSize as SWPX/SHPX and the default display's
        // getSize as SWSP/SHSP. getSize leaves out system decoration, so the two pairs can differ.
        Point display = MediaUtils.getScreenSize(RTCLive.this);
        final Display displays = getWindowManager().getDefaultDisplay();
        Point sizeD = new Point();
        displays.getSize(sizeD);
        JSONObject body = new JSONObject();
        // Each put has its own try, so a failure leaves out only that one key and the request
        // still goes.
        try {
            body.put("Version", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("Channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("Radio", this instanceof Radio);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            body.put("SWPX", display.x);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("SHPX", display.y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("SWSP", sizeD.x);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("SHSP", sizeD.y);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            body.put("Quality", quality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Request code 15 on the App/RTCGrabLiveChannel endpoint; any exception from sending
            // is caught and dropped, and the buttons stay as set above.
            SocketManager.sendRequest(15, RTCLive.this, new GrabCameraRunnable(this, quality), "App", "RTCGrabLiveChannel", body);
        } catch (Exception ve) {
        }
    }

    /**
     * Builds the socket.io client for url with reconnection on and a 1000 ms timeout, stores it as
     * both mSocket and socket, binds the server events, then connects. url2, okopen,
     * isreConnecting and quality are handed on to the lifecycle and SetDeviceParameter listeners;
     * a broadcaster without a worker thread gets one first.
     */
    public final void connectSocket(String url, String url2, final View.OnClickListener okopen, boolean isreConnecting, int quality) {
        // A broadcaster's camera and microphone start on the worker thread before the session.
        if (broadcaster && workerHandler == null) startWorkerThread(quality, null, null);
        ProgressDialogHelper p = new ProgressDialogHelper(RTCLive.this);
        Socket socket = null;

        try {
            final IO.Options options = new IO.Options();
            options.timeout = 1000;
            options.reconnection = true;
            socket = IO.socket(url, options);
            mSocket = socket;
            this.socket = mSocket;
            // Reconnection is turned on both in the options and on the Manager returned by io().
            mSocket.io().reconnection(true);

        } catch (final URISyntaxException e) {
            e.printStackTrace();
        }
        // configureSocket runs before the base listeners are bound, so a subclass can add its own
        // handlers first.
        configureSocket(mSocket);
        // Event names must equal the server's exactly as written here; each listener class is
        // built with this activity and calls back into its fields and methods.
        mSocket.on("WhiteBoardIniti", new RtcCallListener(this));
        mSocket.on("Invited", new RtcJsonListener(this));
        mSocket.on("Wait", new RtcEventListener(this));
        mSocket.on("AltStatus", new CallStateListener(this));
        mSocket.on("SplitInfo", new LiveEventListener(this));
        mSocket.on("ToastNotif", new RTCLiveCallListener(this));
        mSocket.on("Error", new RTCLiveCallListener2(this));
        mSocket.on("WhiteBoardData", new LiveFrameListener(this));
        mSocket.on("WhiteBoardDataDrawer", new BinaryFrameListener(this));
        mSocket.on("VideoMute", new MuteListener(this));
        mSocket.on("AudioMute", new MuteStateListener(this));
        mSocket.on("ResetAll", new RtcEventListener2(this));
        mSocket.on("AltClose", new LiveInitListener(this));

        mSocket.on("AltStreamer", new RtcStatusListener(this));
        mSocket.on("RecordStarted", new LiveEventListener2(this));
        mSocket.on("RecordStartedFailed", new SocketEventListener2(this));
        mSocket.on("RecordStoped", new RtcLiveListener(this));
        mSocket.on("RecordStopedFailed", new RtcLiveAltListener(this));

        mSocket.on("Notif", new LiveEventForwarder(this));
        mSocket.on("TrackChnaged", new NoOpSocketListener());

        // The connection lifecycle listeners get the progress helper made above together with both
        // urls and the quality; connect_error is also told whether this is a reconnect.
        mSocket.on("disconnect", new RoomCloseListener(this, p, url, url2, quality));
        mSocket.on("connect_error", new RTCInviteListener(this, p, isreConnecting, url, url2, quality));
        mSocket.on("connect", new RegisterListener(this, p, url2));
        mSocket.on("message", new EmptySocketListener());
        mSocket.on("RecordingStoped", new RtcUpdateListener(this));
        mSocket.on("Command", new RtcMessageListener(this));
        mSocket.on("MainProducerConnected", new LiveRefreshListener(this));

        mSocket.on("AltProducerConnected", new EmptyEmitterListener());
        mSocket.on("MainProducerCreated", new TransportCreateListener(this));
        mSocket.on("AltConsume", new SocketEventListener(this));
        mSocket.on("AltProducerCreated", new SendTransportCreator(this));
        mSocket.on("SetDeviceParameter", new LiveJoinListener(this, okopen, quality));
        mSocket.on("consume", new CallInfoListener(this));
        // RecvTransportCreator is told whether this user is a viewer.
        mSocket.on("ConsumerTransport", new RecvTransportCreator(this, !broadcaster));

        // connect() comes after every on(), so no server event can arrive before its handler is
        // bound.
        mSocket.connect();
        if (broadcaster) {
            try {
                // Emitted right after connect(); socket.io keeps emits made before the connection
                // opens and sends them once it does.
                mSocket.emit("Setting", new JSONObject().put("Quality", quality));

            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Empty hook for subclasses, called before the base event handlers are bound.
     */
    public void configureSocket(final Socket s) {

    }

    public boolean active = false;

    /**
     * Slides the panel one way per call, alternating through animationReversed: the first call
     * animates 0 to -100, the next -100 to 0. It does nothing while the member list is open or
     * while canAnimate is false, which it sets here; AnimatorEndAction is the end listener and
     * PanelAnimatorUpdate applies each value.
     */
    public final void animatePanel() {
        if (memberpanelopen || membersListVisible) return;
        if (!canAnimate) return;
        canAnimate = false;
        final ValueAnimator va;
        animationReversed = !animationReversed;
        if (animationReversed)
            va = ValueAnimator.ofFloat(0F, -100F);
        else va = ValueAnimator.ofFloat(-100F, 0F);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.addUpdateListener(new PanelAnimatorUpdate(this, 3));
        va.addListener(new AnimatorEndAction(this, 1));
        va.start();
    }

    public String ownername = "";
    /**
     * Quality of the current broadcast, kept by startBroadcast, startLive and setVideoQuality so
     * reconnect can grab the channel again at the same level.
     */
    public int lastquality = 0;

    /**
     * Takes the member id from ID, else from User_id; with neither key it returns before touching
     * the screen. Example: {"User_id":"u7"} gives u7, closes the member list panel and opens the
     * alert_livemebergrab dialog through LiveInviteDialog.
     */
    public final void showMemberDialog(final JSONObject jsonObject) {
        String mem_id = "";
        try {
            if (jsonObject.has("ID"))
                mem_id = jsonObject.getString("ID");
            else if (jsonObject.has("User_id"))
                mem_id = jsonObject.getString("User_id");
            else return;

        } catch (Exception relfex) {

        }
        // An id that came back empty also leaves the panel as it was.
        if (mem_id.equals("")) return;
        memberpanelopen = false;
        membersListVisible = false;
        findViewById(R.id.memberslistholder).setVisibility(View.GONE);
        findViewById(R.id.ownername).setVisibility(View.VISIBLE);
        findViewById(R.id.darkback).setVisibility(View.GONE);
        findViewById(R.id.closemembrlist).setVisibility(View.GONE);

        MediaUtils.showCustomDialog(this, R.layout.alert_livemebergrab, new LiveInviteDialog(this, mem_id, jsonObject));
    }

    /**
     * Adds a tile for a user who has been invited and not yet answered: it reads Name, ID, Thumb,
     * InviteTimeout and the two media flags, starts the tile's wait timer, shows its waiting
     * animation and close button, lists it and asks the UI thread to refresh through LiveUpdater
     * 2. A missing key or a non-number InviteTimeout ends it before the tile is listed.
     */
    public void addInviteTile(JSONObject predata) {

        try {
            String mem_name = predata.getString("Name");
            String mem_id = predata.getString("ID");
            String mem_image = predata.getString("Thumb");
            int waittime = predata.getInt("InviteTimeout");
            final StudentTile t = new StudentTile(this, this, mem_name, mem_id, mem_image);
            // timeoutSeconds holds InviteTimeout; DelayedUiTask runs once a second until
            // acceptInvite, removeStudent, updateStudentStream or releaseResources stop the timer
            // through stopWaitTimer.
            t.timeoutSeconds = waittime;
            t.waitTimer = new Timer();
            t.waitTimer.schedule(new DelayedUiTask(t, this, this, 1), WAIT_INTERVAL_MS, WAIT_INTERVAL_MS);
            t.animationView.setVisibility(View.VISIBLE);
            t.showVideo = predata.getBoolean("Audio");
            t.showAudio = predata.getBoolean("Video");
            t.setHighlighted(!t.showVideo);
            if (t.paused) {
                t.soundMuteButton.setVisibility(t.showVideo ? View.VISIBLE : View.GONE);
                t.videoMuteButton.setVisibility(t.showAudio ? View.VISIBLE : View.GONE);

            }

            t.closeButton.setVisibility(View.VISIBLE);
            studentTiles.add(t);
            // The list can change on a socket thread, so the view refresh is posted to the UI
            // thread.
            runOnUiThread(new LiveUpdater(this, 2));

        } catch (Exception predataex) {

        }
    }


    /**
     * Sets the layout, clears the shared chat, makes the window full screen and shown over the
     * lock screen, starts mediasoup and the audio manager, reads channel and role from the extras,
     * builds the chat list, then sets up either the broadcaster or the viewer side. It is final,
     * so subclasses change it only through getLayoutId and the hooks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        sharedMessages.clear();
        ((LabeledSwitch) findViewById(R.id.show_chat)).setOnToggledListener(new MultiCallback(this, 15));
        // The same value is passed as flags and as mask, so these three flags are turned on and
        // all other window flags keep their state.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Recording controls start hidden.
        findViewById(R.id.stratvideorecord).setVisibility(View.GONE);
        findViewById(R.id.recordtimer).setVisibility(View.GONE);
        findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
        // mediasoup is initialized here, before the socket or worker thread can build a Device or
        // transport.
        MediasoupClient.initialize(getApplicationContext());

        topSurface = findViewById(R.id.topsurface);
        videoView = topSurface;
        localVideoView = topSurface;
        localRenderer = topSurface;
        togglePanel = findViewById(R.id.fading_edge_layout);


        // onCreate runs on the UI thread, so runOnUiThread runs the renderer setup at once rather
        // than queueing it.
        runOnUiThread(new RendererInitRunnable(this));

        mainLayout = findViewById(R.id.mainconstlayout);
        // LayoutListener with code 5 runs on every global layout pass of the main layout.
        mainLayout.getViewTreeObserver().

                addOnGlobalLayoutListener(new LayoutListener(this, 5));
        // The window resizes for the keyboard instead of panning.
        getWindow().

                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        audioManager = AppRTCAudioManager.create(this);
        // Echo cancelling, noise suppression and gain control are done by the WebRTC library
        // instead of the device's own effects; this is set before the audio manager starts.
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        audioManager.start(new AudioDeviceListener());

        // One ControlClickListener class serves many buttons; the number picks the action, so each
        // code here must match that class.
        findViewById(R.id.stopvideorecord).setOnClickListener(new ControlClickListener(this, 11));
        findViewById(R.id.stratvideorecord).setOnClickListener(new ControlClickListener(this, 12));
        findViewById(R.id.sendchattext).setOnClickListener(new ControlClickListener(this, 15));
        ((ImageButton) findViewById(R.id.finger)).setOnClickListener(new ControlClickListener(this, 16));

        // A fixed channel id is kept unless the extras name another.
        channelId = "6135e152d075b06ffc196fc0";
        if (this.getIntent().getExtras() != null) {

            // Two ways in: a Params extra holding JSON, or separate Channel_id, Role and Creator
            // extras when Params is absent or empty.
            String PRMS = this.getIntent().getExtras().getString("Params", "");
            if (PRMS.equals("")) {
                channelId = this.getIntent().getExtras().getString("Channel_id", channelId);
                role = this.getIntent().getExtras().getString("Role", "Broadcaster");
                this.getIntent().getExtras().

                        getString("Settings", "{}");
                creator = this.getIntent().getExtras().

                        getString("Creator", "{" + "Thumb" + ":'',Name:''}");
            } else {
                try {
                    // Channel_id is required inside Params; without it, or with bad JSON, the
                    // activity is finished, though onCreate still runs to its end.
                    JSONObject p = new JSONObject(PRMS);
                    if (p.has("AutoStart"))
                        autoStart = p.getJSONObject("AutoStart");

                    channelId = p.getString("Channel_id");
                    role = "Broadcaster";
                    if (p.has("Role"))
                        role = p.getString("Role");

                    if (p.has("Settings"))
                        p.getString("Settings");

                    creator = "{" + "Thumb" + ":'',Name:''}";
                    if (p.has("Creator"))
                        creator = p.getString("Creator");
                } catch (JSONException reflex) {
                    reflex.printStackTrace();
                    RTCLive.this.finish();
                }
            }
        }
        chatRecycler = findViewById(R.id.livechatmessages);

        // The adapter gets the shared vector, RtcEventCallback with code 4 for row actions, and
        // whether this user is the broadcaster.
        chatAdapter = new LiveChatAdapter(sharedMessages, RTCLive.this, new RtcEventCallback(this, 4), role.equals("Broadcaster"));

        chatLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout draws item 0 at the bottom of the list.
        chatLayoutManager.setReverseLayout(true);
        chatLayoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(chatLayoutManager);
        chatRecycler.setAdapter(chatAdapter);


        mStatefulLayout = findViewById(R.id.stateful);

        // Broadcaster side: the board and preview are built inside whiteboardholder, all hidden,
        // the board button is shown, this user becomes host, and a quality is chosen.
        if (role.equals("Broadcaster")) {

            whiteBoard = new WhiteBoardView(this, channelId);
            ((LinearLayout) findViewById(R.id.whiteboardholder)).addView(whiteBoard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            drawingMode = false;
            bitmapPreview = new BitmapPreviewView(this);
            previewView = bitmapPreview;
            ((LinearLayout) findViewById(R.id.whiteboardholder)).addView(bitmapPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout) findViewById(R.id.whiteboardholder)).setVisibility(View.GONE);
            bitmapPreview.setVisibility(View.GONE);
            whiteBoard.setVisibility(View.GONE);
            findViewById(R.id.board).setVisibility(View.VISIBLE);
            findViewById(R.id.board).setOnClickListener(new ControlClickListener(this, 17));

            broadcaster = true;
            // setLocalMediaEnabled is an empty hook in this class.
            isHost = true;
            setLocalMediaEnabled(true);

            findViewById(R.id.topsurface).setOnClickListener(new ControlClickListener(this, 0));


            // Radio starts at a fixed quality of 50; otherwise AutoStart's Quality is used, and
            // with no AutoStart the quality dialog asks. An AutoStart without Quality sets up
            // nothing.
            if (this instanceof Radio) {
                setupBroadcaster(50);

            } else if (autoStart != null) {
                if (autoStart.has("Quality")) {
                    try {
                        setupBroadcaster(autoStart.getInt("Quality"));
                    } catch (JSONException ve) {
                        ve.printStackTrace();
                    }
                }
            } else MediaUtils.showCustomDialog(
                    this, R.layout.alert_livevideoquality, new QualityDialogHandler(this));


        } else {


            // Viewer side: the same board and preview are built, all broadcaster controls are
            // hidden, the chat input and finger button are shown, and the room is requested.
            whiteBoard = new WhiteBoardView(this, channelId);
            ((LinearLayout) findViewById(R.id.whiteboardholder)).addView(whiteBoard, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            whiteBoard.setVisibility(View.GONE);
            bitmapPreview = new BitmapPreviewView(this);
            previewView = bitmapPreview;
            ((LinearLayout) findViewById(R.id.whiteboardholder)).addView(bitmapPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout) findViewById(R.id.whiteboardholder)).setVisibility(View.GONE);
            findViewById(R.id.editholder).setVisibility(View.VISIBLE);
            findViewById(R.id.liveactive).setVisibility(View.GONE);
            findViewById(R.id.displaymembers).setVisibility(View.GONE);
            findViewById(R.id.push_switch).setVisibility(View.GONE);
            findViewById(R.id.push_flash).setVisibility(View.GONE);
            findViewById(R.id.camera).setVisibility(View.GONE);
            findViewById(R.id.microphone).setVisibility(View.GONE);
            findViewById(R.id.board).setVisibility(View.GONE);
            findViewById(R.id.stopchat).setVisibility(View.GONE);
            findViewById(R.id.altban).setVisibility(View.GONE);
            findViewById(R.id.pushholder).setVisibility(View.GONE);
            findViewById(R.id.finger).setVisibility(View.VISIBLE);
            setControlsVisible(false);

            sharedMessages.clear();
            mStatefulLayout.d();


            // RtcEventCallback with code 0 receives the play data; reconnect sends the same
            // request for a viewer.
            final ApiRequest call = new ApiRequest(RTCLive.this, "App", "RTCGetLiveChannelPlay");
            call.addParam("Channel_id", RTCLive.this.channelId);
            call.send(new RtcEventCallback(RTCLive.this, 0));
            findViewById(R.id.pushholder).setVisibility(View.GONE);

        }
        hideKeyboard(findViewById(R.id.sendchattext));


    }

    /**
     * Prepares the broadcaster screen for a quality: the owner's name and picture from creator,
     * the camera and microphone permission request, and the camera, microphone, member list,
     * start, share, chat-stop and ban buttons; it starts at once when AutoStart.Start is true. A
     * creator that is not valid JSON only skips the name and picture.
     */
    public final void setupBroadcaster(int quality) {
        sharedMessages.clear();
        JSONObject o;
        try {
            o = new JSONObject(creator);
            ownername = o.getString("Name");

            ((TextView) findViewById(R.id.ownername)).setText(ownername);


            RequestOptions options = new RequestOptions()
                    .error(R.drawable.error_image)
                    .placeholder(R.drawable.placeholder_image);

            // The owner picture is cached on disk and in memory, with the placeholder shown while
            // loading and the error image on failure.
            Glide.with(this).applyDefaultRequestOptions(options).load(o.getString("Thumb")).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(((ImageView) findViewById(R.id.teacherimage)));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        mStatefulLayout.a();
        hideKeyboard(findViewById(R.id.sendchattext));
        // The permission result goes to CameraHolder with the quality and code 8.
        new PermissionRequest(this).permissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO").request(new CameraHolder(quality, 8, this));


        findViewById(R.id.push_switch).setVisibility(View.VISIBLE);
        setControlsVisible(true);
        findViewById(R.id.push_switch).setOnClickListener(new RTCLiveClickListener(this));
        findViewById(R.id.camera).setOnClickListener(new ControlClickListener(this, 1));
        findViewById(R.id.microphone).setOnClickListener(new ControlClickListener(this, 2));

        findViewById(R.id.memberslistholder).setVisibility(View.GONE);
        findViewById(R.id.ownername).setVisibility(View.VISIBLE);
        findViewById(R.id.darkback).setVisibility(View.GONE);
        RecyclerView memberslist = findViewById(R.id.memberslist);
        memberarray = new JSONArray();
        // The member adapter wraps memberarray and sends row taps to RtcEventCallback with code 1.
        memberlistadapter = new MemberListAdapter(new RtcEventCallback(this, 1), memberarray, this, 1);

        // Replaces the code 0 listener that onCreate put on the main video with code 3.
        findViewById(R.id.topsurface).setOnClickListener(new ControlClickListener(this, 3));
        memberslist.setHasFixedSize(true);
        memberslist.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        memberslist.setAdapter(memberlistadapter);
        findViewById(R.id.displaymembers).setOnClickListener(new ControlClickListener(this, 4));
        findViewById(R.id.closemembrlist).setOnClickListener(new ControlClickListener(this, 5));
        ((ImageView) findViewById(R.id.push_back)).setOnClickListener(new ControlClickListener(this, 6));

        findViewById(R.id.finger).setVisibility(View.GONE);
        findViewById(R.id.pushholder).setVisibility(View.VISIBLE);
        // The start button's listener is built with this quality and code 2.
        findViewById(R.id.startbroadcast).setOnClickListener(new com.google.android.material.datepicker.x_2(quality, 2, this));

        findViewById(R.id.share).setOnClickListener(new ShareClickListener(this, 7));

        findViewById(R.id.editholder).setVisibility(View.GONE);
        findViewById(R.id.liveactive).setVisibility(View.VISIBLE);
        findViewById(R.id.displaymembers).setVisibility(View.VISIBLE);
        findViewById(R.id.stopchat).setOnClickListener(new ControlClickListener(this, 7));
        findViewById(R.id.altban).setOnClickListener(new ControlClickListener(this, 8));

        // Start is read only when present, and a non-boolean Start is logged and ignored.
        if (autoStart != null) try {
            if (autoStart.has("Start") && autoStart.getBoolean("Start"))
                startBroadcast(quality);
        } catch (JSONException ve) {
            ve.printStackTrace();
        }


    }

    public boolean everOpenedMember = false;
    public boolean chatOpen = false;
    public boolean boardOpen = false;
    public boolean chatEnabled = false;

    /**
     * Shows the local camera in a tile. The tile found by UserID is reused, otherwise a new one is
     * made; it is added to studentTiles unless it is already listed there.
     */
    public void addVideoUser(final JSONObject jsonObject) {
        try {

            StudentTile t = findTile(jsonObject.getString("UserID"));
            if (t == null)
                t = new StudentTile(this, this, jsonObject.getString("BotomName"), jsonObject.getString("UserID"), jsonObject.getString("BottonImage"));

            // The tile is highlighted when Audio is false.
            t.setHighlighted(!jsonObject.getBoolean("Audio"));

            t.videoTrack = localVideoTrack;
            t.paused = true;
            t.videoTrack.setEnabled(true);
            t.renderer.setMirror(true); // mirror the local camera preview
            // layoutStudents below removes this sink and adds it again, so the renderer ends up
            // attached once; localVideoTrack must already exist.
            t.videoTrack.addSink(t.renderer);
            t.renderer.setVisibility(View.VISIBLE);
            if (!studentTiles.contains(t)) studentTiles.add(t);
            t.closeButton.setVisibility(View.VISIBLE);


            layoutStudents();
        } catch (JSONException ve) {
            ve.printStackTrace();
        }
    }

    /**
     * Tears the session down. The whiteboard's timer and bitmaps are dropped on every call; the
     * rest runs once behind released: tracks are disabled and disposed, producers, tiles,
     * transports, consumers and the device are closed, the audio manager stops, worker cleanup is
     * posted, the socket disconnects and closes, and the timers and countdown dialog end.
     */
    public final void releaseResources() {
        if (whiteBoard != null) {
            if (whiteBoard.timer != null) whiteBoard.timer.cancel();
            whiteBoard.timer = null;
            whiteBoard.canvasBitmap = null;
            whiteBoard.canvas = null;
            whiteBoard.pdfUri = null;
            whiteBoard.backgroundSnapshot = null;
            whiteBoard.sourceImage = null;
        }
        whiteBoard = null;
        // onDestroy after leaveLive or release reaches this point a second time and returns.
        if (released) return;
        released = true;
        finished = true;
        isClosed = true;
        // Each track is disabled before dispose, and both of its field names are cleared so
        // neither keeps the disposed object.
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(false);
            setLocalMediaEnabled(false);
            localAudioTrack.dispose();
            localAudioTrack = null;
            audioTrack = null;
        }
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(false);
            localVideoTrack.dispose();
            localVideoTrack = null;
            videoTrack = null;
        }
        if (videoProducer != null) {
            videoProducer.close();
        }
        videoProducer = null;
        if (audioProducer != null) {
            audioProducer.close();
        }
        audioProducer = null;
        for (StudentTile t : studentTiles) {
            t.stopWaitTimer();
            t.release();
        }
        if (recvTransport != null) {
            recvTransport.close();
        }

        recvTransport = null;
        transport = null;
        if (videoConsumer != null) {
            videoConsumer.close();
            videoConsumer = null;
        }
        if (audioConsumer != null) {
            audioConsumer.close();
            audioConsumer = null;
        }
        // The device is disposed after the receive transport and the main consumers are closed.
        if (device != null) {
            device.dispose();
        }
        device = null;
        if (primaryConsumer != null) {
            primaryConsumer.close();
            primaryConsumer = null;
        }
        if (secondaryConsumer != null) {
            secondaryConsumer.close();
            secondaryConsumer = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        // Worker resources are freed by RtcCleanupTask 0 on the same Handler that
        // startWorkerThread ran WorkerRunnable on.
        if (workerHandler != null) {

            workerHandler.post(new RtcCleanupTask(this, 0));
        }

        // disconnect only when connected; close sits in its own try so a failure there does not
        // stop the timer and dialog cleanup below.
        if (mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
        }
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception ignored) {
        }
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }


        // Only a hint to the VM; collection is not forced.
        System.gc();
    }

    /**
     * Stops this user's sending side: both local tracks are disabled, the camera is detached from
     * topSurface, both names of each track are cleared, then the send transport and both producers
     * are closed and cleared. The tracks are not disposed here, unlike in releaseResources.
     */
    public void releaseTransports() {

        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(false);
            localVideoTrack.removeSink(topSurface);
        }
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(false);
        }
        setLocalMediaEnabled(false);
        localVideoTrack = null;
        localAudioTrack = null;
        videoTrack = null;
        audioTrack = null;
        if (sendTransport != null) sendTransport.close();
        if (videoProducer != null) videoProducer.close();
        if (audioProducer != null) audioProducer.close();
        videoProducer = null;
        sendTransport = null;
        audioProducer = null;

    }

    // Commands StopStreaming and CancelInvite end this user's streaming: the send side goes.
    public void stopStreaming() {
        releaseTransports();
    }

    /**
     * Flag 0 hides the keyboard however it was opened; the view only supplies the window token.
     */
    public final void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- State under the names the live listeners, tiles and dialogs use ----
    /** The session socket; the same object as mSocket, set with it in connectSocket. */
    public Socket socket = null;
    /** The local camera and microphone tracks; the same objects as localVideoTrack / localAudioTrack. */
    public VideoTrack videoTrack;
    public AudioTrack audioTrack;
    /** The own camera renderer (topsurface), under the names its callers use. */
    public SurfaceViewRenderer videoView;
    public SurfaceViewRenderer localVideoView;
    public SurfaceViewRenderer localRenderer;
    /** The whiteboard preview; the same view as bitmapPreview. */
    public BitmapPreviewView previewView = null;
    /** The chat panel shown or hidden by the show_chat switch. */
    public View togglePanel;
    /** The camera and microphone buttons' state; turned off they disable the local tracks. */
    public boolean cameraEnabled = true;
    public boolean microphoneEnabled = true;
    public boolean showMutedMicrophone = false;
    public boolean membersListVisible = false;
    public int memberCount = 0;
    /** Students' own streams banned by the broadcaster (Disablealts). */
    public boolean altsBanned = false;
    public boolean isHost = false;
    public boolean isAdmin = false;
    public boolean isFullScreen = false;
    public boolean started = false;
    public boolean permissionGranted = false;
    public boolean finished = false;
    public boolean isClosed = false;
    public boolean registered = false;
    public boolean reconnecting = false;
    public boolean connecting = false;
    public boolean keepSession = false;
    public boolean rejoinPending = false;
    public boolean closing = false;
    public boolean inviteShown = false;
    public Dialog reconnectDialog = null;
    public Timer reconnectTimer = null;
    public int reconnectCount = 0;
    public Dialog requestDialog = null;
    public Timer countdownTimer = null;
    /** Session clock from SetDeviceParameter (ActionTask 8 ticks it). */
    public Timer tickTimer = null;
    public int maxConcurrent = 0;
    /** The router's RTP capabilities the device is loaded with. */
    public JSONObject params;
    public boolean broadcasting = false;
    /** The id of the last producer the server created; onProduce waits for it. */
    public volatile String producerId = "";
    public volatile boolean videoProduced = false;
    public volatile boolean audioProduced = false;
    /** The receive transport (same object as recvTransport) and the main broadcaster's consumers. */
    public RecvTransport transport;
    public Consumer videoConsumer;
    public Consumer audioConsumer;
    /** Media state pushed by the server (VideoMute, AudioMute, AltStatus). */
    public boolean muted = false;
    public boolean audioForced = false;
    public boolean audioMuted = false;
    public boolean videoMuted = false;
    public boolean videoBlocked = false;
    /** Camera start check: the camera track, polled until it is live (LiveConnectTimerTask). */
    public MediaStreamTrack mediaTrack;
    public Timer trackTimer = null;
    public int trackChecks = 0;
    public View connectingView = null;
    public ProgressDialogHelper loadingIndicator = null;
    public CameraVideoCapturer videoCapturer;
    public boolean frontCamera = true;

    /** Starts a viewer's session after RTCGetLiveChannelPlay. */
    public final void startSession(String url, String key, View.OnClickListener onJoin, boolean isReconnecting, int quality) {
        connectSocket(url, key, onJoin, isReconnecting, quality);
    }

    /** Opens the session again after a lost connection (the countdown of the disconnect dialog). */
    public final void openSession(String url, String key, View.OnClickListener onJoin, boolean isReconnecting, int quality) {
        reconnecting = true;
        registered = false;
        // This restarts the worker for a broadcaster every time, quitting the old looper first;
        // connectSocket then finds workerHandler set and does not start a second one.
        if (broadcaster) startWorkerThread(quality, null, null);
        connectSocket(url, key, onJoin, isReconnecting, quality);
    }

    /** Reconnect chosen in the disconnect dialog: a broadcaster grabs the channel again at the last quality, a viewer asks for it again. */
    public void reconnect() {
        keepSession = false;
        reconnecting = true;
        registered = false;
        if (broadcaster) {
            startBroadcast(lastquality);
        } else {
            final ApiRequest call = new ApiRequest(RTCLive.this, "App", "RTCGetLiveChannelPlay");
            call.addParam("Channel_id", channelId);
            call.send(new RtcEventCallback(RTCLive.this, 0));
        }
    }

    /** Leaves the live session (the tap-to-leave views): closes everything and the screen. */
    public void leaveLive() {
        releaseResources();
        finish();
    }

    /**
     * An invited user goes live: the camera and microphone start on the worker thread; once the
     * camera track is live onLive runs (AltBroadCaster), if it never comes onFail.
     */
    public void startLive(int quality, View.OnClickListener onLive, View.OnClickListener onFail) {
        lastquality = quality;
        startWorkerThread(quality, onLive, onFail);
    }

    /** The server closed the session: its listeners and the socket go (openSession makes a new one). */
    public void disconnect() {
        registered = false;
        broadcasting = false;
        if (socket != null) {
            // off() removes every listener before close, so the old socket raises no more events;
            // connectSocket binds a fresh set on a new socket.
            socket.off();
            socket.close();
        }
    }

    public void release() {
        releaseResources();
    }

    /** Session info of SetDeviceParameter: the student grid split and whether this user is the host. */
    public void applyLiveInfo(JSONObject info) {
        // Split is applied first, so the grid values are in place before setupViews runs.
        fillSplit(info);
        try {
            // Type BroadCaster makes this user host and any other Type clears it; with no Type,
            // isHost keeps its value.
            if (info.has("Type")) isHost = info.getString("Type").equals("BroadCaster");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The value is copied into a final local so the posted runnable sees the result of this
        // call.
        final boolean admin = isHost;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(admin);
            }
        });
    }

    /**
     * The session socket is registered (after Register): a broadcaster gets the stop button, and
     * the record button while the channel allows recording.
     */
    public void onRegistered() {
        if (!broadcaster) return;
        findViewById(R.id.stopbroadcast).setVisibility(View.VISIBLE);
        if (recording) findViewById(R.id.stratvideorecord).setVisibility(View.VISIBLE);
    }

    /** A server reply with an error message shows it. */
    public void checkResponse(JSONObject reply) {
        // Replies without an error key pass silently; optString hands the error on as text.
        if (reply.has("error")) onServerMessage(reply.optString("error"));
    }

    // Chat list callbacks (LiveChatAdapter, MemberListAdapter through RtcEventCallback)
    /** A member or viewer row was tapped: the invite dialog for that user. */
    public void handleData(JSONObject user) {
        showMemberDialog(user);
    }

    /** A raised hand in the chat was tapped: invite that user. */
    public void handleAction(JSONObject request) {
        showMemberDialog(request);
    }

    /** A chat message's pin was tapped. */
    public void handleMessage(JSONObject message) {
        sendSetPin(message);
    }

    /** The user leaves the chat row for a chat screen: the keyboard goes. */
    public void handleUserAction() {
        hideKeyboard(findViewById(R.id.sendchattext));
    }

    /** "Invited": this user has been asked to stream; the invited user's waiting tile. */
    public void handleSocketMessage(JSONObject invite) {
        addInviteTile(invite);
    }

    public void setWhiteboardMode(boolean enabled) {
        onBoardStateChanged(enabled);
    }

    /** The back button of the controls is ignored while a subclass handles back itself. */
    public boolean isWhiteboardLocked() {
        return consumesBackPress();
    }

    /** After the board is opened: it is raised, then what the subclass keeps above it. */
    public void updateWhiteboardLayout() {
        if (whiteBoard != null) whiteBoard.bringToFront();
        onWhiteboardShown();
    }

    /**
     * refreshTiles, updateTiles, updateLayout, refreshView, updateCallState and updateState all
     * rebuild the grid with layoutStudents, which changes views and so must run on the UI thread.
     */
    public void refreshTiles() {
        layoutStudents();
    }

    public void updateTiles() {
        layoutStudents();
    }

    public void updateLayout() {
        layoutStudents();
    }

    public void refreshView() {
        layoutStudents();
    }

    /** State of the own stream changed (AltStatus): the student grid is laid out again. */
    public void updateCallState() {
        layoutStudents();
    }

    public void updateState() {
        layoutStudents();
    }

    /**
     * Passes the inverse to onMuteToggled, an empty hook here; onMicrophoneToggled does the same.
     */
    public void setAudioEnabled(boolean enabled) {
        onMuteToggled(!enabled);
    }

    /** The camera button was toggled (the room is told through setAdminVideo in Radio). */
    public void onCameraToggled(boolean enabled) {
        setAdminVideo(enabled);
    }

    public void onMicrophoneToggled(boolean enabled) {
        onMuteToggled(!enabled);
    }

    /**
     * A new quality reruns the whole broadcaster setup, including the permission request and every
     * button listener.
     */
    public void setVideoQuality(int quality) {
        lastquality = quality;
        setupBroadcaster(quality);
    }

    /** The chat input is shown once the session plays. */
    public void setupChatInput(View input) {
        findViewById(R.id.editholder).setVisibility(View.VISIBLE);
        hideKeyboard(input);
    }

    /** The admin taps the radio picture: the room leaves audio-only, the camera goes on. */
    public void exitRadio() {
        if (!cameraEnabled) findViewById(R.id.camera).callOnClick();
    }

    // Hooks under the names Radio overrides; the base live class has nothing of its own to do.
    public void setupViews(boolean admin) {
    }

    public void hideControls() {
    }

    public void updatePanelState(boolean isHidden) {
    }

    public void setPanelState(boolean hidden) {
    }

    public void setAdminVideo(boolean enable) {
    }

    public void updateVideoState(boolean enabled) {
    }

    /**
     * A participant update is handled as a stream update for that user.
     */
    public void updateParticipant(JSONObject info) {
        updateStudentStream(info);
    }

    public void sendSetPin(JSONObject message) {
    }

    public void showSpeakRequest(JSONObject request) {
        showMemberDialog(request);
    }

    /**
     * Direction of the next animatePanel slide, flipped on each call.
     */
    public boolean animationReversed = false;
    /**
     * Guard that keeps releaseResources' main teardown to one pass.
     */
    public boolean released = false;
    public int studentsave = 0;
    public Timer cleanupTimer = null;

    @Override
    public final void onDestroy() {

        releaseResources();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final void fillSplit(JSONObject temp) {
        // Reads Split.Alt, Column and Fit in that order; without Split all three keep their
        // values. A bad Column keeps the new Alt but the old Column and Fit, and the error is
        // logged. Example: {"Split":{"Alt":40,"Column":3,"Fit":true}} gives a 40 percent strip
        // with 3 fitted tiles per row.
        if (temp.has("Split")) try {
            JSONObject jd = temp.getJSONObject("Split");
            studentspercent = jd.getInt("Alt");
            studentsperrow = jd.getInt("Column");
            fitStudents = jd.getBoolean("Fit");

        } catch (JSONException ve) {
            Log.e("SamplePeerConnectionAct", "FillSplit: " + ve.getMessage());
            ve.printStackTrace();
        }
    }

    /**
     * Rebuilds the student grid: the strip takes studentspercent of screen height and is split
     * into rows of studentsperrow cells, each as wide as the screen divided by that count. Tracks
     * are detached before the rows are rebuilt and attached again after; an empty list or
     * studentsVisible false hides the strip.
     */
    public final void layoutStudents() {
        Point display = MediaUtils.getScreenSize(RTCLive.this);
        // Guards the division below by turning 0 columns into 1.
        if (studentsperrow == 0) studentsperrow = 1;

        int storeStudent;
        // Every cell gets an equal share of the screen width, e.g. 1080 / 2 = 540 px.
        int calcStudentStudentwidth = display.x / studentsperrow;
        int studentHeightPerStudent;

        Vector ts = studentTiles;
        // Vector's own methods lock on the vector, so holding this lock stops adds and removes
        // from other threads while the loops index into it.
        synchronized (studentTiles) {
        if (ts.size() != 0 && studentsVisible) {
            findViewById(R.id.students).setVisibility(View.VISIBLE);
            // Strip height in px: e.g. 2000 / 100 * 30 = 600.
            float h = (display.y / 100f) * studentspercent;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.students).getLayoutParams();

            params.height = (int) h;
            findViewById(R.id.students).setLayoutParams(params);

            float studentHeight = h;
            // Rows are rounded up: 5 tiles at 2 per row give 5 / 2 = 2, and since 2 * 2 < 5 the
            // count becomes 3, so a 600 px strip has 200 px rows.
            int numberOfRows = ts.size() / studentsperrow;
            if (studentsperrow * numberOfRows < ts.size()) numberOfRows = ts.size() / studentsperrow + 1;
            studentHeightPerStudent = (int) (studentHeight / numberOfRows);

            LinearLayout studentsContainer = findViewById(R.id.students);
            // Tiles leave their old rows before the container is cleared, so each rootView has no
            // parent when added again; addView throws for a view that still has one.
            for (int i = 0; i < rowLayouts.size(); i++) {
                LinearLayout rowLayout = rowLayouts.get(i);
                rowLayout.removeAllViews();
            }
            studentsContainer.removeAllViews();
            rowLayouts.clear();

            int r = ts.size() % studentsperrow;

            // detach all tracks before the tiles are rebuilt
            for (int j = 0; j < ts.size(); j++) {
                StudentTile st = (StudentTile) ts.elementAt(j);
                if (st.renderer != null) {
                    if (st.videoTrack != null) st.videoTrack.removeSink(st.renderer);
                }
                if (st.showVideo) {
                    if (st.audioTrack != null) st.audioTrack.setEnabled(false);
                } else {
                    if (st.audioTrack != null) st.audioTrack.setEnabled(true);
                }
            }

            for (int i = 0; i < ts.size(); i++) {
                StudentTile t = (StudentTile) ts.elementAt(i);
                // Every studentsperrow-th tile opens a new black, centred row: at 2 per row tiles
                // 0, 2 and 4 start rows.
                if (i % studentsperrow == 0) {
                    currentRow = new LinearLayout(RTCLive.this);
                    currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    currentRow.setBackgroundColor(Color.BLACK);

                    rowLayouts.add(currentRow);

                    studentsContainer.addView(currentRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                // A paused tile shows its mute holder and the two mute buttons its flags allow.
                if (t.paused) {
                    t.muteHolder.setVisibility(View.VISIBLE);
                    t.soundMuteButton.setVisibility(t.showVideo ? View.VISIBLE : View.GONE);
                    t.videoMuteButton.setVisibility(t.showAudio ? View.VISIBLE : View.GONE);
                }
                t.container = currentRow;

                // The cell size is fixed here; the spacers below shape the video inside it.
                t.container.addView(t.rootView, new LinearLayout.LayoutParams(calcStudentStudentwidth, studentHeightPerStudent));

                boolean f = fitStudents;
                // With fitStudents the spacers are hidden and the video fills the cell; otherwise
                // the spacers pad the longer side by half the difference so the video area is
                // square.
                if (f) {
                    t.leftSpacer.setVisibility(View.GONE);
                    t.topSpacer.setVisibility(View.GONE);
                    t.rightSpacer.setVisibility(View.GONE);
                    t.bottomSpacer.setVisibility(View.GONE);

                } else {
                    t.leftSpacer.setVisibility(View.VISIBLE);
                    t.rightSpacer.setVisibility(View.VISIBLE);
                    t.topSpacer.setVisibility(View.VISIBLE);
                    t.bottomSpacer.setVisibility(View.VISIBLE);
                    if (calcStudentStudentwidth > studentHeightPerStudent) {
                        t.topSpacer.setVisibility(View.GONE);
                        t.bottomSpacer.setVisibility(View.GONE);
                        // A wide cell gets side spacers: 540 x 200 gives (540 - 200) / 2 = 170 px
                        // on each side, leaving 200 x 200.
                        storeStudent = (calcStudentStudentwidth - studentHeightPerStudent) / 2;

                        setLayoutSize(t.leftSpacer, storeStudent, 0);
                        setLayoutSize(t.rightSpacer, storeStudent, 0);
                    } else {
                        t.leftSpacer.setVisibility(View.GONE);
                        t.rightSpacer.setVisibility(View.GONE);
                        // A tall cell gets top and bottom spacers: 300 x 500 gives (500 - 300) / 2
                        // = 100 px above and below.
                        storeStudent = (studentHeightPerStudent - calcStudentStudentwidth) / 2;

                        setLayoutSize(t.topSpacer, 0, storeStudent);
                        setLayoutSize(t.bottomSpacer, 0, storeStudent);
                    }
                }

                // Tracks detached above are attached to the new renderers and enabled, and every
                // audio track is enabled.
                if (t.videoTrack != null) {
                    t.videoTrack.addSink(t.renderer);
                    t.videoTrack.setEnabled(true);
                }

                if (t.audioTrack != null) {
                    t.audioTrack.setEnabled(true);
                }
            }

        } else {
            // Tiles are taken out of their rows with their tracks left attached, and the strip is
            // hidden.
            for (int i = 0; i < ts.size(); i++) {
                StudentTile t = (StudentTile) ts.elementAt(i);
                if (t.container != null) t.container.removeAllViews();
            }
            findViewById(R.id.students).setVisibility(View.GONE);
        }
        }
        // postInvalidate can be called from any thread; it asks for a redraw of the main video.
        topSurface.postInvalidate();
    }


    /**
     * Linear search in list order; returns the first tile whose studentName equals the argument,
     * or null. Callers pass UserID values.
     */
    public final StudentTile findTile(String studentName) {
        for (StudentTile t : studentTiles) {
            if (t.studentName.equals(studentName)) return t;
        }
        return null;
    }

    // findTile under the name the socket commands use (Command AltSelfMute, stop tile wait).
    public final StudentTile findStudentTile(String studentId) {
        return findTile(studentId);
    }

    public void onMuteToggled(boolean isMuted) {
    }

    /**
     * Layout used by onCreate; subclasses return their own, which must hold every view id onCreate
     * looks up.
     */
    public int getLayoutId() {
        return R.layout.activity_rtclive;
    }


    /**
     * Returning true makes onKeyDown, onBackPressed and isWhiteboardLocked treat back as handled
     * by the subclass.
     */
    public boolean consumesBackPress() {
        return false;

    }

    /**
     * The view's params are cast to ConstraintLayout.LayoutParams, so each spacer must sit in a
     * ConstraintLayout or the cast throws; a size of 0 on one axis is used for the axis the spacer
     * does not pad.
     */
    public static void setLayoutSize(LinearLayout view, int width, int height) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public final void onBackPressed() {
        if (consumesBackPress()) return;
        if (drawingMode) {
            drawingMode = false;
            findViewById(R.id.whiteboardholder).setVisibility(View.GONE);
            onBoardStateChanged(false);
            whiteBoard.setVisibility(View.GONE);
            whiteBoard.active = false;
            if (videoEnabled) {
                localVideoTrack.setEnabled(true);
            }
            // keep synced with server
            if (mSocket != null) try {
                mSocket.emit("WhiteBoard", new JSONObject().put("Enabled", drawingMode));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((whiteBoard != null) && whiteBoard.handleActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An unknown id is ignored.
     */
    public void setStudentHighlight(String studentId, boolean smalled) {
        StudentTile t = findTile(studentId);
        if (t != null) {
            t.setHighlighted(smalled);
        }
    }

    // An invited user accepted: the tile stops waiting; its stream arrives with AltConsume.
    public void acceptInvite(String studentId) {
        StudentTile t = findTile(studentId);
        if (t != null) t.stopWaitTimer();
    }

    // An invited user declined (or has no permission): the waiting tile goes and the host is told.
    public void declineInvite(String name, String studentId, boolean permissionDenied) {
        // The tile is removed through removeStudent with a one-key object, then a toast shows the
        // name before message103.
        try {
            removeStudent(new JSONObject().put("UserID", studentId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, name + ": " + getResources().getString(R.string.message103), Toast.LENGTH_SHORT).show();
    }

    // Removes the tile of the given user
    public void removeStudent(JSONObject studentInfo) {
        // Stops the tile's wait timer and releases it before taking it from the list, then posts
        // RtcCleanupTask 1 to the UI thread even when no tile matched.
        try {
            StudentTile t = findTile(studentInfo.getString("UserID"));
            if (t != null) {
                t.stopWaitTimer();
                t.release();
                studentTiles.remove(t);
            }
            runOnUiThread(new RtcCleanupTask(this, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a consumer on recvTransport from the server's id, producerId, kind and rtpParameters,
     * with appData only when present. Any failure, including a missing recvTransport, is logged
     * and gives null, and callers store that null.
     */
    public final Consumer createConsumer(JSONObject consumerData) {
        try {
            String id = consumerData.getString("id");
            String producerId = consumerData.getString("producerId");
            String kind = consumerData.getString("kind");
            // getString turns an object value into its JSON text, which is the form consume takes.
            String rtpParameters = consumerData.getString("rtpParameters");
            String appData = consumerData.has("appData") ? consumerData.getString("appData") : null;
            Consumer consumer = recvTransport.consume(new NoOpConsumerListener(), id, producerId, kind, rtpParameters, appData);
            return consumer;
        } catch (Exception ve) {
            ve.printStackTrace();
            return null;
        }
    }

    public void setScalingFactor(float scale) {
    }

    /**
     * Posts RemoveItemTask to the UI thread with the id, the show flag and tileDark.
     */
    public void updateStudentStatus(String tileDark, String studentId, boolean show) {

        runOnUiThread(new RemoveItemTask(this, studentId, show, tileDark));
    }

    public void setLocalMediaEnabled(boolean enabled) {
    }

    // Command SecondCommand (MuteSecond) turns this user's second-broadcaster audio off or on.
    public void setSecondAudioEnabled(boolean enabled) {
        setLocalMediaEnabled(enabled);
    }

    /**
     * Messages may come from socket threads, so ServerResponseHandler 14 shows them on the UI
     * thread.
     */
    public void onServerMessage(String message) {
        runOnUiThread(new ServerResponseHandler(this, 14, message));
    }

    // Closes the current producers and rebuilds them on the worker thread
    public final void recreateProducers(boolean b) {
        // Producers are closed on the calling thread, then ProducerRunnable 4 rebuilds them on the
        // worker with flag b; workerHandler must already exist.
        if (videoProducer != null) {
            videoProducer.close();
            videoProducer = null;
        }
        if (audioProducer != null) {
            audioProducer.close();
            audioProducer = null;
        }
        workerHandler.post(new ProducerRunnable(4, this, b));
    }

    /**
     * Replaces the worker thread: quitSafely lets the old looper deliver messages already due and
     * drops later ones, a new thread named worker starts, and WorkerRunnable gets the quality and
     * both callbacks.
     */
    public final void startWorkerThread(int quality, View.OnClickListener ex, final View.OnClickListener hnagup) {
        if (workerHandler != null) workerHandler.getLooper().quitSafely();
        HandlerThread handlerThread = new HandlerThread("worker");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        workerHandler.post(new WorkerRunnable(this, quality, hnagup, ex));
    }

    /**
     * Finds or makes the tile for UserID, stops an invite wait, highlights it when Audio is false,
     * swaps its consumers for ones built from the video and audio entries, attaches the tracks and
     * posts TaskRunnable 17 to the UI thread. An entry that is absent leaves that consumer null.
     */
    public void updateStudentStream(JSONObject consumerInfo) {
        try {
            String studentId = consumerInfo.getString("UserID");
            boolean shouldShowStudent = consumerInfo.getBoolean("Audio");

            StudentTile t = findTile(studentId);
            if (t == null) {
                t = new StudentTile(this, this, consumerInfo.getString("BotomName"), studentId, consumerInfo.getString("BottonImage"));
                studentTiles.add(t);

            } else t.stopWaitTimer();
            t.setHighlighted(!shouldShowStudent);

            // Each old consumer is closed before the new one is made, so a repeated AltConsume for
            // the same user replaces the stream instead of adding a second.
            if (t.videoConsumer != null) t.videoConsumer.close();
            t.videoConsumer = null;
            System.gc();
            if (consumerInfo.has("video")) t.videoConsumer = createConsumer(consumerInfo.getJSONObject("video"));
            if (t.audioConsumer != null) t.audioConsumer.close();
            t.audioConsumer = null;
            System.gc();
            if (consumerInfo.has("audio")) t.audioConsumer = createConsumer(consumerInfo.getJSONObject("audio"));
            t.attachTracks();
            runOnUiThread(new TaskRunnable(this, t, studentId, 17));


        } catch (JSONException ve) {
            ve.printStackTrace();
        }
    }

    // An AltConsume event (alone, or each entry of the Alts list) is one student's stream.
    public void handleAltEvent(JSONObject consumerInfo) {
        updateStudentStream(consumerInfo);
    }

    public void onSettingsUpdate(JSONObject predata) {
    }

    // The room's settings from the server (ServerResponseHandler 1) go to the subclass hook.
    public final void applyRoomSettings(JSONObject settings) {
        onSettingsUpdate(settings);
    }

    // Hook for subclasses: the viewer list (memberarray) has been replaced.
    public void refreshViewers() {
    }

    public void onStudentStatus(JSONObject studentStatus) {
    }

    // An AltStreamer status (ServerResponseHandler 2) goes to the subclass hook.
    public final void handleStatus(JSONObject studentStatus) {
        onStudentStatus(studentStatus);
    }

}
