/*
 * Runs the screen for one chat: it lists the rows of the local Chat_Content table for ChatId,
 * builds outgoing messages from text plus an optional draft attachment, and applies socket events
 * that replace or add rows. Pickers, crop callbacks and previews fill the draft fields;
 * sendMessage reads them, writes a pending row with a negative status, registers a ChatItem for
 * it, refreshes the list and then calls clearDraft. The static handlers write to the database
 * first and then reach the open screen through currentInstance, but only when that screen is alive
 * and shows the same ChatId. The socket room "Chat_" + ChatId is joined in onCreate, joined again
 * in onConnected and left in onDestroy.
 */
package ir.meltavel.etodplus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.ActivityResultLauncher;

import com.esafirm.imagepicker.features.ImagePicker;
import com.gturedi.views.StatefulLayout;
import com.skd.androidrecording.visualizer.VisualizerView;

import contract.ImageCallback;
import contract.LevelStatus;
import androidx.activity.result.contract.ActivityResultContracts;

import app.base.BaseActivity;

import notify.NotificationHelper;

import androidx.media3.common.MediaItem;

import app.callbacks2.ChatActionListener;
import app.callbacks2.ChatClickListener;
import app.callbacks2.ChatClickListener2;
import app.callbacks2.ChatItem;
import app.callbacks2.ChatMediaHandler;
import app.callbacks2.ChatRunnable;
import app.callbacks2.ChatUiTask;
import app.callbacks2.PlayerListener;

import app.actions.ChatAdapter;
import app.actions.MessageViewHolder;
import app.actions.ResponseTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.StringFormatter;

import androidx.media3.exoplayer.ExoPlayer;

import app.etod.socket.SocketManager;
import app.etod.socket.ConnectionListener;

import document.MedalItem;

import dialogs.ListDialog;

import app.media.MediaUtils;
import app.DatabaseHelper;
import app.media3.AudioVisualizerPlayer;

import util.SqlUtils;

import renderer.PaintDecoration;

import app.tasks.AdminVideoRunnable;

/**
 * Implements ConnectionListener so that SocketManager can call onConnected and onDisconnected. The
 * activity is added as a listener in onCreate and removed in onDestroy.
 */
public class Chat extends BaseActivity implements ConnectionListener {
    /**
     * Set in onCreate before the ChatId check and cleared in onDestroy. Every static handler below
     * checks isDestroyed, isFinishing and a matching ChatId before it posts work to this
     * activity's UI thread.
     */
    public static Chat currentInstance;
    /**
     * Shared list of ChatItem entries for pending rows. Every loop over it in this class
     * synchronizes on the vector itself, because iterating a Vector is not atomic even though its
     * single calls are.
     */
    public static final Vector pendingRows = new Vector<>();
    public StatefulLayout stateOutFul_chat_content;
    /**
     * Reads from the cursor in cs; reloadMessages points adapter.cursor at each new cursor it
     * opens.
     */
    public ChatAdapter adapter;
    public ListDialog audioRecorder;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    /**
     * Defaults that stay in use when the intent's Params JSON has no Chat_id key. onCreate
     * finishes the activity if ChatId or Contact_Id ends up empty.
     */
    public String ChatId = "600573dabd00e4c3b1a51d1d";
    public String Contact_Id = "6005778344fd5a8b0852c93d";
    public String User_Id = "5f0ef67de595a822bc18602c";
    public int Mode = 0;
    /**
     * Cursor behind the list, owned by this activity. reloadMessages closes and replaces it, and
     * onDestroy closes it.
     */
    public Cursor cs = null;
    /**
     * Flags read by applyVisibilityRules. setParams replaces them unless ReadOnly is set.
     */
    public JSONObject jObjectParams = new JSONObject();
    /**
     * When true, setParams ignores new parameters and applyVisibilityRules shows every sending
     * option.
     */
    public boolean ReadOnly = false;
    /**
     * Guards startLoading so that a second call does nothing while the first load is marked as
     * running.
     */
    public boolean running = false;
    public String json = "{}";
    /**
     * The chat's settings, read from json (ChatUiTask).
     */
    public JSONObject params = new JSONObject();
    /**
     * Goes into the ReplayTo column of the next outgoing row. clearDraft does not reset it.
     */
    public String Replay = "";
    /**
     * The draft fields from here to fileMime feed sendMessage. A bitmap, picked file, video path
     * or file path each make the row status -2, and clearDraft resets all of them.
     */
    public Bitmap contentBitmap = null;
    public JSONObject stickerJson = null;
    /**
     * Set by setFileAttachment and written to the whiteboard column of the outgoing row.
     */
    public String fileId = null;
    /**
     * Its absolute path is stored in the voice column of the outgoing row.
     */
    public File pickedFile = null;
    public Timer t = null;
    public boolean busy = false;
    public AudioVisualizerPlayer mediaPlayer = null;
    /**
     * Set by playVideo and stored in the video column. While it is non-null, a sent row is marked
     * -2.
     */
    public String videoPath = null;
    /**
     * Created lazily by playVideo. releasePlayer sets it back to null, so the next playVideo
     * builds a fresh player.
     */
    public ExoPlayer exoPlayer = null;
    public PlayerView playerView = null;
    /**
     * Written to the videoimage column. clearDraft resets it to an empty string, not to null.
     */
    public String fieldId = "";
    /**
     * Set by the 5011 file result together with fileSize and fileMime. These go to the fielid,
     * filesize and fileMime columns.
     */
    public String filePath = null;
    public long fileSize = 0L;
    public String fileMime = null;
    /**
     * Registered in field initializers, because registerForActivityResult has to be called before
     * the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher pickImageLauncher2 = registerForActivityResult(new ImageCallback(), new ChatActionListener(this, 0));
    public final ActivityResultLauncher pickImageLauncher3 = registerForActivityResult(new LevelStatus(), new ChatActionListener(this, 1));
    /** Picks a video (ChatMediaHandler kind 0 plays it). */
    public final ActivityResultLauncher pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ChatMediaHandler(this, 0));
    /** Opens a document; ChatMediaHandler copies it and attaches it as a file. */
    public final ActivityResultLauncher pickFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ChatMediaHandler(this, 1));

    /**
     * Static, so callers outside the activity can pass the target chat. It stores bmp as the draft
     * image and shows the image preview. It hides the audio and video panels and releases the
     * player, so a video preview does not keep playing behind the image. Other draft fields are
     * left as they are.
     */
    public static void showContentPreview(Chat thisChat, Bitmap bmp) {
        thisChat.contentBitmap = bmp;

        ((ImageView) thisChat.findViewById(R.id.contentimage)).setImageBitmap(bmp);
        ((ImageView) thisChat.findViewById(R.id.contentimage)).setImageTintList(null);
        ((TextView) thisChat.findViewById(R.id.atatchinfo)).setText(thisChat.getResources().getString(R.string.message079));
        thisChat.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        thisChat.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
        thisChat.findViewById(R.id.audioplayback).setVisibility(View.GONE);
        thisChat.findViewById(R.id.videoplayer).setVisibility(View.GONE);
        thisChat.releasePlayer();
    }

    /**
     * Links a bound view holder to its pending upload. Column 0 of csW is compared with each
     * ChatItem id. On a match, the holder is stored on the item, the side icon is swapped for the
     * progress bar, and the bar is set from the item's slot. The loop stops at the first match;
     * with no match the holder is left unchanged.
     */
    public static void updateRowProgress(MessageViewHolder holder, Cursor csW) {
        int mid = csW.getInt(0);
        synchronized (pendingRows) {
            for (ChatItem ch : (Vector<ChatItem>) pendingRows) {
                if (ch.id != mid) {
                    continue;
                }
                ch.holder = holder;
                holder.sideIcon.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                try {
                    // Any exception thrown by setProgress is ignored, so binding the row still
                    // completes.
                    holder.uploadProgress.setProgress(ch.slot);
                } catch (Exception ignore) {
                }
                break;
            }
        }
    }

    /**
     * Makes sure a pending row has a ChatItem. A non-zero uid loads exactly that row. A uid of 0
     * picks the newest row with status -1, and falls back to the newest -2 row only when no -1 row
     * exists. A ChatItem is created only when the row's status is negative and no entry in
     * pendingRows has the same id, so calling this twice for one row creates a single item.
     */
    public static void loadPendingRow(Activity cis, int uid) {
        Cursor cswp = null;
        if (uid != 0) {
            cswp = DatabaseHelper.getInstance(cis).rawQuery("select uid,status,text,image,voice,video,Sender_id,videoimage,fielid,whiteboard,fileMime,filesize,rnd,Contact_id,chat_id,ReplayTo,Sticker from Chat_Content where uid=" + uid);
        } else {
            cswp = DatabaseHelper.getInstance(cis).rawQuery("select uid,status,text,image,voice,video,Sender_id,videoimage,fielid,whiteboard,fileMime,filesize,rnd,Contact_id,chat_id,ReplayTo,Sticker from Chat_Content where status=-1 order by tms desc");
            if (!cswp.moveToFirst()) {
                cswp.close();
                cswp = DatabaseHelper.getInstance(cis).rawQuery("select uid,status,text,image,voice,video,Sender_id,videoimage,fielid,whiteboard,fileMime,filesize,rnd,Contact_id,chat_id,ReplayTo,Sticker from Chat_Content where status=-2 order by tms desc");
            }
        }

        if (cswp != null) {
            if (cswp.moveToFirst()) {
                int st = cswp.getInt(1);
                // Rows with a status of 0 or more are no longer pending and are skipped.
                if (st < 0) {
                    boolean found = false;
                    int mid = cswp.getInt(0);
                    synchronized (pendingRows) {
                        for (ChatItem ch : (Vector<ChatItem>) pendingRows) {
                            if (ch.id == mid) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        // The cursor is closed right after this, so the constructor has to read
                        // everything it needs from cswp while it runs.
                        new ChatItem(cswp, cis);
                    }
                }
            }
            cswp.close();
        }
    }

    /**
     * Adds one PaintDecoration renderer with a 5-pixel, anti-aliased red stroke at alpha 200 of
     * 255. Each call adds another renderer to the same view, so it should run once per view.
     */
    public final void setupVisualizer(VisualizerView visualizerView) {
        Paint notesPaint = new Paint();
        notesPaint.setStrokeWidth(5f);
        notesPaint.setAntiAlias(true);
        notesPaint.setColor(Color.argb(200, 227, 69, 53));
        PaintDecoration notesDecoration = new PaintDecoration(notesPaint);
        visualizerView.renderers.add(notesDecoration);
    }

    /**
     * Called by SocketManager after a connection is made. It joins the chat room again, since a
     * new connection has not joined it yet, and then posts ChatUiTask kind 1 to the UI thread.
     */
    @Override
    public final void onConnected() {
        String result = SocketManager.NOT_HAND_SHAKED;
        JSONObject sendJ = new JSONObject();
        try {
            sendJ.put("Room", "Chat_" + ChatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, null, "App", "Join", sendJ);
        runOnUiThread(new ChatUiTask(this, 1));
    }

    /**
     * Makes a video the draft attachment. It records the path, shows the video panel in place of
     * the image and audio previews, and loads the path into an ExoPlayer. The player is prepared
     * but left paused. Both the thumbnail view and the play icon get ChatClickListener2 kind 1.
     * videoImage is not read.
     */
    public final void playVideo(String videoPath, String videoImage) {
        Log.i("TAG", "AddVideo: " + videoPath);
        this.videoPath = videoPath;
        ((ImageView) findViewById(R.id.contentimage)).setImageTintList(null);
        ((TextView) findViewById(R.id.atatchinfo)).setText("ویدیو");
        findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        findViewById(R.id.vieothumb).setVisibility(View.GONE);
        findViewById(R.id.contentimage).setVisibility(View.GONE);
        findViewById(R.id.audioplayback).setVisibility(View.GONE);
        findViewById(R.id.videoplayer).setVisibility(View.VISIBLE);
        // These two blocks cover either order of setup. Example: after releasePlayer, playerView
        // is still set but exoPlayer is null, so the first block builds a new player and attaches
        // it to the existing view. If the view was never looked up, the second block finds it and
        // attaches the player.
        if (exoPlayer == null) {
            exoPlayer = new ExoPlayer.Builder(this).build();
            if (playerView != null) {
                playerView.setPlayer(exoPlayer);
                playerView.setUseController(true);
            }
            exoPlayer.addListener(new PlayerListener(this, 0));
        }
        if (playerView == null) {
            playerView = findViewById(R.id.videoView);
            if (exoPlayer != null) {
                playerView.setPlayer(exoPlayer);
            }
        }

        if (exoPlayer != null) {
            // Set before prepare so that loading the media does not start playback on its own.
            exoPlayer.setPlayWhenReady(false);
            Uri uri = Uri.parse(videoPath);
            MediaItem emptyItem = MediaItem.EMPTY;
            MediaItem.Builder itemBuilder = new MediaItem.Builder();
            itemBuilder.setUri(uri);
            exoPlayer.setMediaItem(itemBuilder.build());
            exoPlayer.prepare();
        }
        View vtBtn = findViewById(R.id.vieothumb);
        View vpBtn = findViewById(R.id.playiconforvideo);
        ChatClickListener2 vbec = new ChatClickListener2(Chat.this, 1);
        if (vtBtn != null) {
            vtBtn.setOnClickListener(vbec);
        }
        if (vpBtn != null) {
            vpBtn.setOnClickListener(vbec);
        }
    }

    /**
     * Handles results started by request code. 2045 passes the FileID extra to setFileAttachment.
     * 5013 and 5015 turn a bitmap into a crop dialog with listener kinds 1 and 2. 5011 copies any
     * document into app storage. 5014 copies a video and previews it. An ImagePicker result opens
     * the crop dialog with kind 3. Exceptions are swallowed, and super runs for every code.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2045) {
            if (resultCode == RESULT_OK) {
                try {
                    // With null data the call throws, and the empty catch ignores it, so nothing
                    // changes.
                    String fileid = data.getStringExtra("FileID");
                    setFileAttachment(fileid);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                if (requestCode == 5013 && resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        try {
                            Bitmap bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                            MediaUtils.showCropDialog(this, bmp, new ChatActionListener(this, 1), 0, 0);
                        } catch (Exception e) {
                            Toast.makeText(this, "خطا در انتخاب تصویر", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (requestCode == 5011 && resultCode == RESULT_OK && data != null) {
                    // pick an arbitrary file
                    Uri selectedFile = data.getData();
                    if (selectedFile != null) {
                        try {
                            // keep read/write access to the document
                            int takeFlags = data.getFlags() & (android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            getContentResolver().takePersistableUriPermission(selectedFile, takeFlags);

                            String displayName = "selected_file";
                            MedalItem documentFile = new MedalItem(this, selectedFile);
                            if (documentFile.getDisplayName() != null) {
                                // Keeps only the last path segment of the display name. For
                                // example, "a/b.pdf" becomes "b.pdf", so the copy is written
                                // straight into the Picked folder.
                                displayName = new java.io.File(documentFile.getDisplayName()).getName();
                            }

                            // copy the file into the app's own folder
                            java.io.File internalFile = new java.io.File(MediaUtils.getFilesSubDir(this, MediaUtils.getReleaseName(this) + "Picked"), displayName);

                            // Try-with-resources closes both streams even if the copy fails
                            // partway.
                            try (java.io.InputStream inputStream = getContentResolver().openInputStream(selectedFile);
                                 java.io.OutputStream outputStream = new java.io.FileOutputStream(internalFile)) {

                                byte[] buffer = new byte[8192];
                                int bytesRead;
                                // Copies in 8 KB chunks until read returns -1 at end of stream.
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                            }

                            filePath = internalFile.getAbsolutePath();
                            fileMime = getContentResolver().getType(selectedFile);
                            // Providers may not report a type, so the generic binary type is used
                            // in that case.
                            if (fileMime == null) fileMime = "application/octet-stream";

                            // The size comes from the local copy, not from the provider's
                            // metadata.
                            fileSize = internalFile.length();

                            ((TextView) findViewById(R.id.atatchinfo)).setText("فایل : " + displayName);
                            findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
                            findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
                            findViewById(R.id.audioplayback).setVisibility(View.GONE);
                            findViewById(R.id.videoplayer).setVisibility(View.GONE);
                            releasePlayer();

                            MediaUtils.setFileIcon(this, filePath, fileMime, fileSize, (ImageView) findViewById(R.id.contentimage));

                        } catch (Exception e) {
                            Toast.makeText(this, "خطا در انتخاب فایل", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (requestCode == 5014 && resultCode == RESULT_OK && data != null) {
                    Uri selectedVideoUri = data.getData();
                    if (selectedVideoUri != null) {

                        // Returns null after showing a toast if the copy fails. In that case no
                        // video preview is shown.
                        String internalPath = copyUriToTempFile(selectedVideoUri, "captured_video", ".mp4");
                        if (internalPath != null) {
                            playVideo(internalPath, null);
                        }
                    }
                } else if (requestCode == 5015 && resultCode == RESULT_OK) {
                    try {
                        // Missing extras do nothing, a null "data" bitmap shows an error toast,
                        // and any other failure shows a toast from the catch.
                        if (data != null && data.getExtras() != null) {
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            if (bitmap != null) {
                                MediaUtils.showCropDialog(this, bitmap, new ChatActionListener(this, 2), 0, 0);
                            } else {
                                Toast.makeText(this, "خطا در ثبت تصویر", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(this, "خطا در انتخاب تصویر", Toast.LENGTH_SHORT).show();
                    }
                } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                    // If there is no first image, getPath throws, and the outer catch ignores it.
                    Bitmap bitmap = BitmapFactory.decodeFile(ImagePicker.getFirstImageOrNull(data).getPath());
                    MediaUtils.showCropDialog(this, bitmap, new ChatActionListener(this, 3), 0, 0);
                }

            } catch (Exception ignore) {
            }
        }
        // Runs after every branch, handled or not, so the base class still sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The order here matters: notification channels are created first, then this instance is
        // published and registered as a socket listener, then the intent parameters are parsed. If
        // the activity finishes early, onDestroy still clears both registrations.
        super.onCreate(savedInstanceState);
        Log.i("TAGMe", "onCreate: ");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannels(notificationManager);
        }
        findViewById(R.id.sendingholder);
        currentInstance = this;
        SocketManager.addListener(this);
        JSONObject jsonParams = new JSONObject();
        // The Params extra is a JSON string with "{}" as its default. A parse error leaves
        // jsonParams empty, so the default IDs stay.
        if (this.getIntent().getExtras() != null) {
            String params = this.getIntent().getExtras().getString("Params", "{}");
            try {
                jsonParams = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // All three keys are read inside one try block. If Contact_id is missing, ChatId has
        // already been replaced but Contact_Id and User_Id keep their defaults.
        if (jsonParams.has("Chat_id")) {
            try {
                ChatId = jsonParams.getString("Chat_id");
                Contact_Id = jsonParams.getString("Contact_id");
                User_Id = jsonParams.getString("User_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ChatId.equals("") || Contact_Id.equals("")) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        playerView = findViewById(R.id.videoView);
        recyclerView = findViewById(R.id.contentrv);
        // Orientation 1 is the vertical orientation, so a divider is drawn between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Newest row first (tms desc) and shown at the bottom; the user's own rows are sent cards.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // Only rows with a status below 2 are shown, newest tms first. ChatId is bound as a query
        // argument here.
        cs = DatabaseHelper.getInstance(this).database.rawQuery("select * from Chat_Content where status<2 and chat_id=? order by tms desc", new String[]{ChatId});
        adapter = new ChatAdapter(User_Id, cs, this, new app.action.ActionHandler(new androidx.fragment.app.g_2(new AdminVideoRunnable(2, this, true)), 2));
        recyclerView.setAdapter(adapter);
        // The jump-to-bottom arrow and the unread counter start hidden. Their click handlers are
        // set now so they work once other code shows them.
        findViewById(R.id.bottomarrow).setVisibility(View.GONE);
        findViewById(R.id.bottomarrow).setOnClickListener(new ChatClickListener2(this, 2));
        findViewById(R.id.unreadcount).setVisibility(View.GONE);
        findViewById(R.id.unreadcount).setOnClickListener(new ChatClickListener2(this, 3));
        findViewById(R.id.settings).setOnClickListener(new ChatClickListener2(this, 4));
        findViewById(R.id.ultraimage).setVisibility(View.GONE);
        findViewById(R.id.audioplayback).setVisibility(View.GONE);
        findViewById(R.id.videoplayer).setVisibility(View.GONE);
        stateOutFul_chat_content = findViewById(R.id.stateful);
        // Shows the loading state and starts the background load before the send and
        // close-attachment buttons are wired.
        startLoading();
        findViewById(R.id.send).setOnClickListener(new ChatClickListener2(this, 5));
        findViewById(R.id.attachclose).setOnClickListener(new ChatClickListener2(this, 6));
        JSONObject sendJ = new JSONObject();
        try {
            sendJ.put("Room", "Chat_" + ChatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Joins the socket room for this chat. onConnected repeats this after a reconnect.
        SocketManager.sendRequest(15, this, null, "App", "Join", sendJ);
    }

    @Override
    public final void onDestroy() {
        // Cleanup order: media state and the cursor go first, then this listener and
        // currentInstance are dropped so that static handlers stop posting to this activity. Then
        // the room is left and the player is released.
        super.onDestroy();
        MediaUtils.clearPlayerState();
        if (cs != null) cs.close();
        SocketManager.removeListener(this);
        currentInstance = null;
        JSONObject sendJ = new JSONObject();
        try {
            sendJ.put("Room", "Chat_" + ChatId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, null, "App", "Leave", sendJ);
        releasePlayer();
    }

    @Override
    public final void onResume() {
        super.onResume();
        new WeakReference<>(this);
    }

    // mode: 0 insert at top, 1 insert at the row's index, 2 remove, 3 change, 4 full refresh
    public final void reloadMessages(String rnd, int s, boolean bottom) {
        // Position 0 is the newest row at the bottom. Auto-scrolling only when the user was
        // already there keeps their place when they have scrolled up.
        int currentIndex = layoutManager.findFirstVisibleItemPosition();
        int index = 0;
        if (!rnd.equals("")) {
            index = DatabaseHelper.getInstance(this).queryInt("select count(*) from Chat_Content  where status<2 and chat_id='" + escapeSql(ChatId) + "' and tms>(select tms from Chat_Content where _id='" + escapeSql(rnd) + "')");
        }
        if (cs != null) {
            cs.close();
        }
        cs = DatabaseHelper.getInstance(this).rawQuery("select * from Chat_Content where status<2 and chat_id='" + escapeSql(ChatId) + "' order by tms desc");
        cs.moveToFirst();
        // With fewer than two rows, for example the first message in a chat, a full refresh is
        // used instead of an item-level notification.
        if (cs.getCount() < 2) {
            s = 4;
        }
        adapter.cursor = cs;
        switch (s) {
            case 0: {
                adapter.notifyItemInserted(0);
                if (currentIndex == 0) {
                    layoutManager.scrollToPosition(0);
                }
            } break;
            case 1: {
                adapter.notifyItemInserted(index);
                if (currentIndex == 0) {
                    layoutManager.scrollToPosition(0);
                }
            } break;
            case 2: {
                adapter.notifyItemRemoved(index);
            } break;
            case 3: {
                adapter.notifyItemChanged(index);
            } break;
            case 4: {
                adapter.notifyDataSetChanged();
            } break;
        }
        if (bottom) {
            layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Sends the typed text plus the current draft. It hides the preview, builds a unique rnd key,
     * stores the image as JPEG at quality 35 in Base64, and picks status -1 or -2. It then inserts
     * the row with tmp=1, registers a ChatItem for it, animates it in at the top of the list and
     * clears the draft.
     */
    public final void sendMessage(String message) {
        try {
            findViewById(R.id.ultraimage).setVisibility(View.GONE);
        } catch (Exception e) {
        }

        // One more than the largest tms in the whole table, across all chats, so the new row sorts
        // as the newest.
        long nextTms = getNextTms();
        Random random = new Random();
        StringBuilder randomPart = new StringBuilder(15);
        for (int i = 0; i < 15; i++) {
            // nextInt(62) covers indexes 0 to 61 of the 62-character alphabet, so every character
            // can be chosen.
            randomPart.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(62)));
        }
        // Example key: the user id, 15 random characters, nextTms and the current time in
        // milliseconds, joined by underscores. The same value is stored as both _id and rnd.
        String rnd = User_Id + "_" + randomPart + "_" + nextTms + "_" + System.currentTimeMillis();

        String imageBase64 = "";
        if (contentBitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            contentBitmap.compress(Bitmap.CompressFormat.JPEG, 35, byteArrayOutputStream);
            // Base64 output contains no single quotes, so the image text is put into the query
            // without escapeSql.
            imageBase64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }

        String pickedPath = (pickedFile != null) ? pickedFile.getAbsolutePath() : "";
        // negative status marks a pending row: -2 when an attachment has to be uploaded, -1 for plain text
        int status = !pickedPath.equals("") ? -2 : -1;
        // Only the picked file, an image, a video path or a file path raise the status to -2. A
        // sticker or fileId alone keeps -1.
        if (!imageBase64.equals("")) {
            status = -2;
        }
        if (videoPath != null) {
            status = -2;
        }
        if (filePath != null) {
            status = -2;
        }
        // Extends rnd through SqlUtils.appendSuffix until no existing row uses it, so the rnd
        // lookup below finds only the new row.
        while (DatabaseHelper.getInstance(this).queryInt("Select count(*) from Chat_Content where rnd='" + escapeSql(rnd) + "'") > 0) {
            rnd = SqlUtils.appendSuffix(rnd, "0");
        }

        String sticker = "";
        if (stickerJson != null) {
            try {
                if (stickerJson.has("url")) {
                    // The url and srt keys are removed from the sticker JSON before it is stored.
                    // The object is changed in place and then dropped.
                    stickerJson.remove("url");
                }
                if (stickerJson.has("srt")) {
                    stickerJson.remove("srt");
                }
            } catch (Exception e) {
            }
            sticker = stickerJson.toString();
            stickerJson = null;
        }

        // Column mapping: pickedPath goes to voice, fieldId to videoimage, filePath to fielid, and
        // fileId to whiteboard.
        String query_s = "insert into Chat_Content (ReplayTo,Sticker,Contact_id,_id,chat_id,tms,text,image,voice,video,status,Sender_id,videoimage,fielid,fileMime,filesize,whiteboard,rnd,tmp) "
                + " values ('" + escapeSql(Replay) + "','" + escapeSql(sticker) + "','" + escapeSql(Contact_Id) + "','" + escapeSql(rnd) + "','" + escapeSql(ChatId) + "'," + nextTms + ",'" + escapeSql(message) + "','" + imageBase64 + "','" + escapeSql(pickedPath) + "','" + escapeSql(videoPath == null ? "" : videoPath) + "'," + status + ",'" + escapeSql(User_Id) + "','" + escapeSql(fieldId == null ? "" : fieldId) + "','" + escapeSql(filePath == null ? "" : filePath) + "','" + escapeSql(fileMime == null ? "" : fileMime) + "'," + fileSize + ",'" + escapeSql(fileId != null ? fileId : "") + "','" + escapeSql(rnd) + "',1)";
        DatabaseHelper.getInstance(this).executeSql(query_s);
        // Looks up the new row's uid by its rnd. Its negative status makes loadPendingRow create
        // the ChatItem that tracks the upload.
        loadPendingRow(this, DatabaseHelper.getInstance(this).queryInt("select uid from Chat_Content where rnd='" + escapeSql(rnd) + "'"));
        // Mode 0 fits because the new row has the largest tms, so it sits at position 0.
        reloadMessages(rnd, 0, false);

        clearDraft();
    }

    /**
     * Despite its name, minute holds whole seconds, since the fraction is dropped. Below 60 the
     * result is "00:" plus the seconds, padded to two characters. Otherwise it is minutes and
     * remaining seconds, each padded. Example: 75.9 becomes 75, which is 1 minute and 15 seconds,
     * giving the padded "01:15" form. Minutes are not capped at two digits.
     */
    public final String formatTime(float second) {
        int minute = (int) second;
        if (minute < 60) {
            String s = SqlUtils.formatInt("", minute);
            return StringFormatter.join("00:", s.length() == 1 ? "0".concat(s) : s);
        }
        int wholeMinutes = minute / 60;
        int second2 = minute - wholeMinutes * 60;
        String s = SqlUtils.formatInt("", wholeMinutes);
        String s1 = s.length() == 1 ? "0".concat(s) : s;
        String s2 = SqlUtils.formatInt("", second2);
        return s1 + ":" + (s2.length() == 1 ? "0".concat(s2) : s2);
    }

    /**
     * Marks a post as read by setting its status to 10. It returns true only when the row was
     * already 10, in which case nothing else happens. Otherwise it updates the row, posts
     * ChatRunnable kind 0 to the open chat if it matches, reloads the contacts screen when it
     * shows this chat's user, updates the unread count and returns false. A missing key also
     * returns false.
     */
    public static boolean handleReadReceipt(Context context, JSONObject post) {
        try {
            String ChatId = post.getString("Chat_id");
            String post_id = post.getString("Post_id");
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            int st = db.queryInt("select status from Chat_Content where _id='" + escapeSql(post_id) + "'");

            if (st == 10) {
                return true;
            }
            String qq = "Update Chat_Content  set status=10 where _id='" + escapeSql(post_id) + "'";
            db.executeSql(qq);
            if (currentInstance != null && !currentInstance.isDestroyed() && !currentInstance.isFinishing()) {
                if (currentInstance.ChatId.equals(ChatId)) {
                    currentInstance.runOnUiThread(new ChatRunnable(post_id, 0));
                }
            }
            // The chat's contact user id, or an empty string when the Contacts table has no row
            // for this chat.
            String userId = db.queryString("Select User_id from Contacts where chat_id='" + escapeSql(ChatId) + "'", "");
            if (ChatContacts.instance != null && !ChatContacts.instance.isDestroyed() && !ChatContacts.instance.isFinishing() && ChatContacts.instance.userId.equals(userId)) {
                ChatContacts.instance.reload();
            }
            Home.updateUnreadCount(context, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores a post pushed by the server and returns whether the caller should refresh. If a local
     * row shares the post's Rnd, that local row is replaced. Its image moves into Chat_ImageCache
     * under the server id, the row is deleted, and an open matching chat gets ChatRunnable kind 1
     * with the old _id. The server copy is then inserted with status 0 and tmp 0, using LastTime
     * as tms.
     */
    public static boolean handleIncomingPost(Context context, JSONObject object) {
        String ChatId, LastTime;
        JSONObject post;

        try {
            ChatId = object.getString("Chat_id");
            LastTime = object.getString("LastTime");
            post = object.getJSONObject("Post");

            String existingId = DatabaseHelper.getInstance(context).queryString("Select _id from Chat_Content where rnd='" + escapeSql(post.getString("Rnd")) + "'", "");
            if (!existingId.equals("")) {
                // the local copy of this post is replaced; its image is kept in the cache under the server id
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(context);
                    String em = db.queryString(
                            "Select image from Chat_Content where rnd='" + escapeSql(post.getString("Rnd")) + "'",
                            "\"");
                    // The image column holds Base64 text written by sendMessage, which has no
                    // single quotes, so it is inserted without escaping.
                    if (em != null && !em.equals("")) {
                        DatabaseHelper.getInstance(context)
                                .executeSql("insert or replace into Chat_ImageCache(_id,image_base64) " +
                                        "values('" + escapeSql(post.getString("_id")) + "','" + em + "')");
                    }
                } catch (Exception ignore) {
                }
                DatabaseHelper.getInstance(context).executeSql("delete from Chat_Content  where rnd='" + escapeSql(post.getString("Rnd")) + "'");
                if (currentInstance != null && !currentInstance.isDestroyed() && !currentInstance.isFinishing()) {
                    if (currentInstance.ChatId.equals(ChatId)) {
                        currentInstance.runOnUiThread(new ChatRunnable(existingId, 1));
                    }
                }
            }

        } catch (JSONException e) {

            // A missing Chat_id, LastTime, Post or Rnd key ends the call here, before the insert.
            e.printStackTrace();
            return false;
        }

        try {
            String post_id = post.getString("_id");
            // LastTime and FileSize are placed unquoted, as numbers. Every listed key except
            // Sticker and ReplayTo must be present, or getString throws and the method returns
            // false without inserting.
            String query = "Insert into Chat_Content (  chat_id, \n" +
                    "  tms, \n" +
                    "  text, \n" +
                    "  image, \n" +
                    "  voice, \n" +
                    "  video, \n" +
                    "  status, \n" +
                    "  time, \n" +
                    "  sender_name, \n" +
                    "  sender_image, \n" +
                    "  Sender_id, \n" +
                    "  videoimage, \n" +
                    "  fielid, \n" +
                    "  fileMime, \n" +
                    "  filesize, \n" +
                    "  whiteboard, \n" +
                    "  tmp, \n" +
                    "  Sticker,\n" +
                    "  _id,ReplayTo) Values ('" + escapeSql(ChatId) + "'," + LastTime + ",'" + escapeSql(post.getString("Text")) + "','" + escapeSql(post.getString("Image")) + "','" + escapeSql(post.getString("Voice")) + "','" + escapeSql(post.getString("Video")) + "',0,'" + escapeSql(post.getString("Time")) + "','" + escapeSql(post.getString("Sender_Name")) + "','" + escapeSql(post.getString("Sender_Image")) + "','" + escapeSql(post.getString("Sender")) + "','" + escapeSql(post.getString("VideoThumb")) + "','" + escapeSql(post.getString("Fileid")) + "','" + escapeSql(post.getString("FileMime")) + "'," + post.getString("FileSize") + ",'" + escapeSql(post.getString("WhiteBoard")) + "',0,'" + escapeSql(post.has("Sticker") ? post.getString("Sticker") : "") + "','" + escapeSql(post.getString("_id")) + "','" + escapeSql(post.has("ReplayTo") ? post.getString("ReplayTo") : "") + "')";
            DatabaseHelper.getInstance(context).executeSql(query);
            String userId = DatabaseHelper.getInstance(context).queryString("Select User_id from Contacts where chat_id='" + escapeSql(ChatId) + "'", "");
            // refreshMe becomes true when the contacts screen for this user was reloaded or the
            // open chat is this one. It becomes false when another chat is open and JustAffectChat
            // is true. AlwaysAffect set to true overrides both.
            boolean refreshMe;
            if (ChatContacts.instance != null && !ChatContacts.instance.isDestroyed() && !ChatContacts.instance.isFinishing() && ChatContacts.instance.userId.equals(userId)) {
                ChatContacts.instance.reload();
                refreshMe = true;
            } else {
                refreshMe = false;
            }
            if (currentInstance != null && !currentInstance.isDestroyed() && !currentInstance.isFinishing()) {
                if (currentInstance.ChatId.equals(ChatId)) {
                    currentInstance.runOnUiThread(new ResponseTask(post, post_id));
                    refreshMe = true;
                } else {
                    if (object.has("JustAffectChat")) {
                        if (object.getBoolean("JustAffectChat")) {
                            refreshMe = false;
                        }
                    }
                }
            }
            if (object.has("AlwaysAffect")) {
                if (object.getBoolean("AlwaysAffect")) {
                    refreshMe = true;
                }
            }
            // The unread count is updated whatever refreshMe ends up as.
            Home.updateUnreadCount(context, userId);
            return refreshMe;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Can be called any number of times; it only acts on a player that exists. Setting exoPlayer
     * to null makes playVideo build a new one, and detaching the view stops it from holding the
     * released player.
     */
    public final void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    @Override
    public final void onDisconnected() {
    }

    /**
     * runOnUiThread runs at once on the UI thread and posts otherwise, so this can be called from
     * any thread.
     */
    public final void refreshUi() {
        runOnUiThread(new ChatUiTask(this, 2));
    }

    /**
     * An aggregate query with no GROUP BY always returns one row, so moveToFirst succeeds even on
     * an empty table. The local cs shadows the field, so the adapter's cursor is not touched.
     */
    public final long getNextTms() {
        long rtms = 0;
        String query_s = "select max(tms) from Chat_Content";
        Cursor cs = DatabaseHelper.getInstance(this).rawQuery(query_s);
        if (cs.moveToFirst()) {
            rtms = 1 + cs.getLong(0);
        }
        cs.close();
        return rtms;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Only pauses playback. The player itself is released in onDestroy or when the attachment is
     * replaced.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Shows the loading state and runs AdminVideoRunnable kind 2 on a new thread. If the activity
     * is already finishing, running is reset and no thread is started. Once a thread starts,
     * running stays true in this class.
     */
    public final void startLoading() {
        if (running) {
            return;
        }
        running = true;
        stateOutFul_chat_content.showLoading();

        if (!isDestroyed() && !isFinishing()) {
            Thread t = new Thread(new AdminVideoRunnable(2, this, true));
            t.start();
            return;
        }
        running = false;
    }

    /**
     * Ignored while ReadOnly is set. Otherwise it replaces the flags and reapplies them to the
     * sending controls straight away.
     */
    public final void setParams(JSONObject jsFullJsonObject) {
        if (ReadOnly) {
            return;
        }
        jObjectParams = jsFullJsonObject;
        applyVisibilityRules();
    }

    /**
     * Makes fileId the draft attachment and shows a tinted work icon as the preview. 0xFF7C71FB is
     * an opaque ARGB color. Other draft fields are not cleared.
     */
    public final void setFileAttachment(String fileId) {
        this.fileId = fileId;
        ((TextView) findViewById(R.id.atatchinfo)).setText("وایت برد");
        findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
        findViewById(R.id.audioplayback).setVisibility(View.GONE);
        findViewById(R.id.videoplayer).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.contentimage)).setImageResource(R.drawable.ic_work);
        ((ImageView) findViewById(R.id.contentimage)).setImageTintList(ColorStateList.valueOf(0xFF7C71FB));
        releasePlayer();
    }

    /**
     * Converts the player's millisecond position and duration to seconds and shows them as
     * "position | total" through formatTime. A null player leaves the label unchanged.
     */
    public final void updateMediaTime(AudioVisualizerPlayer player) {
        if (player == null) {
            return;
        }
        float cp = player.getCurrentPosition() / 1000F;
        float tt = player.getDuration() / 1000F;
        String tm = formatTime(cp) + " | " + formatTime(tt);
        ((TextView) findViewById(R.id.mediatime)).setText(tm);
    }

    // shows only the sending options the chat parameters allow; read-only chats get all of them
    public final void applyVisibilityRules() {
        try {
            // A missing key allows the option; only an explicit false hides it. Example:
            // {"Pic":false} hides the camera and leaves the rest visible. A non-boolean value
            // throws, and the catch leaves every view as it was.
            boolean pic = !(jObjectParams.has("Pic") && !jObjectParams.getBoolean("Pic"));
            boolean mic = !(jObjectParams.has("Mic") && !jObjectParams.getBoolean("Mic"));
            boolean file = !(jObjectParams.has("File") && !jObjectParams.getBoolean("File"));
            boolean text = !(jObjectParams.has("Text") && !jObjectParams.getBoolean("Text"));
            boolean video = !(jObjectParams.has("Video") && !jObjectParams.getBoolean("Video"));
            if (jObjectParams.has("AllView")) {
                jObjectParams.getBoolean("AllView");
            }
            if (ReadOnly) {
                video = true;
                text = true;
                file = true;
                mic = true;
                pic = true;
            }
            findViewById(R.id.messagetext).setVisibility(text ? View.VISIBLE : View.GONE);
            // With every option off, the whole sending area is hidden and no listeners are
            // attached.
            if (!text && !video && !file && !mic && !pic) {
                findViewById(R.id.sendingholder).setVisibility(View.GONE);
                return;
            }
            findViewById(R.id.sendingholder).setVisibility(View.VISIBLE);
            // The extra buttons are hidden first and shown again only if at least one non-text
            // option is allowed, so a text-only chat shows just the text field.
            findViewById(R.id.extrabuttons).setVisibility(View.GONE);
            if (pic || file || mic || video) {
                findViewById(R.id.extrabuttons).setVisibility(View.VISIBLE);
                // setOnClickListener replaces any earlier listener, so running this again does not
                // stack handlers.
                findViewById(R.id.addsticker).setOnClickListener(new ChatClickListener(this, 0));
                ((LinearLayout) findViewById(R.id.l_camera)).setVisibility(pic ? View.VISIBLE : View.GONE);
                findViewById(R.id.camera).setOnClickListener(new ChatClickListener(this, 1));
                ((LinearLayout) findViewById(R.id.l_microphone)).setVisibility(mic ? View.VISIBLE : View.GONE);
                findViewById(R.id.microphone).setOnClickListener(new ChatClickListener(this, 2));
                ((LinearLayout) findViewById(R.id.l_attach)).setVisibility(file ? View.VISIBLE : View.GONE);
                findViewById(R.id.attach).setOnClickListener(new ChatClickListener(this, 3));
                ((LinearLayout) findViewById(R.id.l_cinema)).setVisibility(video ? View.VISIBLE : View.GONE);
                findViewById(R.id.cinema).setOnClickListener(new ChatClickListener(this, 4));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets every draft attachment field except Replay. The views are reset by ChatUiTask kind 3
     * on the UI thread, so this can be called from any thread.
     */
    public final void clearDraft() {
        contentBitmap = null;
        filePath = null;
        fileSize = 0;
        fileMime = null;
        fileId = null;
        pickedFile = null;
        videoPath = null;
        fieldId = "";
        stickerJson = null;
        runOnUiThread(new ChatUiTask(this, 3));
    }

    /**
     * Copies the content behind uri into a new file in the Picked folder and returns its absolute
     * path. createTempFile adds a unique part between prefix + "_" and the extension, so repeated
     * copies do not overwrite each other. On any failure it shows a toast and returns null.
     */
    public final String copyUriToTempFile(Uri uri, String prefix, String extension) {
        try {
            java.io.File subDir = MediaUtils.getFilesSubDir(this, MediaUtils.getReleaseName(this) + "Picked");
            if (!subDir.exists()) {
                subDir.mkdirs();
            }
            // The folder is created first because createTempFile fails when the target directory
            // does not exist.
            java.io.File tempFile = java.io.File.createTempFile(prefix.concat("_"), extension, subDir);

            try (java.io.InputStream inputStream = getContentResolver().openInputStream(uri);
                 java.io.OutputStream outputStream = new java.io.FileOutputStream(tempFile)) {

                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            return tempFile.getAbsolutePath();

        } catch (Exception e) {
            Toast.makeText(this, "خطا در کپی فایل", Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
