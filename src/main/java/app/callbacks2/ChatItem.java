/*
 * Represents one outgoing chat row read from a database cursor and drives its delivery. The
 * constructor copies the row into fields and registers the item in the shared Chat.pendingRows
 * vector. It then starts at most one attachment upload, or calls sendChat directly when the row
 * has no image, audio, video or file. sendChat builds a NewChat_SendChat ApiRequest from the field
 * values at call time, so whatever has been set on the item before it runs is what the server
 * receives. dispose flags any pending upload as cancelled and removes the item from pendingRows.
 */
package app.callbacks2;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import app.actions.MessageViewHolder;
import app.camera2.Dispatcher;
import app.camera2.PermissionRequest;
import app.camera2.ViewHolderWrapper;
import app.callbacks.MultiCallback;
import app.chat.FileSendCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import upload.UploadRequest;

import ir.meltavel.etodplus.Chat;

import java.util.Vector;

public final class ChatItem {
    /**
     * Upload handle that dispose marks as cancelled; while it is null, dispose only unregisters
     * the item.
     */
    public UploadRequest cancelToken;
    /**
     * ProgressUpdater3 reads holder.uploadProgress, so this must be set before such an update
     * runs.
     */
    public MessageViewHolder holder;
    public final Activity activity;
    public final int id;
    public final String text;
    public final String chatId;
    public final String sticker;
    public final String userId;
    public final String rnd;
    public final String contactId;
    /**
     * Progress value that ProgressUpdater3 copies into the upload progress bar.
     */
    public int slot = 0;
    public boolean sent = false;
    public String image = "";
    public String audio = "";
    public String video = "";
    public String thumbFileId = "";
    public int state = 0;
    /**
     * Starts at 100; the constructor lowers it to 95 before a video upload.
     */
    public int quality = 100;
    public String fileId = "";
    public String fileMime = "";
    public int fileSize = 0;
    public String responseTo = "";
    public String whiteboard = "";

    public  ChatItem(Cursor cursor, Activity activity) {
        // Columns are read by position, so the query must return them in this order: 0 id, 2 text,
        // 3 image, 4 audio, 5 video, 6 user, 7 thumbnail id, 8 file, 9 whiteboard, 10 and 11 for
        // FileSendCallback, 12 rnd, 13 contact, 14 chat, 15 response target, 16 sticker.
        this.id = cursor.getInt(0);
        this.activity = activity;
        this.text = cursor.getString(2);
        this.sticker = cursor.getString(16);
        String image = cursor.getString(3);
        String audio = cursor.getString(4);
        String video = cursor.getString(5);
        String str5 = cursor.getString(10);
        this.userId = cursor.getString(6);
        String thumbFileId = cursor.getString(7);
        String file = cursor.getString(8);
        String whiteboard = cursor.getString(9);
        int i3 = cursor.getInt(11);
        this.rnd = cursor.getString(12);
        this.contactId = cursor.getString(13);
        this.chatId = cursor.getString(14);
        this.responseTo = cursor.getString(15);
        // Registered before any upload begins, so dispose can find and remove the item while an
        // upload is still running.
        Chat.pendingRows.add(this);
        boolean z = !TextUtils.isEmpty(image);
        boolean z2 = !TextUtils.isEmpty(audio);
        boolean z3 = !TextUtils.isEmpty(video);
        boolean z4 = !TextUtils.isEmpty(file);
        boolean z5 = !TextUtils.isEmpty(whiteboard);
        // Attachments are uploaded first; the chat is sent from their callbacks
        if (z) {
            // The image column holds Base64 text (flag 0 is Base64.DEFAULT). It is uploaded as raw
            // bytes, unlike the other attachments, which go by local path through downloadFile.
            byte[] bytes = Base64.decode(image, 0);
            SocketManager.uploadStream(activity, bytes, new PermissionRequest(this,  27, new ChatDeleteCallback(this)));
            return;
        }
        if (z2) {
            // Each attachment branch returns, so only the first non-empty one in the order image,
            // audio, video, file is started here; a row with both audio and video starts only the
            // audio upload.
            downloadFile(audio, new MultiCallback(this, 11));
            return;
        }
        if (z3) {
            this.quality = 95;
            downloadFile(video, new Dispatcher(this, 28, thumbFileId));
            return;
        }
        if (z4) {
            downloadFile(file, new FileSendCallback(this, str5, i3, 3));
            return;
        }
        // A whiteboard is not uploaded; it is copied only when non-empty, and otherwise the field
        // keeps its empty default.
        if (z5) {
            this.whiteboard = whiteboard;
        }
        sendChat();
    }

    public final void sendChat() {
        Activity activity1 = this.activity;
        ApiRequest apiRequest = new ApiRequest(activity1, "App", "NewChat_SendChat");
        apiRequest.addParam("User_id", this.userId);
        apiRequest.addParam("Sticker", this.sticker);
        apiRequest.addParam("Rnd", this.rnd);
        apiRequest.addParam("Contact_id", this.contactId);
        apiRequest.addParam("Chat_id", this.chatId);
        apiRequest.addParam("Text", this.text);
        apiRequest.addParam("Image", this.image);
        apiRequest.addParam("AudioFile", this.audio);
        apiRequest.addParam("VideoFile", this.video);
        apiRequest.addParam("ThumbFileid", this.thumbFileId);
        apiRequest.addParam("Fileid", this.fileId);
        apiRequest.addParam("FileMime", this.fileMime);
        // putInt takes the value before the key, the reverse of addParam.
        apiRequest.putInt(this.fileSize, "FileSize");
        apiRequest.addParam("WhiteBoard", this.whiteboard);
        apiRequest.addParam("ResponseTo", this.responseTo);
        apiRequest.addParam("Refrence", "");
        apiRequest.encrypted = false;
        apiRequest.send(new ChatDeleteCallback(this));
    }

    /**
     * Wraps callback in a ViewHolderWrapper with kind 28 and passes the local path str to
     * SocketManager.uploadLocalFile.
     */
    public final void downloadFile(String str, SingleStringCallback callback) {
        ViewHolderWrapper wrapper = new ViewHolderWrapper(this, callback,28);

        SocketManager.uploadLocalFile(this.activity, str, wrapper);
    }

    public final void dispose() {
        UploadRequest uploadRequest = this.cancelToken;
        if (uploadRequest != null) {
            uploadRequest.cancelled = true;
        }
        // Removal is done while holding the vector's lock, the same monitor that Vector's own
        // methods use.
        Vector vector = Chat.pendingRows;
        synchronized (vector) {
            vector.remove(this);
        }
    }
}
