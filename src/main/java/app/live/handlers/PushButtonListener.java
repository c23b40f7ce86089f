/*
 * Dispatches clicks on PushActivity controls, with the action fixed by the mode given at
 * construction. Every case reads and changes the activity's public fields directly. Cases 0 and 1
 * send socket requests through SocketManager.sendRequest and pass along a callback built from this
 * listener. ChatToggleTask and StreamHandler later cast that back to PushButtonListener to reach
 * the activity. Cases 3 and 4 flip a flag, recolour a button and pass the flag to the
 * LiveController. The remaining cases show or hide views, open a dialog, share a link or drive the
 * sliding layout.
 */
package app.live.handlers;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.callbacks2.MultiCallback;
import app.etod.socket.SocketManager;
import app.live.player.LiveController;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.rtmplive.view.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushButtonListener implements View.OnClickListener {
    public final int mode;
    public final PushActivity activity;

    public PushButtonListener(PushActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PushActivity pushActivity = this.activity;
        int n = this.mode;
        switch (n) {
            case 0:
                String state = SocketManager.NOT_HAND_SHAKED;
                JSONObject jSONObject = new JSONObject();
                // The body carries the channel id under "Chanelid" and the requested state under
                // "Enables". Each put has its own try, so a failure on one key still lets the
                // other be added.
                String channelId = pushActivity.Channel_id;
                try {
                    jSONObject.put("Chanelid", channelId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sends the inverse of chatEnable but does not change the flag;
                // ChatToggleTask flips it when mode 0 runs.
                boolean enable = !pushActivity.chatEnable;
                try {
                    jSONObject.put("Enables", enable);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // ChatToggleTask casts a MultiCallback's source to PushButtonListener, so this
                // listener is what it needs to find the activity.
                MultiCallback callback = new MultiCallback(this);
                try {
                    // Exceptions from sending are caught and dropped, leaving chatEnable and the
                    // UI as they were.
                    SocketManager.sendRequest(15, pushActivity, callback, "App", "LiveChatChangeStatus", jSONObject);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                // Opening is refused with message166 only when the member list is empty and the
                // panel is closed. Closing the panel is never refused.
                boolean blocked = pushActivity.MembersList.length() == 0 && !pushActivity.memberslistactivated;
                if (blocked) {
                    Toast.makeText(pushActivity, pushActivity.getResources().getString(R.string.message166), 0).show();
                    return;
                }
                // The flag is flipped first, so false here means the panel was just closed. Its
                // holder and close button are then hidden, since 8 is View.GONE.
                pushActivity.memberslistactivated = !pushActivity.memberslistactivated;
                boolean visible = pushActivity.memberslistactivated;
                if (!visible) {
                    pushActivity.findViewById(R.id.memberslistholder).setVisibility(8);
                    pushActivity.findViewById(R.id.closemembrlist).setVisibility(8);
                    return;
                }
                // Opening shows the holder and close button (0 is View.VISIBLE) but keeps the
                // progress view and the list itself hidden.
                pushActivity.findViewById(R.id.memberslistholder).setVisibility(0);
                pushActivity.findViewById(R.id.membersliadprogress).setVisibility(8);
                pushActivity.findViewById(R.id.memberslist).setVisibility(8);
                pushActivity.findViewById(R.id.closemembrlist).setVisibility(0);
                PushActivity pushActivity2 = this.activity;
                String currentState = SocketManager.NOT_HAND_SHAKED;
                JSONObject jSONObject2 = new JSONObject();
                String channel = pushActivity.Channel_id;
                try {
                    jSONObject2.put("Channel_id", channel);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                // The reply goes to StreamHandler kind 3. Its onResponse and onError cast the
                // target to PushButtonListener and post a ResponseTask to the activity's UI
                // thread, unless the activity is null or destroyed.
                StreamHandler handler = new StreamHandler(this, 3);
                try {
                    SocketManager.sendRequest(15, pushActivity2, handler, "App", "GetLiveMembers", jSONObject2);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            // Hides the panel and its close button without touching memberslistactivated.
            case 2:
                pushActivity.findViewById(R.id.memberslistholder).setVisibility(View.GONE);
                pushActivity.findViewById(R.id.closemembrlist).setVisibility(View.GONE);
                return;
            case 3:
                // microphoneOn is flipped before recolouring. Off gets the first tint pair, on
                // gets the second, and the LiveController then receives the new audio state.
                pushActivity.microphoneOn = !pushActivity.microphoneOn;
                boolean microphoneOn = pushActivity.microphoneOn;
                if (!microphoneOn) {
                    ((FloatingActionButton) pushActivity.findViewById(R.id.microphone)).setBackgroundTintList(ColorStateList.valueOf(-9605779));
                    ((FloatingActionButton) pushActivity.findViewById(R.id.microphone)).setImageTintList(ColorStateList.valueOf(-14211289));
                } else {
                    ((FloatingActionButton) pushActivity.findViewById(R.id.microphone)).setBackgroundTintList(ColorStateList.valueOf(-1));
                    ((FloatingActionButton) pushActivity.findViewById(R.id.microphone)).setImageTintList(ColorStateList.valueOf(-7645217));
                }
                ((LiveController) pushActivity.mPresenter).setAudioEnabled(pushActivity.microphoneOn);
                return;
            // Same toggle-and-recolour pattern and colours as the microphone, but the new state
            // goes straight to the controller's publisher through setVideoEnable.
            case 4:
                pushActivity.cameraOn = !pushActivity.cameraOn;
                boolean cameraOn = pushActivity.cameraOn;
                if (!cameraOn) {
                    ((FloatingActionButton) pushActivity.findViewById(R.id.camera)).setBackgroundTintList(ColorStateList.valueOf(-9605779));
                    ((FloatingActionButton) pushActivity.findViewById(R.id.camera)).setImageTintList(ColorStateList.valueOf(-14211289));
                } else {
                    ((FloatingActionButton) pushActivity.findViewById(R.id.camera)).setBackgroundTintList(ColorStateList.valueOf(-1));
                    ((FloatingActionButton) pushActivity.findViewById(R.id.camera)).setImageTintList(ColorStateList.valueOf(-7645217));
                }
                LiveController controller = (LiveController) pushActivity.mPresenter;
                boolean enabled = pushActivity.cameraOn;
                controller.publisher.setVideoEnable(enabled);
                return;
            // Cases 5 and 6 both open the broadcast dialog.
            case 5:
                PushActivity.showBroadcastDialog(pushActivity);
                return;
            case 6:
                PushActivity.showBroadcastDialog(pushActivity);
                return;
            // Shares ShareLink as plain text with subject message164 through a system chooser
            // titled message165.
            case 7:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String subject = pushActivity.getResources().getString(R.string.message164);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String text = pushActivity.ShareLink;
                intent.putExtra(Intent.EXTRA_TEXT, text);
                pushActivity.startActivity(Intent.createChooser(intent, pushActivity.getResources().getString(R.string.message165)));
                return;
            case 8:
                pushActivity.sliding_layout.computeScroll();
                return;
            // Case 9 and every unlisted mode toggle the slide animation.
            case 9:
                PushActivity.toggleSlideAnimation(pushActivity);
                return;
            default:
                PushActivity.toggleSlideAnimation(pushActivity);
                return;
        }
    }
}
