package app.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.callbacks2.ActionClickListener;
import app.callbacks2.DialogViewCallback;
import app.callbacks2.MultiClickListener;
import app.callbacks2.RTCLiveTask;
import app.callbacks2.ResponseHandler;
import app.callbacks2.RtcCleanupTask;
import app.callbacks2.UploadTask;
import app.callbacks3.ResponseCallback;
import app.etod.socket.ApiCallback;
import app.permission.PermissionCallback;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.StoryView;
import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Callback and holder whose role is chosen by type:
 * 8 the camera and microphone permission result of RTCLive (requestCode = the chosen quality):
 * granted starts the broadcast, denied asks again (ResponseCallback 18);
 * 9 the live-disconnected dialog (owner = the RTCLiveTask): accept reconnects, deny closes the
 * live screen (MultiClickListener 4);
 * 11 the reply to App/StoryDelete (owner = the ResponseHandler holding the StoryView);
 * 12 the reply to App/SendVClassContent (owner = the UploadTask);
 * other holders keep a screen (target/activity), a countdown (remaining) or a camera (type).
 */
public final class CameraHolder implements PermissionCallback, DialogViewCallback, ApiCallback {

    public final int type;
    public final Object owner;
    public Object target;
    public Object activity;
    public int requestCode;
    public int remaining;

    public CameraHolder(int requestCode, int type, Object owner) {
        this.requestCode = requestCode;
        this.type = type;
        this.owner = owner;
        this.target = owner;
        this.activity = owner;
    }

    public CameraHolder(int type, Object owner) {
        this.type = type;
        this.owner = owner;
        this.target = owner;
        this.activity = owner;
    }

    @Override
    public void onPermissionResult(boolean granted, ArrayList deniedPermissions) {
        RTCLive live = (RTCLive) activity;
        if (granted) {
            live.startBroadcast(requestCode);
            return;
        }
        try {
            DialogUtils.showDialog(live, "مجوزها", "جهت شروع پخش زنده لطفا مجوز دوربین و میکروفون را تایید نمایید\n آیا مایل به ادامه کار هستید؟", new ResponseCallback(this, 18));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDialogCreated(AlertDialog dialog, View view) {
        // The room's disconnect notice (w0_2) holds the screen itself; the other callers an RTCLiveTask.
        RTCLive live = owner instanceof androidx.appcompat.widget.w0_2 ? (RTCLive) ((androidx.appcompat.widget.w0_2) owner).m
                : ((RTCLiveTask) owner).owner.live;
        live.dialog = dialog;
        dialog.setCancelable(false);
        view.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                live.dialog = null;
                new RtcCleanupTask(live, 1).run();
            }
        });
        view.findViewById(R.id.deny).setOnClickListener(new MultiClickListener(this, 4));
    }

    @Override
    public void onSuccess(Context context, JSONObject response) {
        switch (type) {
            case 11: {
                final StoryView storyView = (StoryView) ((ActionClickListener) ((ResponseHandler) owner).target).target;
                storyView.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.getBoolean("Success")) {
                                storyView.setResult(Activity.RESULT_OK);
                                storyView.finish();
                            } else {
                                Toast.makeText(storyView, response.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
            default: {
                final UploadTask task = (UploadTask) owner;
                try {
                    if (!response.getBoolean("Success")) {
                        task.setError(response.getString("Message"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                VirtualClass.uploadTasks.remove(task);
                task.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        task.context.removeTempPost(task.payload);
                    }
                });
            }
        }
    }

    @Override
    public void onFailure(Context context, String message) {
        switch (type) {
            case 11: {
                final StoryView storyView = (StoryView) ((ActionClickListener) ((ResponseHandler) owner).target).target;
                storyView.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(storyView, storyView.getResources().getString(R.string.message002), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            default:
                ((UploadTask) owner).setError(message);
        }
    }
}
