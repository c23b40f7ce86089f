/*
 * Serves as one multi-purpose callback for the virtual class screen, where the mode fixed at
 * construction selects what each callback does. Network results are posted to the activity's UI
 * thread as ResponseTask objects. Confirmations either report the class as ended, request a live
 * session or close the screen. List selections start a camera, a recorder or a document picker
 * through the activity's launchers. The class-settings dialog is filled from the activity's
 * classSettings object, and its buttons are wired to a handler and to a saver that receives every
 * switch.
 */
package app.callbacks2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.angads25.toggle.widget.LabeledSwitch;

import app.callbacks.MultiCallback;
import app.camera2.PermissionRequest;
import dialogs.PermissionCallback;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.etod.socket.SocketManager;
import app.playback.PlaybackCallback;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClassRoomListener implements JsonEventListener, ApiCallback, ActionCallback, DialogViewCallback, PlaybackCallback, BitmapCallback, PermissionCallback {
    /**
     * Chosen by the creator. For example, mode 2 makes onConfirm end the class and onCancel report
     * the cancellation, while mode 13 makes onConfirm request a live session and onCancel do
     * nothing.
     */
    public final int mode;
    /**
     * Host activity whose fields, launchers and static helpers every branch reads or calls.
     */
    public final VirtualClass classRoom;

    public ClassRoomListener(VirtualClass classRoom, int mode) {
        this.mode = mode;
        this.classRoom = classRoom;
    }

    @Override
    public final void onBitmapCleared() {
    }

    @Override
    public final void onSuccess(Context context, JSONObject jSONObject) {
        // Only mode 1 reacts to a successful API call, by reloading the class; every other mode
        // ignores it.
        switch (this.mode) {
            case 1:
                this.classRoom.refreshClass();
                break;
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        int i = this.mode;
        VirtualClass classRoom = this.classRoom;
        // Every branch hands the bitmap to VirtualClass.handleBitmap, so the mode does not change
        // the result.
        switch (i) {
            case 5:
                VirtualClass.handleBitmap(classRoom, bitmap);
                break;
            case 6:
                VirtualClass.handleBitmap(classRoom, bitmap);
                break;
            case 10:
                VirtualClass.handleBitmap(classRoom, bitmap);
                break;
            default:
                VirtualClass.handleBitmap(classRoom, bitmap);
                break;
        }
    }

    @Override
    public final void onSessionEnd() {
    }

    @Override
    public final void onResponse(Context context, JSONObject jSONObject) {
        Log.e(">>>", "1");
        Activity activity = this.classRoom;
        // A destroyed activity gets no response task, so nothing runs against a screen that is
        // gone.
        if (activity.isDestroyed()) {
            return;
        }
        // Kind 0 carries the JSON response, while kind 1 in onError carries the error text;
        // running on the UI thread lets the task touch views.
        activity.runOnUiThread(new ResponseTask(this, 0, jSONObject));
    }

    @Override
    public final void onError(Context context, String str, String str2) {
        // Posts the first error string to the UI thread as a kind 1 ResponseTask.
        ResponseTask task = new ResponseTask(this, 1, str);
        this.classRoom.runOnUiThread(task);
    }

    @Override
    public final void onCancel() {
        // Mode 2 tells the activity that the end-class prompt was cancelled and mode 13 ignores
        // it. Any other mode asks for camera permission and hands the result to a VideoPickHandler
        // in mode 3.
        switch (this.mode) {
            case 2:
                VirtualClass.onEndClassCancelled(this.classRoom);
                break;
            case 13:
                break;
            default:
                new PermissionRequest(this.classRoom).permission("android.permission.CAMERA").request(new VideoPickHandler(this.classRoom, 3));
                break;
        }
    }

    @Override
    public final void onDialogCreated(AlertDialog alertDialog, View view) {
        // An empty object makes every optBoolean below fall back to true, so a class with no saved
        // settings shows all switches on.
        if (this.classRoom.classSettings == null) {
            this.classRoom.classSettings = new JSONObject();
        }
        final LabeledSwitch labeledSwitch = (LabeledSwitch) view.findViewById(R.id.whiteboard);
        final LabeledSwitch labeledSwitch2 = (LabeledSwitch) view.findViewById(R.id.pic);
        final LabeledSwitch labeledSwitch3 = (LabeledSwitch) view.findViewById(R.id.sound);
        final LabeledSwitch labeledSwitch4 = (LabeledSwitch) view.findViewById(R.id.file);
        final LabeledSwitch labeledSwitch5 = (LabeledSwitch) view.findViewById(R.id.text);
        final LabeledSwitch labeledSwitch6 = (LabeledSwitch) view.findViewById(R.id.video);
        final LabeledSwitch labeledSwitch7 = (LabeledSwitch) view.findViewById(R.id.otherview);
        final LabeledSwitch labeledSwitch8 = (LabeledSwitch) view.findViewById(R.id.autolock);
        final LabeledSwitch labeledSwitch9 = (LabeledSwitch) view.findViewById(R.id.editpost);
        final LabeledSwitch labeledSwitch10 = (LabeledSwitch) view.findViewById(R.id.delpost);
        final LabeledSwitch labeledSwitch11 = (LabeledSwitch) view.findViewById(R.id.replypost);
        labeledSwitch.setOn(this.classRoom.classSettings.optBoolean("WhiteBoard", true));
        labeledSwitch2.setOn(this.classRoom.classSettings.optBoolean("Pic", true));
        labeledSwitch3.setOn(this.classRoom.classSettings.optBoolean("Mic", true));
        labeledSwitch4.setOn(this.classRoom.classSettings.optBoolean("File", true));
        labeledSwitch5.setOn(this.classRoom.classSettings.optBoolean("Text", true));
        labeledSwitch6.setOn(this.classRoom.classSettings.optBoolean("Video", true));
        labeledSwitch7.setOn(this.classRoom.classSettings.optBoolean("AllView", true));
        labeledSwitch8.setOn(this.classRoom.classSettings.optBoolean("AutoLock", true));
        labeledSwitch9.setOn(this.classRoom.classSettings.optBoolean("EditPost", true));
        labeledSwitch10.setOn(this.classRoom.classSettings.optBoolean("DeletePost", true));
        labeledSwitch11.setOn(this.classRoom.classSettings.optBoolean("ReplyPost", true));
        // deny2 is handled by ActionClickListener in mode 7. accept2 gets all eleven switches in
        // the order whiteboard, picture, sound, file, text, video, other view, autolock, edit,
        // delete and reply, plus the dialog.
        view.findViewById(R.id.deny2).setOnClickListener(new ActionClickListener(this, 7, alertDialog));
        view.findViewById(R.id.accept2).setOnClickListener(new ClassSettingsSaver(this, labeledSwitch, labeledSwitch2, labeledSwitch3, labeledSwitch4, labeledSwitch5, labeledSwitch6, labeledSwitch7, labeledSwitch8, labeledSwitch9, labeledSwitch10, labeledSwitch11, alertDialog));
    }

    @Override
    public final void onConfirm() {
        switch (this.mode) {
            case 2:
                // Builds {"Class_id": classId, "Status": false}; each put has its own try, so a
                // failure in one still leaves the other key in place.
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("Class_id", this.classRoom.classId);
                } catch (JSONException jSONException) {
                    jSONException.printStackTrace();
                }
                try {
                    jSONObject.put("Status", false);
                } catch (JSONException jSONException2) {
                    jSONException2.printStackTrace();
                }
                // Request code 15 sends the status to the App/VClassStatus endpoint, and the class
                // is marked ended at once without waiting for a reply.
                SocketManager.sendRequest(15, this.classRoom, null, "App", "VClassStatus", jSONObject);
                VirtualClass.onClassEnded(this.classRoom);
                break;
            case 13:
                // Asks App/RTCCreateVClassLive to create a live session for this class; the reply
                // comes back through a CallbackDispatcher in mode 13.
                ApiRequest apiRequest = new ApiRequest(this.classRoom, "App", "RTCCreateVClassLive");
                apiRequest.addParam("Class_id", this.classRoom.classId);
                apiRequest.send(new CallbackDispatcher(this, 13));
                break;
            default:
                // Any other mode simply closes the activity.
                this.classRoom.finish();
                break;
        }
    }

    @Override
    public final void onItemSelected(int i) {
        // Indexes 0 and 1 are the only rows acted on; any other index does nothing in either
        // branch.
        switch (this.mode) {
            case 9:
                // str holds the toast text for whichever launch fails, and it is switched before
                // the gallery attempt.
                String str = "عدم دسترسی به دوربین ویدیو";
                if (i == 0) {
                    try {
                        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                        // EXTRA_DURATION_LIMIT is in seconds, so 600 caps a recording at ten
                        // minutes.
                        intent.putExtra("android.intent.extra.durationLimit", 600);
                        this.classRoom.videoCaptureLauncher.launch(intent);
                    } catch (Exception unused) {
                        Toast.makeText(this.classRoom, str, 0).show();
                    }
                    return;
                }
                if (i != 1) {
                    return;
                }
                str = "عدم دسترسی به گالری ویدیو";
                try {
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent2.addCategory("android.intent.category.OPENABLE");
                    intent2.setType("video/*");
                    // Flags 1 and 64 are FLAG_GRANT_READ_URI_PERMISSION and
                    // FLAG_GRANT_PERSISTABLE_URI_PERMISSION, letting the app read the picked file
                    // and persist that grant.
                    intent2.addFlags(1);
                    intent2.addFlags(64);
                    this.classRoom.documentPickerLauncher.launch(intent2);
                    return;
                } catch (Exception unused2) {
                    Toast.makeText(this.classRoom, str, 0).show();
                    return;
                }
            default:
                // Every mode other than 9 offers audio. Index 0 asks for the microphone permission
                // and continues in MultiCallback mode 18, and index 1 opens the document picker
                // for audio files.
                if (i == 0) {
                    new PermissionRequest(this.classRoom).permission("android.permission.RECORD_AUDIO").request(new MultiCallback(this, 18));
                    return;
                } else {
                    if (i != 1) {
                        return;
                    }
                    try {
                        Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent3.addCategory("android.intent.category.OPENABLE");
                        intent3.setType("audio/*");
                        intent3.addFlags(1);
                        intent3.addFlags(64);
                        this.classRoom.documentPickerLauncher.launch(intent3);
                        return;
                    } catch (Exception e) {
                        // A launch that throws shows a short toast (length 0 is LENGTH_SHORT)
                        // rather than propagating.
                        Toast.makeText(this.classRoom, "عدم دسترسی به فایل های صوتی", 0).show();
                        return;
                    }
                }
        }
    }

    /**
     * Failures reported this way are ignored in every mode.
     */
    @Override
    public final void onFailure(Context context, String str) {
    }
}
