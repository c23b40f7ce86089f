package ir.meltavel.etodplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.graphics.Color;
import android.graphics.Paint;

import app.DatabaseHelper;
import app.actions.VirtualChatAdapter;
import app.base.BaseActivity;
import app.callbacks2.ClassPictureUploader;
import app.callbacks2.ClassRoomListener;
import app.callbacks2.ClassUiUpdater;
import app.callbacks2.UploadTask;
import app.callbacks2.VideoPickHandler;
import app.callbacks2.VirtualClassClickListener;
import app.callbacks2.VirtualClassUpdater;
import app.camera2.PermissionRequest;
import app.etod.socket.SocketManager;
import app.fonts.TaskRunnable;
import app.media.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.Vector;

import com.skd.androidrecording.visualizer.VisualizerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renderer.PaintDecoration;

/**
 * A virtual class (or lesson, or homework): its post feed (App/GetVClassContent, read into
 * messages and shown by VirtualChatAdapter), sending posts with text, image, voice, video, file or
 * whiteboard (kept in VCTemp until uploaded, then App/SendVClassContent by UploadTask), the
 * teacher's controls (start/stop, settings, members, go live) and the student's view. Params
 * {Class_id, Type VClass|Lesson|HomeWork}.
 */
public class VirtualClass extends BaseActivity {

    public static VirtualClass currentInstance = null;

    /**
     * The open class's name and members, shown by VClassMemberList.
     */
    public static String className = "";
    public static JSONArray memberList = new JSONArray();

    /**
     * Uploads of posts still on their way.
     */
    public static final Vector<UploadTask> uploadTasks = new Vector<>();

    public String classId = "";
    public String type = "VClass";
    public boolean isHomework = false;
    public String sessionLabel = "کلاس";
    public String title = "";
    public String userId = "";
    public String ownerImage = "";
    public String ownerName = "";
    public String shareLink = "";
    public boolean isOwner = false;

    /**
     * Whether the class is running (its bulb is on).
     */
    public boolean activated = false;
    public boolean followsLight = false;
    public boolean sendingBlocked = false;
    public boolean sendingHidden = false;
    public JSONObject classSettings = new JSONObject();
    public long currentTime = 0;

    public RecyclerView contentList;
    public LinearLayoutManager layoutManager;
    public Vector<JSONObject> messages = new Vector<>();
    public VirtualChatAdapter messageAdapter;
    public int unreadCount = 0;
    public ClassConnection connection;

    /**
     * The post being written: its type, the post it edits or answers, and its one attachment.
     */
    public boolean isTextType = true;
    public String editId = "";
    public String referenceId = "";
    public String responseTo = "";
    public String whiteBoardId;
    public String staticWhiteBoardId;
    public String imageId;
    public String audioFileId;
    public String videoFileId;
    public String videoThumbId;
    public Bitmap whiteBoardBitmap;
    public Bitmap imageBitmap;
    public String imageFile;
    public String audioFile;
    public String videoFile;
    public String videoThumb;
    public String fileId;
    public String fileMime;
    public int fileSize = 0;
    public String pendingLink;
    public String pendingContactName;
    public String pendingContactNumber;
    public String pendingFilePath;
    public String pendingQuote;
    public String pendingSticker;
    public String pendingLocation;
    public boolean recordMode = false;

    /**
     * Voice of the post being written, and the video player of a post.
     */
    public MediaPlayer audioPlayer;
    public MediaPlayer currentMedia;
    public boolean isAudioPlaying = false;
    public Timer audioTimer;
    public ExoPlayer player;
    public Timer progressTimer;

    public final ActivityResultLauncher<Intent> videoCaptureLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VideoPickHandler(VirtualClass.this, 1));
    public final ActivityResultLauncher<Intent> documentPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new VideoPickHandler(VirtualClass.this, 2));
    public final ActivityResultLauncher<PickVisualMediaRequest> imagePickerLauncher =
            registerForActivityResult(new PickVisualMedia(), new VideoPickHandler(VirtualClass.this, 0));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String params = "{}";
        if (getIntent().getExtras() != null) {
            params = getIntent().getExtras().getString("Params", "{}");
        }
        try {
            JSONObject jsonParams = new JSONObject(params);
            classId = jsonParams.getString("Class_id");
            type = jsonParams.optString("Type", "VClass");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isHomework = type.equals("HomeWork");
        sessionLabel = isHomework ? "تکلیف" : "کلاس";
        setContentView(R.layout.activity_virtualclass);
        currentInstance = this;
        connection = new ClassConnection(this);

        findViewById(R.id.attach).setOnClickListener(new VirtualClassClickListener(this, 0));
        findViewById(R.id.golive).setOnClickListener(new VirtualClassClickListener(this, 1));
        findViewById(R.id.attachwhiteboard).setOnClickListener(new VirtualClassClickListener(this, 2));
        findViewById(R.id.attachvideo).setOnClickListener(new VirtualClassClickListener(this, 3));
        findViewById(R.id.attachfile).setOnClickListener(new VirtualClassClickListener(this, 4));
        findViewById(R.id.attachimage).setOnClickListener(new VirtualClassClickListener(this, 5));
        findViewById(R.id.attachvoice).setOnClickListener(new VirtualClassClickListener(this, 7));
        findViewById(R.id.playaudio).setOnClickListener(new VirtualClassClickListener(this, 8));
        findViewById(R.id.sendpost).setOnClickListener(new VirtualClassClickListener(this, 9));
        findViewById(R.id.canceledit).setOnClickListener(new VirtualClassClickListener(this, 10));
        findViewById(R.id.closereply).setOnClickListener(new VirtualClassClickListener(this, 11));
        findViewById(R.id.messagetext).setOnClickListener(new VirtualClassClickListener(this, 12));
        findViewById(R.id.memholder).setOnClickListener(v -> openMembers());
        findViewById(R.id.playstop).setOnClickListener(v -> toggleClass());
        findViewById(R.id.closepage).setOnClickListener(v -> finish());

        // The camera is asked for first: a running class may ask members for a snapshot.
        new PermissionRequest(this).permission("android.permission.CAMERA").request(new VideoPickHandler(this, 3));
    }

    /**
     * Loads the class: settings, members and posts; ResponseTask 0 builds the screen from the
     * reply.
     */
    public final void startClass() {
        JSONObject params = new JSONObject();
        try {
            params.put("Class_id", classId);
            params.put("Type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, new ClassRoomListener(this, 0), "App", "GetVClassContent", params);
    }

    public final void refreshClass() {
        startClass();
    }

    /**
     * The owner starts or stops the class (App/VClassStatus); stopping asks first.
     */
    public final void toggleClass() {
        if (activated) {
            new AlertDialog.Builder(this)
                    .setTitle(sessionLabel)
                    .setMessage(getResources().getString(R.string.screens_vclass_stopconfirm))
                    .setPositiveButton(R.string.screens_yes, (d, w) -> new ClassRoomListener(this, 2).onConfirm())
                    .setNegativeButton(R.string.screens_no, (d, w) -> new ClassRoomListener(this, 2).onCancel())
                    .show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("Class_id", classId);
            params.put("Status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketManager.sendRequest(15, this, null, "App", "VClassStatus", params);
        runOnUiThread(new VirtualClassUpdater(1, this, true));
    }

    public final void openMembers() {
        Intent intent = new Intent(this, VClassMemberList.class);
        intent.putExtra("Class_id", classId);
        intent.putExtra("ClassType", type);
        startActivity(intent);
    }

    /**
     * The class was closed or removed on the server.
     */
    public final void closeClass() {
        Toast.makeText(this, isHomework ? "تکلیف بسته شد" : "کلاس بسته شد", Toast.LENGTH_SHORT).show();
        finish();
    }

    public static void onClassEnded(VirtualClass virtualClass) {
        virtualClass.runOnUiThread(new ClassUiUpdater(virtualClass, 1));
    }

    public static void onEndClassCancelled(VirtualClass virtualClass) {
    }

    /**
     * A push for this class: posts added, edited or removed, a member's picture, a member joined,
     * the class started, stopped or closed. Returns whether it was for the open class.
     */
    public static boolean handleClassEvent(JSONObject event) {
        final VirtualClass virtualClass = currentInstance;
        if (virtualClass == null || virtualClass.isDestroyed() || virtualClass.isFinishing()) {
            return false;
        }
        if (!event.optString("Class_id").equals(virtualClass.classId)) {
            return false;
        }
        String eventType = event.optString("Type");
        switch (eventType) {
            case "VClassMessageAdded":
            case "VClassMessageEdited":
            case "VClassMessageRemoved":
                virtualClass.runOnUiThread(new TaskRunnable(virtualClass, eventType, event, 19));
                return true;
            case "VClassMemberPicture":
                virtualClass.runOnUiThread(new TaskRunnable(virtualClass, event.optString("ID"), event.optString("Picture"), 20));
                return true;
            case "VClassPictureRequest":
                // The owner asks for a picture: the camera takes it, ClassPictureUploader sends it.
                virtualClass.runOnUiThread(() -> virtualClass.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 7052));
                return true;
            case "VClassMemberAdded":
                try {
                    memberList.put(event.getJSONObject("Member"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                virtualClass.runOnUiThread(new ClassUiUpdater(virtualClass, 2));
                return true;
            case "VClassStatus":
                virtualClass.runOnUiThread(new VirtualClassUpdater(1, virtualClass, event.optBoolean("Status")));
                return true;
            case "VClassClosed":
                virtualClass.runOnUiThread(new ClassUiUpdater(virtualClass, 0));
                return true;
            default:
                return false;
        }
    }

    /**
     * The sending bar of a member: teachers always send; students while the class runs, or at
     * any time when the class does not lock.
     */
    public static void updateSendingState(VirtualClass virtualClass) {
        boolean canSend = virtualClass.isOwner || virtualClass.activated || !virtualClass.classSettings.optBoolean("AutoLock", true);
        virtualClass.findViewById(R.id.sendingholder).setVisibility(canSend && !virtualClass.sendingHidden ? View.VISIBLE : View.GONE);
        boolean text = virtualClass.isOwner || virtualClass.classSettings.optBoolean("Text", true);
        virtualClass.findViewById(R.id.messagetext).setEnabled(text);
    }

    public static void setupTeacher(VirtualClass virtualClass) {
        virtualClass.followsLight = false;
        virtualClass.findViewById(R.id.golive).setVisibility(View.VISIBLE);
        for (int id : new int[]{R.id.attachimage, R.id.attachvoice, R.id.attachfile, R.id.attachvideo, R.id.attachwhiteboard}) {
            virtualClass.findViewById(id).setVisibility(View.VISIBLE);
        }
        virtualClass.findViewById(R.id.privatesend).setVisibility(View.GONE);
        virtualClass.findViewById(R.id.sendingholder).setVisibility(View.VISIBLE);
    }

    public static void setupStudent(VirtualClass virtualClass) {
        virtualClass.followsLight = virtualClass.classSettings.optBoolean("AutoLock", true);
        virtualClass.findViewById(R.id.golive).setVisibility(View.GONE);
        JSONObject settings = virtualClass.classSettings;
        virtualClass.findViewById(R.id.attachimage).setVisibility(settings.optBoolean("Pic", true) ? View.VISIBLE : View.GONE);
        virtualClass.findViewById(R.id.attachvoice).setVisibility(settings.optBoolean("Mic", true) ? View.VISIBLE : View.GONE);
        virtualClass.findViewById(R.id.attachfile).setVisibility(settings.optBoolean("File", true) ? View.VISIBLE : View.GONE);
        virtualClass.findViewById(R.id.attachvideo).setVisibility(settings.optBoolean("Video", true) ? View.VISIBLE : View.GONE);
        virtualClass.findViewById(R.id.attachwhiteboard).setVisibility(settings.optBoolean("WhiteBoard", true) ? View.VISIBLE : View.GONE);
        virtualClass.findViewById(R.id.privatesend).setVisibility(View.VISIBLE);
        updateSendingState(virtualClass);
    }

    /**
     * A member who does not own the class: no member list, no camera preview until the teacher
     * asks for a snapshot.
     */
    public static void setupMemberView(VirtualClass virtualClass) {
        virtualClass.findViewById(R.id.memholder).setVisibility(View.GONE);
        virtualClass.findViewById(R.id.camera_preview).setVisibility(View.GONE);
    }

    /**
     * The server's posts, newest first, as the list the adapter shows.
     */
    public static Vector<JSONObject> parseContent(VirtualClass virtualClass, JSONArray content) {
        Vector<JSONObject> list = virtualClass.messages;
        list.clear();
        for (int i = 0; i < content.length(); i++) {
            try {
                list.add(content.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void toggleMenu(VirtualClass virtualClass) {
        View menu = virtualClass.findViewById(R.id.attachmenu);
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public static void pickImage(VirtualClass virtualClass) {
        virtualClass.findViewById(R.id.attachmenu).setVisibility(View.GONE);
        virtualClass.imagePickerLauncher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageOnly.INSTANCE).build());
    }

    /**
     * A video from the camera or the gallery (ClassRoomListener 9).
     */
    public static void pickVideo(VirtualClass virtualClass) {
        virtualClass.findViewById(R.id.attachmenu).setVisibility(View.GONE);
        final ClassRoomListener listener = new ClassRoomListener(virtualClass, 9);
        new AlertDialog.Builder(virtualClass)
                .setTitle(R.string.screens_vclass_video)
                .setItems(new String[]{virtualClass.getResources().getString(R.string.screens_camera), virtualClass.getResources().getString(R.string.screens_gallery)},
                        (d, which) -> listener.onItemSelected(which))
                .show();
    }

    public static void pickFile(VirtualClass virtualClass) {
        virtualClass.findViewById(R.id.attachmenu).setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        try {
            virtualClass.documentPickerLauncher.launch(intent);
        } catch (Exception e) {
            Toast.makeText(virtualClass, "عدم دسترسی به فایل ها", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Voice: recorded now or picked from the device (ClassRoomListener's default mode).
     */
    public static void setRecordMode(VirtualClass virtualClass, boolean record) {
        virtualClass.recordMode = record;
        if (!record) {
            return;
        }
        virtualClass.findViewById(R.id.attachmenu).setVisibility(View.GONE);
        final ClassRoomListener listener = new ClassRoomListener(virtualClass, 0);
        new AlertDialog.Builder(virtualClass)
                .setTitle(R.string.screens_vclass_voice)
                .setItems(new String[]{virtualClass.getResources().getString(R.string.screens_record), virtualClass.getResources().getString(R.string.screens_audiofile)},
                        (d, which) -> listener.onItemSelected(which))
                .setOnDismissListener(d -> virtualClass.recordMode = false)
                .show();
    }

    /**
     * A picked (and cropped) image becomes the post's attachment.
     */
    public static void handleBitmap(VirtualClass virtualClass, Bitmap bitmap) {
        virtualClass.imageBitmap = bitmap;
        virtualClass.isTextType = false;
        ((ImageView) virtualClass.findViewById(R.id.contentimage)).setImageTintList(null);
        ((ImageView) virtualClass.findViewById(R.id.contentimage)).setImageBitmap(bitmap);
        ((TextView) virtualClass.findViewById(R.id.atatchinfo)).setText(virtualClass.getResources().getString(R.string.message079));
        virtualClass.findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        virtualClass.findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
        virtualClass.findViewById(R.id.audioplayback).setVisibility(View.GONE);
        virtualClass.findViewById(R.id.videoplayer).setVisibility(View.GONE);
    }

    public final void handleVideo(String path, String thumb) {
        videoFile = path;
        videoThumb = thumb == null ? "" : thumb;
        isTextType = false;
        showVideoAttachment(path, videoThumb);
    }

    public final void handleAudio(File file, String name) {
        audioFile = file.getAbsolutePath();
        isTextType = false;
        showAudioAttachment(file, audioFile);
    }

    /**
     * Any other document: copied into the app, sent as a file post.
     */
    public final void handleFile(Uri uri) {
        String mime = getContentResolver().getType(uri);
        String path = copyUriToFile(uri, "picked_file", "");
        if (path == null) {
            Toast.makeText(this, "خطا در انتخاب فایل", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(path);
        fileId = path;
        fileMime = mime == null ? "application/octet-stream" : mime;
        fileSize = (int) file.length();
        isTextType = false;
        ((TextView) findViewById(R.id.atatchinfo)).setText("فایل : " + file.getName());
        findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
        findViewById(R.id.audioplayback).setVisibility(View.GONE);
        findViewById(R.id.videoplayer).setVisibility(View.GONE);
        MediaUtils.setFileIcon(this, file.getName(), fileMime, fileSize, (ImageView) findViewById(R.id.contentimage));
    }

    /**
     * Copies a picked document into the app's cache as name + extension; null when it can not
     * be read.
     */
    public final String copyUriToFile(Uri uri, String name, String extension) {
        File dir = new File(getCacheDir(), "VClassPicked");
        dir.mkdirs();
        File file = new File(dir, name + "_" + System.currentTimeMillis() + extension);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A voice recorded in the class: sent at once as a voice post.
     */
    public final void sendFile(File file, String name) {
        handleAudio(file, name);
        new VirtualClassClickListener(this, 9).onClick(findViewById(R.id.sendpost));
    }

    public final void showAudioAttachment(File file, String url) {
        findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        findViewById(R.id.contentimage).setVisibility(View.GONE);
        findViewById(R.id.videoplayer).setVisibility(View.GONE);
        findViewById(R.id.audioplayback).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.atatchinfo)).setText(getResources().getString(R.string.screens_vclass_voice));
        releaseAudio();
        try {
            audioPlayer = new MediaPlayer();
            audioPlayer.setDataSource(file != null ? file.getAbsolutePath() : url);
            audioPlayer.setOnCompletionListener(mp -> {
                isAudioPlaying = false;
                if (audioTimer != null) {
                    audioTimer.cancel();
                    audioTimer = null;
                }
                updateMediaTime(mp);
            });
            audioPlayer.prepareAsync();
            currentMedia = audioPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showVideoAttachment(String videoUrl, String thumbUrl) {
        findViewById(R.id.ultraimage).setVisibility(View.VISIBLE);
        findViewById(R.id.contentimage).setVisibility(View.VISIBLE);
        findViewById(R.id.audioplayback).setVisibility(View.GONE);
        findViewById(R.id.videoplayer).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.atatchinfo)).setText(getResources().getString(R.string.screens_vclass_video));
        if (thumbUrl != null && !thumbUrl.equals("")) {
            MediaUtils.loadImage(this, thumbUrl, (ImageView) findViewById(R.id.contentimage), false);
        }
    }

    /**
     * Shows the voice's position as m:ss.
     */
    /** Draws the recorded or played sound on the visualizer as a red line (as Chat does). */
    public final void setupVisualizer(com.skd.androidrecording.visualizer.VisualizerView visualizerView) {
        android.graphics.Paint notesPaint = new android.graphics.Paint();
        notesPaint.setStrokeWidth(5f);
        notesPaint.setAntiAlias(true);
        notesPaint.setColor(android.graphics.Color.argb(200, 227, 69, 53));
        visualizerView.renderers.add(new renderer.PaintDecoration(notesPaint));
    }

    public final void updateMediaTime(MediaPlayer mediaPlayer) {
        try {
            int seconds = mediaPlayer.getCurrentPosition() / 1000;
            ((TextView) findViewById(R.id.audiotime)).setText(MediaUtils.toArabicDigits((seconds / 60) + ":" + String.format("%02d", seconds % 60)));
        } catch (Exception ignored) {
        }
    }

    /**
     * The playing post's video position, for its progress bar.
     */
    public final void updateProgress(ExoPlayer exoPlayer) {
        if (messageAdapter != null && exoPlayer.getDuration() > 0) {
            android.widget.ProgressBar bar = findViewById(R.id.videoprogress);
            if (bar != null) {
                bar.setProgress((int) (100 * exoPlayer.getCurrentPosition() / exoPlayer.getDuration()));
            }
        }
    }

    public final void releaseAudio() {
        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }
        if (audioPlayer != null) {
            try {
                audioPlayer.release();
            } catch (Exception ignored) {
            }
            audioPlayer = null;
        }
        isAudioPlaying = false;
    }

    public final void showEditor() {
        findViewById(R.id.attachmenu).setVisibility(View.GONE);
        MediaUtils.requestFocusAndShowKeyboard(findViewById(R.id.messagetext), this);
    }

    /**
     * Empties the box and drops the attachment, the edit and the reply.
     */
    public final void clearInput() {
        ((EditText) findViewById(R.id.messagetext)).setText("");
        editId = "";
        referenceId = "";
        responseTo = "";
        imageBitmap = null;
        imageFile = null;
        audioFile = null;
        videoFile = null;
        videoThumb = null;
        fileId = null;
        fileMime = null;
        fileSize = 0;
        pendingLink = null;
        pendingContactName = null;
        pendingContactNumber = null;
        pendingFilePath = null;
        pendingQuote = null;
        pendingSticker = null;
        pendingLocation = null;
        isTextType = true;
        releaseAudio();
        findViewById(R.id.ultraimage).setVisibility(View.GONE);
        findViewById(R.id.replyholder).setVisibility(View.GONE);
        findViewById(R.id.canceledit).setVisibility(View.GONE);
    }

    /**
     * A post of text only (with a quote, a file path, a contact or a link written into it); it is
     * kept in VCTemp and sent like the others.
     */
    public final void sendMessage(String text, String quote, String filePath, String contactName, String contactNumber, String link) {
        StringBuilder body = new StringBuilder();
        if (!quote.equals("")) {
            body.append("«").append(quote).append("»\n");
        }
        body.append(text);
        if (!contactName.equals("")) {
            body.append("\n").append(contactName).append(" : ").append(contactNumber);
        }
        if (!filePath.equals("")) {
            body.append("\n").append(filePath);
        }
        if (!link.equals("")) {
            body.append("\n").append(link);
        }
        if (body.toString().trim().equals("") && referenceId.equals("")) {
            return;
        }
        int visibility = ((android.widget.Switch) findViewById(R.id.privatesend)).isChecked() ? 1 : 0;
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        int uid = db.queryInt("Select max(uid) from VCTemp") + 1;
        db.database.execSQL("insert into VCTemp (st,Class_id,isPrivate,Editid,Type,txt,uid,Refrenceid,ResponseTo,Imagefile,AudioFile,VideoFile,VideoThumb,Fileid,FileMime,FileSize,imagedata) values (0,?,?,?,1,?,?,?,?,'','','','','','',0,'')",
                new Object[]{classId, visibility, editId, body.toString(), uid, referenceId, responseTo});
        addTempMessage(uid, true);
        clearInput();
    }

    /**
     * The temp image of post uid.
     */
    public static File getTempImageFile(VirtualClass virtualClass, int uid) {
        File dir = new File(virtualClass.getFilesDir(), "VCTemp");
        dir.mkdirs();
        return new File(dir, "img_" + uid + ".jpg");
    }

    /**
     * Shows VCTemp post uid at the top of the feed as a post on its way; with upload set its
     * upload starts.
     */
    public final void addTempMessage(int uid, boolean upload) {
        JSONObject message = new JSONObject();
        Cursor cursor = DatabaseHelper.getInstance(this).database.rawQuery(
                "select isPrivate,Editid,txt,Refrenceid,ResponseTo,Imagefile,AudioFile,VideoFile,VideoThumb,Fileid,FileMime,FileSize from VCTemp where uid=?",
                new String[]{String.valueOf(uid)});
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String edit = cursor.getString(1);
            message.put("Temp", true);
            message.put("uid", uid);
            message.put("Class_id", classId);
            message.put("Private", cursor.getInt(0) == 1);
            message.put("Editid", edit == null || edit.equals("") ? "0" : edit);
            message.put("Text", cursor.getString(2));
            message.put("Refrence", cursor.getString(3));
            message.put("ResponseTo", cursor.getString(4));
            // Only the post's one attachment is set: UploadTask uploads the first key present.
            String[] files = {"Image", "AudioFile", "VideoFile", "VideoThumb", "Fileid"};
            for (int i = 0; i < files.length; i++) {
                String file = cursor.getString(5 + i);
                if (file != null && !file.equals("")) {
                    message.put(files[i], file);
                }
            }
            if (message.has("Fileid")) {
                message.put("FileMime", cursor.getString(10));
                message.put("FileSize", cursor.getInt(11));
            }
            message.put("Type", "Left");
            message.put("User_id", userId);
            message.put("tms", System.currentTimeMillis());
            message.put("UploadStatus", 0);
            message.put("UploadMessage", "");
            message.put("UploadProgress", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        } finally {
            cursor.close();
        }
        synchronized (messages) {
            messages.insertElementAt(message, 0);
        }
        if (messageAdapter != null) {
            messageAdapter.notifyItemInserted(0);
            contentList.scrollToPosition(0);
        }
        if (upload) {
            // The task starts its upload as it is made.
            uploadTasks.add(new UploadTask(1, this, message));
        }
    }

    /**
     * Takes a post that was only on its way (Temp) off the feed and out of VCTemp: it has been
     * sent (the server's copy takes its place) or its author deleted it.
     */
    public final void removeTempPost(JSONObject post) {
        int uid = post.optInt("uid", -1);
        DatabaseHelper.getInstance(this).database.execSQL("delete from VCTemp where uid=?", new Object[]{uid});
        int index = -1;
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                JSONObject message = messages.get(i);
                if (message == post || (message.has("Temp") && message.optInt("uid", -2) == uid)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                messages.remove(index);
            }
        }
        if (index >= 0 && messageAdapter != null) {
            messageAdapter.notifyItemRemoved(index);
        }
    }

    /**
     * A post left unsent when the class was last open is shown and sent again.
     */
    public static void resendPending(int uid, VirtualClass virtualClass) {
        virtualClass.addTempMessage(uid, true);
    }

    public final void updateUnreadBadge(int count) {
        TextView badge = findViewById(R.id.unreadcount);
        badge.setText(MediaUtils.toArabicDigits(String.valueOf(count)));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottomarrow).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public final void onMessageRead() {
        if (unreadCount > 0) {
            unreadCount--;
        }
        updateUnreadBadge(unreadCount);
    }

    /**
     * Scrolls to the post a reply answers, when it is in the feed.
     */
    public final void openReplyPost(JSONObject replyPost, JSONObject message, int position) {
        String id = replyPost.optString("_id");
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).optString("_id").equals(id)) {
                    contentList.scrollToPosition(i);
                    return;
                }
            }
        }
        Toast.makeText(this, "پیام اصلی در دسترس نیست", Toast.LENGTH_SHORT).show();
    }

    public final boolean isOwnPost(JSONObject message) {
        return message.optString("User_id").equals(userId) || message.optString("Sender_id").equals(userId);
    }

    public final boolean hasMenuAccess(JSONObject message) {
        return isOwner || isOwnPost(message) || canReply(message) || canShare(message);
    }

    public final boolean canDelete(JSONObject message) {
        return isOwner || (isOwnPost(message) && classSettings.optBoolean("DeletePost", true));
    }

    public final boolean canEdit(JSONObject message) {
        return isOwnPost(message) && (isOwner || classSettings.optBoolean("EditPost", true));
    }

    public final boolean canReply(JSONObject message) {
        return isOwner || classSettings.optBoolean("ReplyPost", true);
    }

    public static boolean canShare(JSONObject message) {
        return message.has("Image") || message.has("Fileid") || message.has("VideoFile") || message.has("AudioFile") || !message.optString("Text").equals("");
    }

    public final boolean canReplyOnWhiteBoard(JSONObject message) {
        return message.has("Image") && (isOwner || classSettings.optBoolean("WhiteBoard", true));
    }

    /**
     * Shows the post being answered in holder (its sender and text); onClick opens it, onClose
     * drops the reply.
     */
    public static void bindReplyPreview(VirtualClass virtualClass, LinearLayout holder, JSONObject reply, View.OnClickListener onClick, View.OnClickListener onClose) {
        holder.setVisibility(View.VISIBLE);
        TextView sender = holder.findViewById(R.id.replysender);
        if (sender != null) {
            sender.setText(reply.optString("SenderName", reply.optString("Name", "")));
        }
        TextView text = holder.findViewById(R.id.replytext);
        if (text != null) {
            String body = reply.optString("Text", "");
            text.setText(body.equals("") ? virtualClass.getResources().getString(R.string.message079) : body);
        }
        if (onClick != null) {
            holder.setOnClickListener(onClick);
        }
        View close = holder.findViewById(R.id.closereply);
        if (close != null && onClose != null) {
            close.setOnClickListener(onClose);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture the owner asked for, written to a file that ClassPictureUploader sends.
        if (requestCode == 7052 && resultCode == RESULT_OK && data != null && data.getParcelableExtra("data") instanceof Bitmap) {
            File file = new File(getCacheDir(), "class_picture.jpg");
            ClassPictureUploader uploader = new ClassPictureUploader(this, file);
            if (MediaUtils.saveCameraPicture(data, file)) {
                uploader.onImageSaved();
            } else {
                uploader.onError();
            }
        }
        // A whiteboard drawn in StaticWBRecorder comes back as an uploaded file.
        if (requestCode == 2046 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            staticWhiteBoardId = data.getExtras().getString("FileID", null);
            if (staticWhiteBoardId != null) {
                // The board is uploaded already: it is posted at once, with the text typed so far.
                referenceId = staticWhiteBoardId;
                sendMessage(((EditText) findViewById(R.id.messagetext)).getText().toString(), "", "", "", "", "");
            }
        }
    }

    @Override
    public final void onDestroy() {
        if (currentInstance == this) {
            currentInstance = null;
        }
        if (connection != null) {
            connection.close();
        }
        releaseAudio();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (messageAdapter != null) {
            messageAdapter.refreshTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * The class's room on the server: joined once the class is shown, so its pushes arrive; on a
     * connection error the screen offers to load again.
     */
    public static final class ClassConnection {
        public final VirtualClass virtualClass;
        public boolean joined = false;

        public ClassConnection(VirtualClass virtualClass) {
            this.virtualClass = virtualClass;
        }

        public final void open() {
            SocketManager.sendRequest(15, virtualClass, null, "App", "Join", room());
            joined = true;
        }

        public final void close() {
            if (joined) {
                SocketManager.sendRequest(15, virtualClass, null, "App", "Leave", room());
                joined = false;
            }
        }

        public final void retry(View.OnClickListener reload) {
            new AlertDialog.Builder(virtualClass)
                    .setTitle(virtualClass.sessionLabel)
                    .setMessage(virtualClass.getResources().getString(R.string.screens_connectionerror))
                    .setPositiveButton(R.string.screens_retry, (d, w) -> reload.onClick(null))
                    .setNegativeButton(R.string.screens_close, (d, w) -> virtualClass.finish())
                    .show();
        }

        public final JSONObject room() {
            JSONObject params = new JSONObject();
            try {
                params.put("Room", "VClass_" + virtualClass.classId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        }
    }
}
