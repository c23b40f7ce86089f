/*
 * Runs one of many small UI actions picked by an integer code, each reading its own object from
 * the single payload. run() casts the payload, and fields reached through it, to the type its case
 * expects, so a code paired with the wrong payload throws ClassCastException when that case runs.
 * The cases cover chat and group list rebinding, whiteboard redraws and microphone capture, media
 * progress ticks, home reload from saved data, live and radio broadcast controls, invitation
 * timeouts, member rows and error toasts.
 */
package app.callbacks2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.q0_2;
import androidx.recyclerview.widget.v1_2;

import app.actions.ResponseTask;
import app.adapter.AdapterBase;
import app.base.BaseActivity;
import app.callbacks3.AvatarDialogClickListener;
import app.callbacks3.ResponseCallback;
import app.camera2.PermissionRequest;
import app.chat.ChatsFragment;
import app.chat.GroupsFragment;
import app.core.BitTree;
import app.media.MediaUtils;
import app.camera.CameraHolder;
import app.ui.widget.ActionTask;
import app.whiteboard.FrameTask;
import app.whiteboard.WhiteBoardRecorder;
import app.whiteboard.WhiteboardView;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Radio;
import ir.meltavel.etodplus.VirtualClass;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UiTask implements Runnable {
    /** selects which UI action {@link #run()} performs */
    public final int type;
    /** the object the selected action works on */
    public final Object payload;
    /** the payload again, under the name MultiClickListener 2 (Home reload) reads it by */
    public final Object owner;

    /**
     * payload and owner always refer to the same object.
     */
    public UiTask(Object payload, int type) {
        this.type = type;
        this.payload = payload;
        this.owner = payload;
    }

    /**
     * Exactly one case runs per call, and each case does its own casting, so an unexpected payload
     * fails only inside the case it reaches.
     */
    @Override
    public void run() {
        switch (type) {
            case 0:
                // Builds a new ChatContactsTask with code 3 over the payload's contacts and runs
                // it directly on the current thread instead of posting it.
                new ChatContactsTask(((ChatContactsTask) payload).contacts, 3).run();
                break;
            // Only requests a redraw of the FrameTask's view; invalidate schedules the draw and
            // returns at once.
            case 1:
                ((FrameTask) payload).view.invalidate();
                break;
            case 2:
                try {
                    // Captures mono 8-bit PCM from the microphone at 12000 Hz, using the
                    // recorder's chunkSize as both the read buffer length and the AudioRecord
                    // buffer size.
                    byte[] buffer = new byte[((WhiteBoardRecorder) payload).chunkSize]; // size for one chunk
                    ((WhiteBoardRecorder) payload).audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 12000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_8BIT, ((WhiteBoardRecorder) payload).chunkSize); // initialize the AudioRecord
                    ((WhiteBoardRecorder) payload).audioRecord.startRecording(); // start recording
                    while (true) {
                        // read a chunk of audio data from the AudioRecord
                        int bytesRead = ((WhiteBoardRecorder) payload).audioRecord.read(buffer, 0, buffer.length);

                        // append the audio data to a file
                        File directory = ((WhiteBoardRecorder) payload).getTempDir();
                        // The file is reopened in append mode for every chunk, so successive reads
                        // accumulate in AudioFile under the recorder's temp directory.
                        File audioFile = new File(directory, "AudioFile");
                        FileOutputStream fileOutputStream = new FileOutputStream(audioFile, true);
                        try {
                            // The write holds the AudioRecord's monitor, so other code
                            // synchronizing on the same recorder cannot interleave with it.
                            synchronized (((WhiteBoardRecorder) payload).audioRecord) {
                                // AudioRecord.read returns zero or a negative error code when no
                                // data was read; only positive counts are written.
                                if (bytesRead > 0) {
                                    fileOutputStream.write(buffer, 0, bytesRead);
                                }
                            }
                            fileOutputStream.flush();
                        } finally {
                            // Closing in finally releases the stream even when write or flush
                            // throws.
                            fileOutputStream.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // The BitTree's owner is cast to WhiteboardView so its context can show a fixed
                // whiteboard-send error toast.
                Toast.makeText(((WhiteboardView) ((BitTree) payload).owner).getContext(), "اشکال در ارسال داده های وایت برد", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                PermissionRequest permissionRequest = ((AdapterBase) payload).permissionRequest;
                // The dialog appears only when the adapter holds a permission request, and that
                // request's progressDialog must be a ProgressDialog.
                if (permissionRequest != null) {
                    ((ProgressDialog) permissionRequest.progressDialog).show();
                }
                break;
            case 5:
                // The listener's activity is the Context for both the toast and the string
                // resource lookup.
                Context context = ((AudioItemClickListener) payload).activity;
                Toast.makeText(context, context.getResources().getString(R.string.message002), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                // Progress tick for the shared MediaUtils player: with no player, the timer is
                // cancelled and cleared.
                if (MediaUtils.mediaPlayer == null) {
                    if (MediaUtils.progressTimer != null) MediaUtils.progressTimer.cancel();
                    MediaUtils.progressTimer = null;
                } else {
                    try {
                        // A position at or past the duration counts as finished: the timer stops
                        // and the seek bar rewinds to 0, with suppressProgress raised around that
                        // setProgress call.
                        if (MediaUtils.mediaPlayer.getCurrentPosition() >= MediaUtils.mediaPlayer.getDuration()) {
                            if (MediaUtils.progressTimer != null) {
                                MediaUtils.progressTimer.cancel();
                                MediaUtils.progressTimer = null;
                            }
                            if (MediaUtils.seekBar == null) return;
                            MediaUtils.suppressProgress = true;
                            MediaUtils.seekBar.setProgress(0);
                        } else {
                            // durationView shows the duration and current position separated by a
                            // bar, while currentTitle keeps the same duration paired with a zero
                            // position.
                            MediaUtils.durationText = MediaUtils.toArabicDigits(MediaUtils.formatMillis(MediaUtils.mediaPlayer.getDuration()) + " | " + MediaUtils.formatMillis(MediaUtils.mediaPlayer.getCurrentPosition()));
                            if (MediaUtils.durationView != null) MediaUtils.durationView.setText(MediaUtils.durationText);
                            MediaUtils.currentTitle = MediaUtils.toArabicDigits(MediaUtils.formatMillis(MediaUtils.mediaPlayer.getDuration()) + " | " + MediaUtils.formatMillis(0));
                            if (MediaUtils.seekBar == null) return;
                            // While updatingProgress is true, the seek bar is neither moved nor
                            // rescaled on this tick.
                            if (MediaUtils.updatingProgress) return;
                            MediaUtils.suppressProgress = true;
                            // Progress and max both come from the player in milliseconds, so the
                            // bar tracks playback directly.
                            MediaUtils.seekBar.setProgress(MediaUtils.mediaPlayer.getCurrentPosition());
                            MediaUtils.seekBar.setMax(MediaUtils.mediaPlayer.getDuration());
                        }
                        // suppressProgress is lowered again after either branch has updated the
                        // bar.
                        MediaUtils.suppressProgress = false;
                    } catch (Exception e) {
                        if (MediaUtils.progressTimer != null) MediaUtils.progressTimer.cancel();
                        MediaUtils.progressTimer = null;
                    }
                }
                break;
            case 7:
                ResponseTask task = (ResponseTask) payload;
                // The task's target is cast to JsonResponseHandler, so this case accepts only
                // tasks built around such a handler.
                JsonResponseHandler followUp = (JsonResponseHandler) task.target;
                // The task payload must be a JSONArray, and it is added to the adapter's items.
                followUp.question.questionAdapter.appendItems((JSONArray) task.payload);
                break;
            case 8:
                // The payload's field e is cast to q0_2 and its field e to ExamClickListener2,
                // whose activity shows a fixed request-error toast.
                Toast.makeText(((ExamClickListener2) ((q0_2) ((q0_2) payload).e).e).activity, "اشکال در ارسال درخواست", Toast.LENGTH_SHORT).show();
                break;
            case 9:
                ChatsFragment chatsFragment = (ChatsFragment) payload;
                // Rebinds the chat fragment's list to the cursor it already holds.
                chatsFragment.bindCursor(chatsFragment.cursor);
                break;
            case 10:
                GroupsFragment groupsFragment = (GroupsFragment) payload;
                // Same as code 9, but the group fragment also passes its userId.
                groupsFragment.bindCursor(groupsFragment.cursor, groupsFragment.userId);
                break;
            case 11: {
                v1_2 uploadException = (v1_2) payload;
                // Field e is cast to ProgressDialogHelper and dismissed only when not null; field
                // f must be an AvatarDialogClickListener, whose dialog serves as the toast
                // context.
                ProgressDialogHelper progress = (ProgressDialogHelper) uploadException.e;
                if (progress != null) progress.dismiss();
                AvatarDialogClickListener callback = (AvatarDialogClickListener) uploadException.f;
                Toast.makeText(callback.dialog, "خطا ، اتصال اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                break;
            }
            case 12:
                HomeCallbackHandler homeCallbackHandler = (HomeCallbackHandler) payload;
                String savedHome = Home.getSavedHome(homeCallbackHandler.home);
                // An empty saved home and unparsable saved JSON both pass MultiClickListener code 2 to
                // statefulLayout.e.
                if (savedHome.equals("")) {
                    homeCallbackHandler.home.statefulLayout.e(new MultiClickListener(this, 2));
                } else {
                    try {
                        // With valid saved JSON, the cached home data is applied at once, the
                        // loading bar and imageView27 are shown, textView47 gets message020, and
                        // the credit text is blanked.
                        JSONObject jsonObject = new JSONObject(savedHome);
                        Home.applyHomeData(((HomeCallbackHandler) payload).home, jsonObject);
                        ((HomeCallbackHandler) payload).home.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                        ((HomeCallbackHandler) payload).home.findViewById(R.id.imageView27).setVisibility(View.VISIBLE);
                        ((TextView) ((HomeCallbackHandler) payload).home.findViewById(R.id.textView47)).setText(((HomeCallbackHandler) payload).home.getResources().getString(R.string.message020));
                        ((TextView) ((HomeCallbackHandler) payload).home.findViewById(R.id.credit)).setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        homeCallbackHandler.home.statefulLayout.e(new MultiClickListener(this, 2));
                    }
                }
                break;
            case 13:
                // The toast context is the live screen reached through the CameraSwitchCallback's
                // owner.
                BaseActivity baseActivity = ((CameraSwitchCallback) payload).owner.live;
                Toast.makeText(baseActivity, baseActivity.getResources().getString(R.string.message093), Toast.LENGTH_SHORT).show();
                break;
            case 14:
                // Reaches the RTCLive two targets deep, through the MultiClickListener and its
                // CameraHolder, toasts message099 and then finishes that activity.
                Toast.makeText(((RTCLive) ((CameraHolder) ((MultiClickListener) payload).target).target), ((RTCLive) ((CameraHolder) ((MultiClickListener) payload).target).target).getResources().getString(R.string.message099), Toast.LENGTH_SHORT).show();
                ((RTCLive) ((CameraHolder) ((MultiClickListener) payload).target).target).finish();
                break;
            // Brings back the start-broadcast button and hides share on the CameraHolder's
            // RTCLive.
            case 15:
                ((RTCLive) ((CameraHolder) payload).target).findViewById(R.id.startbroadcast).setVisibility(View.VISIBLE);
                ((RTCLive) ((CameraHolder) payload).target).findViewById(R.id.share).setVisibility(View.GONE);
                break;
            case 16:
                // Delegates to updateCallState on the listener's live screen.
                RTCLive live = ((CallStateListener) payload).live;
                live.updateCallState();
                break;
            // Code 17 is accepted and does nothing.
            case 17:
                break;
            case 18:
                RTCInviteListener rtcInviteListener = (RTCInviteListener) payload;
                // After toasting message103, only startbroadcast stays visible; share,
                // stopbroadcast, both record buttons and the record timer are all hidden.
                Toast.makeText(rtcInviteListener.live, rtcInviteListener.live.getResources().getString(R.string.message103), Toast.LENGTH_SHORT).show();
                rtcInviteListener.live.findViewById(R.id.startbroadcast).setVisibility(View.VISIBLE);
                rtcInviteListener.live.findViewById(R.id.share).setVisibility(View.GONE);
                rtcInviteListener.live.findViewById(R.id.stopbroadcast).setVisibility(View.GONE);
                rtcInviteListener.live.findViewById(R.id.stratvideorecord).setVisibility(View.GONE);
                rtcInviteListener.live.findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
                rtcInviteListener.live.findViewById(R.id.recordtimer).setVisibility(View.GONE);
                break;
            case 19:
                ((RegisterListener) payload).live.onRegistered();
                break;
            case 20:
                // Hides the stop-record button and timer, shows the record button only when
                // recording is true, then cancels and clears recordTimer before toasting
                // message104.
                RtcUpdateListener rtcUpdateListener = (RtcUpdateListener) payload;
                rtcUpdateListener.rtc.findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
                rtcUpdateListener.rtc.findViewById(R.id.recordtimer).setVisibility(View.GONE);
                if (rtcUpdateListener.rtc.recording) {
                    rtcUpdateListener.rtc.findViewById(R.id.stratvideorecord).setVisibility(View.VISIBLE);
                }
                if (rtcUpdateListener.rtc.recordTimer != null) {
                    rtcUpdateListener.rtc.recordTimer.cancel();
                }
                rtcUpdateListener.rtc.recordTimer = null;
                Toast.makeText(rtcUpdateListener.rtc, rtcUpdateListener.rtc.getResources().getString(R.string.message104), Toast.LENGTH_SHORT).show();
                break;
            case 21:
                LiveRefreshListener liveRefreshListener = (LiveRefreshListener) payload;
                // When recording is true, the record button is shown and recordTimer stopped and
                // cleared; otherwise the record button is hidden. Either way stopbroadcast
                // replaces startbroadcast.
                if (liveRefreshListener.live.recording) {
                    liveRefreshListener.live.findViewById(R.id.stratvideorecord).setVisibility(View.VISIBLE);
                    if (liveRefreshListener.live.recordTimer != null) {
                        liveRefreshListener.live.recordTimer.cancel();
                    }
                    liveRefreshListener.live.recordTimer = null;
                } else {
                    liveRefreshListener.live.findViewById(R.id.stratvideorecord).setVisibility(View.GONE);
                }
                liveRefreshListener.live.findViewById(R.id.stopvideorecord).setVisibility(View.GONE);
                liveRefreshListener.live.findViewById(R.id.recordtimer).setVisibility(View.GONE);
                liveRefreshListener.live.findViewById(R.id.stopbroadcast).setVisibility(View.VISIBLE);
                liveRefreshListener.live.findViewById(R.id.startbroadcast).setVisibility(View.GONE);
                // share is shown only for a non-empty shareUrl, which must not be null; this case
                // never hides share.
                if (!liveRefreshListener.live.shareUrl.equals("")) {
                    liveRefreshListener.live.findViewById(R.id.share).setVisibility(View.VISIBLE);
                }
                break;
            case 22:
                SendTransportCreator sendTransportCreator = (SendTransportCreator) payload;
                // message105 is a format string filled with message070 when the screen is a Radio
                // and message034 otherwise.
                Toast.makeText(sendTransportCreator.live, String.format(sendTransportCreator.live.getResources().getString(R.string.message105), sendTransportCreator.live.getResources().getString(sendTransportCreator.live instanceof Radio ? R.string.message070 : R.string.message034)), Toast.LENGTH_SHORT).show();
                break;
            case 23:
                // Writes the formatted startTime into timerholder and, while waiting is true, the
                // formatted waitTime into waittimer; this case advances neither value.
                ActionTask actionTask = (ActionTask) payload;
                ((TextView) ((LiveJoinListener) actionTask.target).live.findViewById(R.id.timerholder)).setText(MediaUtils.toArabicDigits(MediaUtils.formatMillis(((LiveJoinListener) actionTask.target).live.startTime)));
                if (((LiveJoinListener) actionTask.target).live.waiting) {
                    ((TextView) ((LiveJoinListener) actionTask.target).live.findViewById(R.id.waittimer)).setText(MediaUtils.toArabicDigits(MediaUtils.formatMillis(((LiveJoinListener) actionTask.target).live.waitTime)));
                }
                break;
            case 24:
                int whichCamera = ((CameraHolder) ((ActionTask) payload).target).type;
                break;
            case 25:
                // Toasts message099, emits a CancelMyLive command, then dismisses and clears the
                // dialog, cancels and clears the timer, and clears pending; a JSON error building
                // the command is only logged and the cleanup still runs.
                ControlClickListener controlClickListener = (ControlClickListener) payload;
                Toast.makeText(controlClickListener.live, controlClickListener.live.getResources().getString(R.string.message099), Toast.LENGTH_SHORT).show();
                try {
                    controlClickListener.live.socket.emit("Command", new JSONObject().put("Type", "CancelMyLive"));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                if (controlClickListener.live.dialog != null) {
                    controlClickListener.live.dialog.dismiss();
                    controlClickListener.live.dialog = null;
                }
                if (controlClickListener.live.timer != null) {
                    controlClickListener.live.timer.cancel();
                    controlClickListener.live.timer = null;
                }
                controlClickListener.live.pending = false;
                break;
            case 26: {
                ActionTask action = (ActionTask) payload;
                ResponseCallback callback = (ResponseCallback) action.target;
                LiveInvitationRunnable invitationRunnable = (LiveInvitationRunnable) callback.target;
                // invitationSlot drops by one on every tick, and the invite is treated as timed
                // out once it reaches 0 or below. Example: a slot of 3 goes 2, 1, 0, so the
                // timeout fires on the third tick.
                if (--invitationRunnable.live.invitationSlot <= 0) {
                    // The dialog is dismissed only when a timer was still running.
                    if (invitationRunnable.live.timer != null) {
                        invitationRunnable.live.timer.cancel();
                        ((LiveInvitationRunnable) callback.target).live.timer = null;
                        if (((LiveInvitationRunnable) callback.target).live.dialog != null) {
                            ((LiveInvitationRunnable) callback.target).live.dialog.dismiss();
                            ((LiveInvitationRunnable) callback.target).live.dialog = null;
                        }
                    }
                    // Answers the invite with Accept false, the current channelId and Timeouted
                    // true; a JSON error here is only logged, and the toast still shows.
                    try {
                        ((LiveInvitationRunnable) callback.target).live.socket.emit("Command", new JSONObject().put("Type", "InviteAnswer").put("Accept", false).put("Channelid", ((LiveInvitationRunnable) callback.target).live.channelId).put("Timeouted", true));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(((LiveInvitationRunnable) callback.target).live, String.format(((LiveInvitationRunnable) callback.target).live.getResources().getString(R.string.message082), ((LiveInvitationRunnable) callback.target).live.getResources().getString(((LiveInvitationRunnable) callback.target).live instanceof Radio ? R.string.message070 : R.string.message034)), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 27:
                RadioMember radioItem = (RadioMember) payload;
                // Resets a member row: hides its time, turns the container white, shows the
                // no-mute status icon, and shows the mute and whiteboard controls only when the
                // radio user is host.
                radioItem.holder.root.findViewById(R.id.timeholder).setVisibility(View.GONE);
                ((ConstraintLayout) radioItem.holder.itemView.findViewById(R.id.container)).setBackgroundColor(Color.WHITE);
                radioItem.holder.findStatusIcon(R.id.statusicon).setVisibility(View.VISIBLE);
                radioItem.holder.findStatusIcon(R.id.statusicon).setImageResource(R.drawable.ic_radionomute);
                if (radioItem.radio.isHost) {
                    radioItem.holder.root.findViewById(R.id.muteunmute).setVisibility(View.VISIBLE);
                    radioItem.holder.root.findViewById(R.id.whiteboard).setVisibility(View.VISIBLE);
                } else {
                    radioItem.holder.root.findViewById(R.id.muteunmute).setVisibility(View.GONE);
                    radioItem.holder.root.findViewById(R.id.whiteboard).setVisibility(View.GONE);
                }
                break;
            case 28:
                CallbackHub updateCallback = (CallbackHub) payload;
                // Toasts a fixed image-download error and finishes the contacts activity reached
                // through the hub's GroupChatDialogHandler target.
                Toast.makeText(((GroupChatDialogHandler) updateCallback.target).contacts, "خطا در دانلود تصویر", Toast.LENGTH_SHORT).show();
                ((GroupChatDialogHandler) updateCallback.target).contacts.finish();
                break;
            default: {
                // periodic playback tick for the virtual class player
                ActionTask tickTask = (ActionTask) payload;
                // Every code outside 0 to 28 lands here, so such a payload must be an ActionTask
                // whose target is a VirtualClassListener.
                VirtualClass virtualClass = ((VirtualClassListener) tickTask.target).virtualClass;
                // With no player, the class's progress timer is cancelled and cleared; otherwise
                // updateProgress refreshes the view from the player.
                if (virtualClass.player == null) {
                    if (virtualClass.progressTimer != null) {
                        virtualClass.progressTimer.cancel();
                    }
                    ((VirtualClassListener) tickTask.target).virtualClass.progressTimer = null;
                } else {
                    virtualClass.updateProgress(virtualClass.player);
                    if (((VirtualClassListener) tickTask.target).virtualClass.player.getDuration() != 0.0F) {
                        ((VirtualClassListener) tickTask.target).virtualClass.player.getCurrentPosition();
                    }
                }
                break;
            }
        }
    }
}
