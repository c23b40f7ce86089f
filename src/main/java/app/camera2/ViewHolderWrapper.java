package app.camera2;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.c_2;

import app.action.ActionHandler;
import app.callbacks2.ChatItem;
import app.callbacks2.ProgressUpdater2;
import app.callbacks2.SingleStringCallback;
import app.etod.socket.JsonEventListener;
import app.etod.socket.ResultListener;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.EnterMobile;
import ir.meltavel.etodplus.R;

import org.json.JSONObject;

import upload.UploadRequest;

/**
 * Callback whose role is chosen by mode:
 * 26 the reply to School/VerifyMobile sent by EnterMobile's Continue (source = its c_2): a right
 * mobile goes on to Login through ActionHandler 22 (after the server's message, if it sends one),
 * a wrong one shows the server's message;
 * 28 the upload of a chat attachment (item = the ChatItem, payload = the callback that gets the
 * uploaded file's id).
 */
public final class ViewHolderWrapper implements JsonEventListener, ResultListener {

    public final int mode;
    public final Object source;
    public final Object item;
    public final Object payload;

    public ViewHolderWrapper(Object source, Object payload, int mode) {
        this.mode = mode;
        this.source = source;
        this.item = source;
        this.payload = payload;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(Context context, JSONObject data) {
        final EnterMobile mobile = (EnterMobile) ((c_2) source).f;
        if (mobile.isDestroyed() || mobile.isFinishing())
            return;
        mobile.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String title = mobile.getResources().getString(R.string.message002);
                    if (data.getBoolean("Success")) {
                        ActionHandler next = new ActionHandler(ViewHolderWrapper.this, 22);
                        if (data.has("Message")) {
                            DialogUtils.showMessage(mobile, title, data.getString("Message"), next);
                        } else {
                            next.onConfirm();
                        }
                    } else {
                        DialogUtils.showMessage(mobile, title, data.getString("Message"), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onError(Context context, String reason, String message) {
        final EnterMobile mobile = (EnterMobile) ((c_2) source).f;
        if (mobile.isDestroyed() || mobile.isFinishing())
            return;
        mobile.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DialogUtils.showMessage(mobile, mobile.getResources().getString(R.string.message002), message, null);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void onUploadStart(UploadRequest uploadingObject) {
        ((ChatItem) item).cancelToken = uploadingObject;
    }

    @Override
    public void onUploadProgress(int percent) {
        ChatItem chatItem = (ChatItem) item;
        chatItem.slot = percent;
        if (chatItem.holder != null && chatItem.holder.selectedMode == chatItem.id) {
            chatItem.activity.runOnUiThread(new ProgressUpdater2(this, 0));
        }
    }

    @Override
    public void handleResult(String link) {
        ((SingleStringCallback) payload).onValue(link);
    }

    @Override
    public void logError(String message) {
        Activity activity = ((ChatItem) item).activity;
        ((ChatItem) item).dispose();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(activity, message, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
