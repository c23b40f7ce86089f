/*
 * Runs one deferred job, chosen by kind, against target. Each case casts target to the type that
 * kind expects, so a wrong pairing throws ClassCastException. The jobs are: showing the soft
 * keyboard, fetching stickers, opening the screen an event card points to, marking a chat item as
 * failed, ticking a chat's audio playback, and restoring an upload row's icon. Both fields are
 * final, so one instance picks the same case every time it runs.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.actions.ActionClickListener;
import app.actions.MultiTypeAdapter;
import app.actions.RefreshViewHolder;
import app.actions.VirtualChatAdapter;
import app.action.ActionHandler;
import app.callbacks2.ChatActionListener;
import app.callbacks2.ChatClickListener2;
import app.callbacks2.ChatDeleteCallback;
import app.camera2.PermissionRequest;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;
import app.media.MediaUtils;
import app.media3.AudioVisualizerPlayer;
import app.chat.ResponseCallback;
import app.requests.RequestCallback;
import app.sticker.StickerFadeState;
import app.ui.widget.ActionTask;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.ExamResult;
import ir.meltavel.etodplus.ExamStudents;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;
import ir.meltavel.etodplus.VirtualClass;
import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Runs one of several deferred tasks on target; kind selects which one. */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run. Kinds 23 to 28 each have their own job.
     */
    public final int kind;
    /**
     * Cast in run to whatever the chosen kind needs, for example a View for 23 or a
     * ChatDeleteCallback for 28.
     */
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        // Any kind outside 23 to 28 falls to default and reloads the current chat's messages.
        switch (kind) {
            case 23:
                // "input_method" is Context.INPUT_METHOD_SERVICE, and flag 1 is
                // InputMethodManager.SHOW_IMPLICIT, so the keyboard is requested for this view.
                View view = (View) target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                return;
            case 24:
                ChatActionListener chatListener = ((StickerFadeState) target).chatListener;
                // Wraps this runnable together with the number 26 and hands it, with the listener,
                // to the request callback below.
                PermissionRequest permissionRequest = new PermissionRequest(this, 26);
                // Throws NullPointerException when chatListener is null, before any request is
                // built.
                chatListener.getClass();
                String socketState = SocketManager.NOT_HAND_SHAKED;
                // Sends a GetStickers request to the App service for the listener's chat. The
                // reply goes to the RequestCallback.
                new ApiRequest(chatListener.chat, "App", "GetStickers").send(new RequestCallback(chatListener, 26, permissionRequest));
                return;
            case 25:
                Object clickListener = target;
                try {
                    // The payload's Type picks the screen. A missing Type, or a missing key a
                    // branch reads, throws JSONException, which the outer catch handles, so
                    // nothing opens.
                    if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Misc")) {
                        // With a MiscID, a RecordEventView request is sent first, carrying that id
                        // as Miscid and Home.eventUser as User_id. Without one, only the action
                        // runs.
                        if (((JSONObject) ((ActionClickListener) clickListener).payload).has("MiscID")) {
                            Activity activity = (Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context;
                            String handshakeState = SocketManager.NOT_HAND_SHAKED;
                            JSONObject eventParams = new JSONObject();
                            String miscId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("MiscID");
                            try {
                                eventParams.put("Miscid", miscId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String userId = Home.eventUser;
                            try {
                                eventParams.put("User_id", userId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SocketManager.sendRequest(15, activity, null, "App", "RecordEventView", eventParams);
                        }
                        // Runs the payload's Action object. If Action is absent, getJSONObject
                        // throws into the outer catch, even after the event was recorded.
                        MediaUtils.runAction((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ((JSONObject) ((ActionClickListener) clickListener).payload).getJSONObject("Action"), (JSONObject) ((ActionClickListener) clickListener).payload);
                        return;
                    }
                    if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("RTCLive")) {
                        String channelId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("ChannelID");
                        Intent rtcIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, RTCLive.class);
                        rtcIntent.putExtra("Channel_id", channelId);
                        // Opens the live screen in the Viewer role for the card's channel.
                        rtcIntent.putExtra("Role", "Viewer");
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(rtcIntent);
                        return;
                    }
                    if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("RTCLiveRadio")) {
                        String radioChannelId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("ChannelID");
                        // Same as the RTCLive branch, but starts the Radio screen.
                        Intent radioIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, Radio.class);
                        radioIntent.putExtra("Channel_id", radioChannelId);
                        radioIntent.putExtra("Role", "Viewer");
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(radioIntent);
                        return;
                    } else if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Live")) {
                        String liveChannelId = ((JSONObject) ((ActionClickListener) clickListener).payload).getString("ChannelID");
                        // The player screen takes the channel under the key ChannelID, not
                        // Channel_id as the two screens above do.
                        Intent liveIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, PlayActivity.class);
                        liveIntent.putExtra("ChannelID", liveChannelId);
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(liveIntent);
                        return;
                    } else if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Exam")) {
                        Intent examIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ExamPerform.class);
                        // The exam screen receives the whole card as a JSON string.
                        examIntent.putExtra("Params", ((JSONObject) ((ActionClickListener) clickListener).payload).toString());
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(examIntent);
                        return;
                    } else if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("ExamTeacher")) {
                        Intent studentsIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ExamStudents.class);
                        // If Exam_id or EventTitle is missing, the catch leaves Params unset and
                        // the screen still opens.
                        try {
                            ActionHandler studentsParams = new ActionHandler();
                            studentsParams.putField("Exam_id", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Exam_id"));
                            studentsParams.putField("Exam_Title", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("EventTitle"));
                            studentsIntent.putExtra("Params", studentsParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(studentsIntent);
                        return;
                    } else if (!((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("ExamResult")) {
                        // VClass and Lesson both open VirtualClass, with Class_id and the Type
                        // itself passed in Params. Missing keys leave Params unset, as above.
                        if (((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("VClass") || ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type").equals("Lesson")) {
                            Intent classIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, VirtualClass.class);
                            try {
                                ActionHandler classParams = new ActionHandler();
                                classParams.putField("Class_id", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Class_id"));
                                classParams.putField("Type", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Type"));
                                classIntent.putExtra("Params", classParams.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(classIntent);
                            return;
                        }
                        // Any other Type value returns without doing anything.
                        return;
                    } else {
                        ((JSONArray) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).data).remove(((ActionClickListener) clickListener).position);
                        ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).notifyItemRemoved(((ActionClickListener) clickListener).position);
                        // The tapped card has already been removed from the adapter's data at its
                        // position, and the removal announced, before the result screen opens. The
                        // card therefore leaves the list once it is tapped.
                        Intent resultIntent = new Intent((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context, ExamResult.class);
                        try {
                            ActionHandler resultParams = new ActionHandler();
                            resultParams.putField("Exam_id", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("Exam_id"));
                            resultParams.putField("Exam_Title", ((JSONObject) ((ActionClickListener) clickListener).payload).getString("EventTitle"));
                            resultIntent.putExtra("Params", resultParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((Activity) ((MultiTypeAdapter) ((ActionClickListener) clickListener).owner).context).startActivity(resultIntent);
                        return;
                    }
                } catch (JSONException e) {
                    // Reached from any branch that reads a missing key. The trace is printed and
                    // run ends.
                    e.printStackTrace();
                    return;
                }
            case 26:
                Object responseCallback = target;
                // Sets Failed to true and Loading to false before calling showRetry, so showRetry
                // receives the updated payload for that row and holder.
                try {
                    ((JSONObject) ((ResponseCallback) responseCallback).payload).put("Failed", true);
                    ((JSONObject) ((ResponseCallback) responseCallback).payload).put("Loading", false);
                    ((VirtualChatAdapter) ((ResponseCallback) responseCallback).owner).showRetry(((ResponseCallback) responseCallback).position, (JSONObject) ((ResponseCallback) responseCallback).payload, (RefreshViewHolder) ((ResponseCallback) responseCallback).holder);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 27:
                ActionTask actionTask = (ActionTask) target;
                Chat chat = ((ChatClickListener2) actionTask.target).chat;
                AudioVisualizerPlayer player = chat.mediaPlayer;
                // With no player left, the chat's timer is cancelled and its field cleared, so the
                // chat holds no timer afterwards.
                if (player == null) {
                    Timer timer = chat.t;
                    if (timer != null) {
                        timer.cancel();
                    }
                    ((ChatClickListener2) actionTask.target).chat.t = null;
                    return;
                }
                // While a player exists, each run passes it to updateMediaTime.
                chat.updateMediaTime(player);
                if (((ChatClickListener2) actionTask.target).chat.mediaPlayer.getMediaPlayer().getDuration() != 0.0f) {
                    ((ChatClickListener2) actionTask.target).chat.mediaPlayer.getMediaPlayer().getCurrentPosition();
                    return;
                }
                return;
            case 28:
                ChatDeleteCallback chatDeleteCallback = (ChatDeleteCallback) target;
                // 0 is View.VISIBLE and 8 is View.GONE: the side icon is shown again and the
                // upload progress is hidden.
                chatDeleteCallback.state.holder.sideIcon.setVisibility(0);
                chatDeleteCallback.state.holder.uploadProgress.setVisibility(8);
                return;
            default:
                // Chat.currentInstance must be set when this runs, or the call throws
                // NullPointerException.
                Chat.currentInstance.reloadMessages("", 4, false);
                return;
        }
    }

    /**
     * Arguments come as target then kind, the reverse of the field order.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
