package androidx.recyclerview.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.actions.ResponseTask;
import app.callbacks2.ActionCallback;
import app.callbacks2.BitmapCallback2;
import app.callbacks2.ClassRoomListener;
import app.callbacks2.HomeClickListener2;
import app.callbacks2.InviteAnswerClickListener;
import app.callbacks2.LiveInvitationRunnable;
import app.callbacks2.MediaStateCallback;
import app.callbacks2.MenuClickListener;
import app.callbacks2.ProgressDialogHelper;
import app.callbacks2.ResponseHandler;
import app.callbacks2.ResultCallback2;
import app.callbacks2.ServerResponseHandler;
import app.callbacks3.AvatarDialogClickListener;
import app.etod.socket.ApiCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;
import app.permission.PermissionCallback;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.Login;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.SelectLiveContacts;
import ir.meltavel.etodplus.StaticWBRecorder;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.VClassMemberList;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import java.util.ArrayList;

import map.overlay.TapListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply, permission, list and upload callbacks, one role per kind. f is the screen or listener that
 * built it; e is the value it was given, or the progress dialog a request kind opens in onStart.
 * 0 Gamification/AccountChange (avatar), 2 Home popup menu choice, 3 camera+mic permission of an
 * accepted live invitation, 4 the "authentication failed" alert, 7 a push handled outside the main
 * page, 8 the live channel request of SelectLiveContacts, 9 the StaticWBRecorder board upload,
 * 10 a member marker on the Taxi map, 11 the VirtualClass owner menu, 14 App/GrabLiveChannel of
 * PushActivity. 1 shows a failed avatar change on the UI thread.
 */
public final class v1_2 implements JsonEventListener, ApiCallback, ActionCallback, PermissionCallback, dialogs.PermissionCallback,
        BitmapCallback2, ResultCallback2, MediaStateCallback, TapListener, Runnable {
    public final int kind;
    public final Object f;
    public Object e;

    public v1_2(Object f, int kind) {
        this.kind = kind;
        this.f = f;
    }

    public v1_2(Object f, int kind, Object e) {
        this.kind = kind;
        this.f = f;
        this.e = e;
    }

    private Activity requestActivity() {
        switch (kind) {
            case 0:
                return ((AvatarDialogClickListener) f).dialog;
            default:
                // 8 SelectLiveContacts, 14 PushActivity
                return (Activity) f;
        }
    }

    @Override
    public final void onStart() {
        // The request kinds show a progress dialog until the reply is handled.
        e = new ProgressDialogHelper(requestActivity());
    }

    @Override
    public final void onResponse(Context context, JSONObject response) {
        onSuccess(context, response);
    }

    @Override
    public final void onSuccess(Context context, JSONObject response) {
        Activity activity = requestActivity();
        if (activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 0:
                activity.runOnUiThread(new ResponseTask(this, 22, response));
                return;
            case 8:
                // ServerResponseHandler.startLiveActivity opens Radio, RTCLive or PushActivity.
                activity.runOnUiThread(new ServerResponseHandler(this, 19, response));
                return;
            default:
                activity.runOnUiThread(new app.callbacks2.ResponseTask(this, 9, response));
                return;
        }
    }

    @Override
    public final void onError(Context context, String code, String message) {
        onFailure(context, message);
    }

    @Override
    public final void onFailure(Context context, String message) {
        Activity activity = requestActivity();
        if (activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 0:
                activity.runOnUiThread(new v1_2(this, 1, message));
                return;
            case 8:
                activity.runOnUiThread(new ServerResponseHandler(this, 20, message));
                return;
            default:
                activity.runOnUiThread(new app.callbacks2.ResponseTask(this, 10, message));
                return;
        }
    }

    @Override
    public final void run() {
        // Kind 1: the avatar could not be changed.
        v1_2 request = (v1_2) f;
        if (request.e != null) {
            ((ProgressDialogHelper) request.e).dismiss();
        }
        Activity activity = ((AvatarDialogClickListener) request.f).dialog;
        Toast.makeText(activity, "خطا در تغییر اواتور", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onConfirm() {
        // Kind 4: the stored token was cleared; the user signs in again.
        Activity activity = (Activity) e;
        activity.startActivity(new Intent(activity, Login.class));
        activity.finish();
    }

    @Override
    public final void onCancel() {
        onConfirm();
    }

    @Override
    public final void onPermissionResult(boolean granted, ArrayList denied) {
        // Kind 3: the invitation was accepted; the live starts once camera and mic are allowed.
        LiveInvitationRunnable invitation = (LiveInvitationRunnable) ((InviteAnswerClickListener) f).owner.target;
        RTCLive live = invitation.live;
        if (granted) {
            live.permissionGranted = true;
            live.startLive(invitation.slot,
                    new app.callbacks2.BroadcastToggleListener(live, invitation.autoPlay, invitation.enabled),
                    new app.callbacks2.ControlClickListener(live, 14));
            return;
        }
        Toast.makeText(live, "مجوز دوربین و میکروفون الزامی است", Toast.LENGTH_SHORT).show();
        try {
            live.socket.emit("Command", new JSONObject().put("Type", "CancelMyLive").put("Channelid", (String) e));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onItemSelected(int index) {
        switch (kind) {
            case 2: {
                // A Home popup menu entry runs its Action.
                Home home = ((HomeClickListener2) f).home;
                try {
                    JSONObject item = ((JSONArray) e).getJSONObject(index);
                    MediaUtils.runAction(home, item.getJSONObject("Action"), item);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return;
            }
            default:
                onMenuItem(((String[]) e)[index]);
                return;
        }
    }

    /**
     * Kind 11: the VirtualClass owner menu (keys set by MenuClickListener).
     */
    private void onMenuItem(String key) {
        VirtualClass classRoom = ((ClassRoomListener) ((MenuClickListener) f).owner.target).classRoom;
        if (key.equals("Play")) {
            // base ActionHandler kind 8 turns the running state on in the screen.
            ApiRequest request = new ApiRequest(classRoom, "App", "VClassStatus");
            request.addParam("Class_id", classRoom.classId);
            request.addParam("Status", true);
            request.send(new app.base.ActionHandler(8, classRoom, true));
        } else if (key.equals("Stop")) {
            // ClassRoomListener kind 2 sends VClassStatus false on confirm.
            DialogUtils.showConfirmDialog(classRoom, "توقف " + classRoom.sessionLabel, "جهت توقف " + classRoom.sessionLabel + " اطمینان دارید؟", new ClassRoomListener(classRoom, 2));
        } else if (key.equals("Mem")) {
            Intent intent = new Intent(classRoom, VClassMemberList.class);
            intent.putExtra("Class_id", classRoom.classId);
            classRoom.startActivity(intent);
        } else if (key.equals("Setting")) {
            MediaUtils.showCustomDialog(classRoom, R.layout.alert_classsettings, new ClassRoomListener(classRoom, 12));
        }
    }

    @Override
    public final void onImageReady(Bitmap bitmap) {
        // Kind 7 loads no image; nothing to do.
    }

    /**
     * Kind 9: the board upload failed (message); confirming uploads again (ResponseHandler kind 9),
     * cancelling closes the recorder.
     */
    @Override
    public final void onError(String message) {
        StaticWBRecorder recorder = (StaticWBRecorder) f;
        try {
            DialogUtils.showConfirmDialog(recorder, recorder.getResources().getString(R.string.message002), message, new ResponseHandler(this, 9));
        } catch (Exception ignored) {
        }
    }

    /**
     * Kind 9: the board was uploaded; its file id goes back to the screen that opened the recorder.
     */
    @Override
    public final void onPathReady(String fileId) {
        StaticWBRecorder recorder = (StaticWBRecorder) f;
        Intent intent = new Intent();
        intent.putExtra("FileID", fileId);
        intent.putExtra("Refrence", recorder.reference);
        recorder.setResult(-1, intent);
        recorder.finish();
    }

    /**
     * Kind 7: a push that the main page did not take; an unhandled one with a "Notif" is shown as a
     * notification.
     */
    @Override
    public final void onStateChanged(boolean handled, boolean affected) {
        JSONObject payload = (JSONObject) e;
        try {
            if (!handled && payload.has("Notif")) {
                Home.showNotification(((SocketManager) f).context, payload.getJSONObject("Notif"));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onTap() {
        // Kind 10: a member marker opens that member's menu.
        Taxi.ShowMemberMenu((Taxi) f, (JSONObject) e);
    }
}
