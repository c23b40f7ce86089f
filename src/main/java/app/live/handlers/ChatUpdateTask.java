package app.live.handlers;

import android.graphics.BitmapFactory;
import android.util.Base64;

import app.callbacks2.CallbackDispatcher;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.whiteboard.BitmapPreviewView;

import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one pushed update to the activity, picked by mode: 0 requests a channel to play, 1
 * replaces the whiteboard image, and any other value inserts a chat message.
 */
public final class ChatUpdateTask implements Runnable {
    public final int mode;
    public final PlayActivity activity;
    public final JSONObject payload;

    public ChatUpdateTask(PlayActivity activity, JSONObject payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        JSONObject payload = this.payload;
        PlayActivity activity = this.activity;
        switch (mode) {
            case 0:
                // If ChannelID is missing, the JSONException is printed and no request is sent.
                try {
                    String Channel = payload.getString("ChannelID");
                    String NOT_HAND_SHAKED = SocketManager.NOT_HAND_SHAKED;
                    ApiRequest req = new ApiRequest(activity, "App", "GetLiveChannelPlay");
                    req.addParam("Channel_id", Channel);
                    req.addParam("ParentChannel_id", activity.channelId);
                    // The reply goes back through the dispatcher with code 22.
                    req.send(new CallbackDispatcher(this, 22));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                BitmapPreviewView preview = activity.whiteboardView;
                // The image is skipped while the activity has no whiteboard view. decodeByteArray
                // returns null for bytes that are not an image, and that null becomes the preview
                // bitmap.
                if (preview != null) {
                    try {
                        byte[] bytes = Base64.decode(payload.getString("Image"), Base64.DEFAULT);
                        preview.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        preview.postInvalidate();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                break;
            default:
                try {
                    // The newest message goes to index 0. The list must change before
                    // notifyItemInserted(0) so that the adapter's count matches it.
                    activity.chatMessages.add(0, payload.getJSONObject("Message"));
                    activity.chatAdapter.notifyItemInserted(0);
                    activity.chatList.scrollToPosition(0);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
        }
    }
}
