package app.live.handlers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.angads25.toggle.widget.LabeledSwitch;

import app.actions.LiveChatAdapter;
import app.callbacks.MultiCallback;
import app.callbacks2.CallbackDispatcher;
import app.permission.PermissionCallback;
import app.live.player.LivePlayPresenter;
import app.etod.socket.ApiCallback;
import app.whiteboard.BitmapPreviewView;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialogs.DialogUtils;

/**
 * Builds the play screen from the channel data reply. It asks the user again when permissions are
 * denied and closes the activity on an API error.
 */
public final class PlayDataCallback implements ApiCallback, PermissionCallback {

    public final PlayActivity activity;

    public PlayDataCallback(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Context context, JSONObject result) {
        LivePlayPresenter presenter = ((LivePlayPresenter) PlayActivity.presenterForReset(activity));
        // Config is reset first, so a reply without Settings leaves an empty config rather than
        // the previous one.
        presenter.config = new JSONObject();
        try {
            Log.i("RTCLAIBDE/Play", "Result: " + result.toString());
            if (result.has("Settings")) {
                ((LivePlayPresenter) PlayActivity.presenterForSettings(activity)).config = result.getJSONObject("Settings");
            }
            // Chats are appended after any messages already in the shared vector. The adapter
            // below wraps the same vector.
            Vector<JSONObject> vector = activity.chatMessages;
            if (result.has("Chats")) {
                JSONArray jSONArray = result.getJSONArray("Chats");
                for (int i = 0; i < jSONArray.length(); i++) {
                    vector.add(jSONArray.getJSONObject(i));
                }
            }
            // When EnableChat is absent, the chat views keep their current visibility.
            if (result.has("EnableChat")) {
                activity.findViewById(R.id.editholder).setVisibility(result.getBoolean("EnableChat") ? View.VISIBLE : View.GONE);
                activity.findViewById(R.id.fading_edge_layout).setVisibility(result.getBoolean("EnableChat") ? View.VISIBLE : View.GONE);
            }
            // If WhiteBoard is present, the board is shown even without Fit or Image. If it is
            // absent, the board is hidden.
            if (result.has("WhiteBoard")) {
                JSONObject jSONObject = result.getJSONObject("WhiteBoard");
                if (jSONObject.has("Fit")) {
                    activity.whiteboardView.fitToWidth = jSONObject.getBoolean("Fit");
                }
                activity.findViewById(R.id.whiteboard).setVisibility(View.VISIBLE);
                if (jSONObject.has("Image")) {
                    BitmapPreviewView preview = activity.whiteboardView;
                    try {
                        byte[] bytes = Base64.decode(jSONObject.getString("Image"), Base64.DEFAULT);
                        preview.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        preview.postInvalidate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                activity.findViewById(R.id.whiteboard).setVisibility(View.GONE);
            }
            // The chat list, adapter and layout manager are replaced on every reply.
            activity.chatList =  (RecyclerView) activity.findViewById(R.id.livechat);
            activity.chatAdapter = new LiveChatAdapter(vector, activity, null, false);
            activity.chatLayoutManager = new LinearLayoutManager(activity);
            activity.chatLayoutManager.setReverseLayout(true);
            activity.chatLayoutManager.setStackFromEnd(true);
            activity.chatList.setLayoutManager(activity.chatLayoutManager);
            activity.chatList.setAdapter(activity.chatAdapter);
            LabeledSwitch labeledSwitch = (LabeledSwitch) activity.findViewById(R.id.show_chat);
            if (labeledSwitch != null) {
                labeledSwitch.setOnToggledListener(new MultiCallback(this, 20));
            }

            // Every step in this try runs in order. A missing Thumb or Name skips the rest, so Url
            // would never be stored.
            Glide.with(activity).
                    applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.error_image)
                            .placeholder(R.drawable.placeholder_image)).
                    load(result.getString("Thumb")).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    skipMemoryCache(false).
                    into(((ImageView) activity.findViewById(R.id.teacherimage)));
            ((TextView) activity.findViewById(R.id.ownername)).setText(result.getString("Name"));
            LivePlayPresenter livePlay = (LivePlayPresenter) PlayActivity.presenterForStream(activity);
            // The key is spelled StreamAdress as written, and the presenter reads its config under
            // that key.
            livePlay.config.put("StreamAdress", result.getString("Url"));
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        ((LivePlayPresenter) PlayActivity.presenterForInit(activity)).initPresenter(activity);
        // initPresenter above runs even after a JSON error. The alternate channel opens only after
        // it.
        if (result.has("AltChannel")) {
            try {
                PlayActivity.openAltChannel(activity, result.getJSONObject("AltChannel"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPermissionResult(boolean result, ArrayList arrayList) {
        // Granted permissions start playback directly.
        if (result) {
            PlayActivity current = PlayActivity.instance;
            PlayActivity playActivity = this.activity;
            playActivity.startPlayback();

        } else {
            // When permissions are denied, a confirmation is shown with dispatcher code 21. A
            // failure to show it is ignored.
            String string2 = activity.getResources().getString(R.string.message072);
            String string3 = activity.getResources().getString(R.string.message073);
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher(this, 21);
            try {
                DialogUtils.showConfirm(activity, string2, string3, callbackDispatcher);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onFailure(Context context, String str) {
        // Any API error closes the screen.
        activity.finish();
    }
}
