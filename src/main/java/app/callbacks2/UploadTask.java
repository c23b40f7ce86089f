/*
 * Uploads one post of a virtual class, using the post's JSON payload also as its upload state. The
 * constructor marks the upload started and calls prepareAndUpload, which uploads at most one local
 * file through uploadFile. Either way the fields end in sendContent, which posts them through an
 * ApiRequest. UploadStatus, UploadProgress and UploadMessage in the payload drive updateView,
 * which draws them into the chat or post row for this task's type. setError cancels any running
 * upload, records the error, posts a UI task and drops the task from VirtualClass.uploadTasks.
 */
package app.callbacks2;

import android.view.View;

import app.actions.ChatCardViewHolder;
import app.actions.PostViewHolder;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.VirtualClass;

import upload.UploadRequest;
import app.camera.CameraHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadTask {
    /**
     * Read from the payload's uid key and passed as the position argument to sendContent.
     */
    public int userId = 0;
    public final VirtualClass context;
    /**
     * Type 1 draws into primaryHolder and type 2 into secondaryHolder; any other value draws
     * nothing.
     */
    public int type;
    public PostViewHolder secondaryHolder = null;
    public ChatCardViewHolder primaryHolder = null;
    /**
     * progressStart and progressEnd map the raw 0 to 100 upload progress onto a part of the bar.
     */
    public float progressStart = 0.0f;
    public float progressEnd = 100.0f;
    /**
     * payload and values are the same object, so a change made through either is seen by the
     * other.
     */
    public final org.json.JSONObject payload;
    // The same post fields under the name the form's field handlers (UploadFieldHandler) fill.
    public final org.json.JSONObject values;
    /**
     * The running upload request; setError flags it cancelled and drops it.
     */
    public UploadRequest cancelToken = null;

    /**
     * Builds a SendVClassContent request from the payload and sends it with a CameraHolder
     * callback of code 12 that holds position and this task. Editid, Class_id, Text, Private,
     * ResponseTo and Refrence are required: if one is missing, the getter throws, the catch logs
     * it and nothing is sent. Absent file keys are sent as empty strings, and an absent FileSize
     * as 0.
     */
    public static void sendContent(UploadTask task, int position) {
        JSONObject data = task.payload;
        try {
            String editId = data.getString("Editid");
            // An edit id of "0" marks a new post
            String postId = editId.equals("0") ? "" : editId;
            String classId = data.getString("Class_id");
            String text = data.getString("Text");
            String image = data.has("Image") ? data.getString("Image") : "";
            boolean isPrivate = data.getBoolean("Private");
            String responseTo = data.getString("ResponseTo");
            String reference = data.getString("Refrence");
            String audioFile = data.has("AudioFile") ? data.getString("AudioFile") : "";
            String videoFile = data.has("VideoFile") ? data.getString("VideoFile") : "";
            String videoThumb = data.has("VideoThumb") ? data.getString("VideoThumb") : "";
            String fileId = data.has("Fileid") ? data.getString("Fileid") : "";
            String fileMime = data.has("FileMime") ? data.getString("FileMime") : "";
            int fileSize = data.has("FileSize") ? data.getInt("FileSize") : 0;
            VirtualClass activity = task.context;
            String baseUrl = SocketManager.NOT_HAND_SHAKED;
            ApiRequest request = new ApiRequest(activity, "App", "SendVClassContent");
            request.putString("Post_id", postId);
            request.putString("Class_id", classId);
            request.putString("Text", text);
            request.putString("Image", image);
            request.putBoolean("Private", isPrivate);
            request.putString("ResponseTo", responseTo);
            request.putString("Refrence", reference);
            request.putString("AudioFile", audioFile);
            request.putString("VideoFile", videoFile);
            // The video thumbnail is sent under the ThumbFileid key.
            request.putString("ThumbFileid", videoThumb);
            request.putString("Fileid", fileId);
            request.putString("FileMime", fileMime);
            request.putInt(fileSize, "FileSize");
            request.send(new CameraHolder(position, 12, task));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload of the post's file is done (CallbackHub 14): the post itself is sent now.
     */
    public static void startUpload(UploadTask task, int position) {
        sendContent(task, position);
    }

    /**
     * Draws the payload's upload state into the row for this task's type. If UploadStatus,
     * UploadMessage or UploadProgress is missing, the catch logs it and no view changes, and a
     * null holder also leaves the row as is. Status 0 shows the upload button, 1 the scaled
     * progress bar, -1 the button with warning and message, and 2 only the message; any other
     * status changes nothing.
     */
    public final void updateView() {
        try {
            int status = payload.getInt("UploadStatus");
            String message = payload.getString("UploadMessage");
            float progress = payload.getInt("UploadProgress");
            switch (type) {
                case 1:
                    if (primaryHolder == null) {
                        return;
                    }
                    if (status == 0) {
                        primaryHolder.uploadProgressBar.setVisibility(View.GONE);
                        primaryHolder.uploadContentButton.setVisibility(View.VISIBLE);
                        primaryHolder.uploadWarningView.setVisibility(View.GONE);
                        primaryHolder.uploadMessageView.setVisibility(View.GONE);
                    } else if (status == 1) {
                        primaryHolder.uploadProgressBar.setVisibility(View.VISIBLE);
                        // Progress is scaled into the range progressStart to progressEnd. With
                        // bounds 0 and 95, a progress of 50 gives 0 + 50 × 0.95 = 47.5, which is
                        // cut to 47.
                        primaryHolder.uploadProgressBar.setProgress((int) (progressStart + progress * ((progressEnd - progressStart) / 100.0f)));
                        primaryHolder.uploadContentButton.setVisibility(View.GONE);
                        primaryHolder.uploadWarningView.setVisibility(View.GONE);
                        primaryHolder.uploadMessageView.setVisibility(View.GONE);
                    } else if (status == -1) {
                        primaryHolder.uploadProgressBar.setVisibility(View.GONE);
                        primaryHolder.uploadContentButton.setVisibility(View.VISIBLE);
                        primaryHolder.uploadWarningView.setVisibility(View.VISIBLE);
                        primaryHolder.uploadMessageView.setVisibility(View.VISIBLE);
                        primaryHolder.uploadMessageView.setText(message);
                    } else if (status == 2) {
                        primaryHolder.uploadProgressBar.setVisibility(View.GONE);
                        primaryHolder.uploadContentButton.setVisibility(View.GONE);
                        primaryHolder.uploadWarningView.setVisibility(View.GONE);
                        primaryHolder.uploadMessageView.setVisibility(View.VISIBLE);
                        primaryHolder.uploadMessageView.setText(message);
                    }
                    break;
                // The same states as case 1, drawn into the post row's views.
                case 2:
                    if (secondaryHolder == null) {
                        return;
                    }
                    if (status == 0) {
                        secondaryHolder.uploadProgress.setVisibility(View.GONE);
                        secondaryHolder.uploadContent.setVisibility(View.VISIBLE);
                        secondaryHolder.uploadWarning.setVisibility(View.GONE);
                        secondaryHolder.uploadMessage.setVisibility(View.GONE);
                    } else if (status == 1) {
                        secondaryHolder.uploadProgress.setVisibility(View.VISIBLE);
                        secondaryHolder.uploadProgress.setProgress((int) (progressStart + progress * ((progressEnd - progressStart) / 100.0f)));
                        secondaryHolder.uploadContent.setVisibility(View.GONE);
                        secondaryHolder.uploadWarning.setVisibility(View.GONE);
                        secondaryHolder.uploadMessage.setVisibility(View.GONE);
                    } else if (status == -1) {
                        secondaryHolder.uploadProgress.setVisibility(View.GONE);
                        secondaryHolder.uploadContent.setVisibility(View.VISIBLE);
                        secondaryHolder.uploadWarning.setVisibility(View.VISIBLE);
                        secondaryHolder.uploadMessage.setVisibility(View.VISIBLE);
                        secondaryHolder.uploadMessage.setText(message);
                    } else if (status == 2) {
                        secondaryHolder.uploadProgress.setVisibility(View.GONE);
                        secondaryHolder.uploadContent.setVisibility(View.GONE);
                        secondaryHolder.uploadWarning.setVisibility(View.GONE);
                        secondaryHolder.uploadMessage.setVisibility(View.VISIBLE);
                        secondaryHolder.uploadMessage.setText(message);
                    }
                    break;
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the upload failed with err. The payload gets status -1 and the message before
     * UploadUiRunnable code 2 is posted to the UI thread.
     */
    public final void setError(String err) {
        JSONObject data = payload;
        UploadRequest request = cancelToken;
        if (request != null) {
            request.cancelled = true;
            cancelToken = null;
        }
        try {
            data.put("UploadStatus", -1);
            data.put("UploadMessage", err);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        VirtualClass activity = context;
        UploadUiRunnable task = new UploadUiRunnable(this, 2);
        activity.runOnUiThread(task);
        // The task leaves VirtualClass.uploadTasks right away, while the posted UI task may still
        // be pending.
        VirtualClass.uploadTasks.remove(this);
    }

    /**
     * Only the first key present, in the order Fileid, VideoFile, AudioFile, Image, is uploaded,
     * each with its own UploadFieldHandler action. If none is present, the post is sent at once.
     */
    public final void prepareAndUpload() {
        JSONObject that = payload;
        StringCheck future = null;
        try {
            // Status 2 makes updateView show only the message, hiding the button and the bar.
            that.put("UploadStatus", 2);
            that.put("UploadMessage", "در حال آماده سازی آپلود ...");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        updateView();
        try {
            if (that.has("Fileid")) {
                UploadFieldHandler handler = new UploadFieldHandler(this, 0);
                future = handler;
                uploadFile(that.getString("Fileid"), future);
            } else if (that.has("VideoFile")) {
                // Video uploads leave the last part of the progress bar for processing
                progressStart = 0.0f;
                // With these bounds, a raw progress of 100 fills the bar only to 95.
                progressEnd = 95.0f;
                UploadFieldHandler handler = new UploadFieldHandler(this, 1);
                future = handler;
                uploadFile(that.getString("VideoFile"), future);
            } else if (that.has("AudioFile")) {
                UploadFieldHandler handler = new UploadFieldHandler(this, 2);
                future = handler;
                uploadFile(that.getString("AudioFile"), future);
            } else if (that.has("Image")) {
                UploadFieldHandler handler = new UploadFieldHandler(this, 3);
                future = handler;
                uploadFile(that.getString("Image"), future);
            } else {
                // A post of text (or a board already uploaded) has nothing to upload first.
                sendContent(this, userId);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one local file, and CallbackHub code 14 receives the result together with the given
     * field handler.
     */
    public final void uploadFile(String filePath, StringCheck callback) {
        java.io.File file = new java.io.File(filePath);
        // A missing file ends the task through setError instead of starting an upload.
        if (!file.exists()) {
            setError("خطا :فایل مورد نظر موجود نیست");
        } else {
            CallbackHub o = new CallbackHub(this, 14, callback);
            SocketManager.uploadLocalFile(context, filePath, o);
        }
    }

    /**
     * The upload starts as soon as the task is built. uid is read first, so if it is missing the
     * status keys are not set and nothing is uploaded.
     */
    public UploadTask(int type, VirtualClass parent, JSONObject task) {
        this.type = type;
        this.payload = task;
        this.values = task;
        this.context = parent;
        try {
            this.userId = task.getInt("uid");
            task.put("UploadStatus", 1);
            task.put("UploadProgress", 0);
            task.put("UploadMessage", "");
            task.put("UploadProgress", 0);
            this.prepareAndUpload();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
