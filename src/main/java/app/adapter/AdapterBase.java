package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;


import app.actions.FormHolder;
import app.actions.GenericViewHolder;
import app.actions.ItemBinder;
import app.actions.QuestionActionListener;
import app.actions.RobotActionHandler;
import app.camera2.PermissionRequest;
import app.callbacks2.EnterCodeClickListener;
import app.callbacks2.ServerResponseHandler;
import app.etod.socket.ApiRequest;
import app.etod.socket.JsonEventListener;
import app.fonts.TaskRunnable;
import app.media.MediaUtils;
import app.sticker.ui.MultiTypeAdapter;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.EnterMobile;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One callback class whose role is chosen by mode:
 * 9 the reply to School/VerifyCodeMelli sent by EnterCodeClickListener (payload = the code sent);
 * 6 the option handler of a robot message (owner = the robot list adapter, payload = the message,
 * holder = its FormHolder);
 * 17 the reply to an ApiRequest sent with a loader (request = the ApiRequest, callback = its
 * ApiCallback);
 * 0 the medal grid binder of a member's score pager (item = the member, activity, list).
 */
public final class AdapterBase implements JsonEventListener, RobotActionHandler, ItemBinder {

    public final int mode;
    public final Object owner;
    public final Object payload;
    public Object holder;

    public Object activity;
    public Object list;
    public Object item;

    public Object request;
    public Object callback;
    public Object apiCallback;
    public Object loadingIndicator;
    public PermissionRequest permissionRequest;

    public AdapterBase(Object owner, int mode, Object payload) {
        this.owner = owner;
        this.mode = mode;
        this.payload = payload;
        this.request = owner;
        this.callback = payload;
        this.apiCallback = payload;
    }

    public AdapterBase(Object item, Object activity, Object list) {
        this.owner = item;
        this.mode = 0;
        this.payload = null;
        this.item = item;
        this.activity = activity;
        this.list = list;
    }

    public AdapterBase(Object owner, Object payload, Object holder, int mode, int flags) {
        this.owner = owner;
        this.mode = mode;
        this.payload = payload;
        this.holder = holder;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResponse(Context context, JSONObject response) {
        switch (mode) {
            case 9: {
                final EnterCodeClickListener listener = (EnterCodeClickListener) owner;
                if (listener.activity.isDestroyed() || listener.activity.isFinishing())
                    return;
                listener.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verifyCodeResult(listener, response);
                    }
                });
                return;
            }
            default: {
                Activity activity = (Activity) ((ApiRequest) request).context;
                activity.runOnUiThread(new ServerResponseHandler(this, 17, response));
            }
        }
    }

    @Override
    public void onError(Context context, String code, String message) {
        switch (mode) {
            case 9: {
                final EnterCodeClickListener listener = (EnterCodeClickListener) owner;
                if (listener.activity.isDestroyed() || listener.activity.isFinishing())
                    return;
                listener.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DialogUtils.showMessage(listener.activity, listener.activity.getResources().getString(R.string.message002), message, null);
                        } catch (Exception ignored) {
                        }
                    }
                });
                return;
            }
            default: {
                Activity activity = (Activity) ((ApiRequest) request).context;
                activity.runOnUiThread(new TaskRunnable(this, message, message, 18));
            }
        }
    }

    /**
     * A known code opens EnterMobile with the user's masked mobile and the code; otherwise the
     * server's message is shown.
     */
    private void verifyCodeResult(EnterCodeClickListener listener, JSONObject response) {
        try {
            if (response.getBoolean("Success")) {
                Intent intent = new Intent(listener.activity, EnterMobile.class);
                intent.putExtra("Mobile", response.getString("Mobile"));
                intent.putExtra("CodeMelli", (String) payload);
                listener.activity.startActivity(intent);
            } else {
                DialogUtils.showMessage(listener.activity, listener.activity.getResources().getString(R.string.message002), response.getString("Message"), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A robot option was chosen: the message's form values are copied into the option's Params,
     * then the option goes to the robot screen's listener.
     */
    @Override
    public void onRowAction(JSONObject option) {
        MultiTypeAdapter adapter = (MultiTypeAdapter) owner;
        JSONObject message = (JSONObject) payload;
        if (message.has("Form")) {
            try {
                JSONObject values = option.getJSONObject("Params");
                JSONArray form = message.getJSONArray("Form");
                LinearLayout formLayout = ((FormHolder) holder).formLayout;
                for (int i = 0; i < form.length(); i++) {
                    JSONObject field = form.getJSONObject(i);
                    MultiTypeAdapter.readFormValue(adapter, field, formLayout, values, field.getString("Type"), field.getString("Name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((QuestionActionListener) adapter.host).onItemAdded(option);
    }

    @Override
    public int getItemType() {
        return R.layout.card_titledimageselect;
    }

    /**
     * Medal card: image and title; a tap asks to grant the medal to the member.
     */
    @Override
    public void bindItem(GenericViewHolder holder, JSONObject medal, int position) {
        try {
            MediaUtils.loadImage((Activity) activity, medal.getString("UrlImage"), holder.findImageView(R.id.imageView31), false);
            holder.findTextView(R.id.textView57).setText(medal.getString("Title"));
            holder.findTextView(R.id.textView57).setTextColor(Color.parseColor("#009EE8"));
            holder.findConstraintLayout(R.id.container).setOnClickListener(new androidx.appcompat.widget.c_2(this, 7, medal));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
