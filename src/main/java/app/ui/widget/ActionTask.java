/*
 * Runs one of several timed actions on each Timer tick, chosen by kind, after casting target to
 * the type that kind expects. Most kinds step a counter held on the target's screen and then post
 * a runnable to the UI thread. The countdown kinds also cancel their own Timer and clear a dialog
 * once they reach zero. Kind and target are fixed at construction, so the creator must pair them
 * correctly or run throws ClassCastException.
 */
package app.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.k_2;
import androidx.appcompat.widget.w0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderViewPager;

import app.base.DispatchRunnable;

import app.callbacks2.ControlClickListener;
import app.callbacks2.DispatchTask;
import app.callbacks2.DriverUpdateRunnable;
import app.callbacks2.ExamPerformRunnable;
import app.callbacks2.LiveJoinListener;
import app.callbacks2.LiveInvitationRunnable;
import app.callbacks2.LocationListener;
import app.callbacks2.MultiClickListener;
import app.callbacks2.VirtualClassListener;
import app.callbacks2.RTCLiveTask;
import app.callbacks2.RadioMember;
import app.callbacks2.AudioItemClickListener;
import app.callbacks2.TimerUpdater;
import app.callbacks2.UiTask;
import app.callbacks2.ChatClickListener2;

import app.callbacks3.ResponseCallback;

import app.whiteboard.WhiteBoardRecorder;

import app.fonts.TaskRunnable;

import app.live.player.LiveController;

import app.etod.socket.SocketConnection;

import app.camera.CameraHolder;

import conversation.ConversationHolder;

import ir.meltavel.etodplus.ExamPerform;
import ir.meltavel.etodplus.FindLocation;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Ringing;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Timer task whose work on each run is chosen by its kind.
 */
public final class ActionTask extends TimerTask {

    /**
     * Picks the branch in run and so fixes the type target must have; 0 to 14 have their own
     * branches and any other value takes the ConversationHolder branch.
     */
    public final int kind;
    /**
     * Cast anew on every run according to kind; the task holds it for as long as the Timer keeps
     * the task.
     */
    public final Object target;

    public ActionTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // run executes on the Timer's background thread, so most branches hand view work to the UI
        // thread instead of touching views here.
        switch (kind) {
            case 0:
                // getAdapter is null until the slider has an adapter; such ticks do nothing.
                RecyclerView.Adapter adapter = ((CardSliderViewPager) this.target).getAdapter();
                if (adapter != null) {
                    new Handler(Looper.getMainLooper()).post(new k_2(adapter, this, 12));
                    return;
                }
                return;
            case 1:
                ((ChatClickListener2) this.target).chat.runOnUiThread(new DispatchRunnable(this, 27));
                return;
            case 2:
                WhiteBoardRecorder recorder = (WhiteBoardRecorder) this.target;
                int flags = WhiteBoardRecorder.NO_FLAGS;
                // Runs directly on the timer thread with no UI-thread hop; the flags local is not
                // passed anywhere.
                recorder.stopRecording();
                return;
            case 3:
                ((AudioItemClickListener) this.target).activity.runOnUiThread(new UiTask(this, 6));
                return;
            case 4:
                // Counts the remaining exam time down by one second.
                ExamPerform examPerform = (ExamPerform) this.target;
                // Checked before the decrement, so saving happens on every tick where seconds is a
                // multiple of ten, including 0.
                if (examPerform.seconds % 10 == 0 && examPerform.autoSave) {
                    examPerform.saveProgress(false);
                }
                examPerform.seconds--;
                // Borrows down the units: 1 min 0 s becomes 0 min 59 s, and from 0 days 0 h 0 min
                // 0 s every unit wraps until days goes below zero, which ends the exam.
                if (examPerform.seconds < 0) {
                    examPerform.seconds = 59;
                    int minutes = examPerform.minutes - 1;
                    examPerform.minutes = minutes;
                    if (minutes < 0) {
                        examPerform.minutes = 59;
                        int hours = examPerform.hours - 1;
                        examPerform.hours = hours;
                        if (hours < 0) {
                            examPerform.hours = 23;
                            int days = examPerform.days - 1;
                            examPerform.days = days;
                            if (days < 0) {
                                examPerform.endExam();
                                examPerform.runOnUiThread(new ExamPerformRunnable(examPerform, 0));
                            }
                        }
                    }
                }
                // Posted on every tick, including the one that just ended the exam.
                examPerform.runOnUiThread(new ExamPerformRunnable(examPerform, 1));
                return;
            case 5:
                // Reaches the screen through two owner links and checks location on the timer
                // thread.
                FindLocation.checkLocation(((LocationListener) ((TaskRunnable) this.target).owner).owner);
                return;
            case 6:
                CameraHolder cameraHolder = (CameraHolder) this.target;
                // Counts down once per tick; any value at or below zero ends the countdown, so a
                // start value of 1 ends on the first tick.
                int remaining = cameraHolder.remaining - 1;
                cameraHolder.remaining = remaining;
                if (remaining <= 0) {
                    Timer timer = ((RTCLiveTask) cameraHolder.target).owner.live.timer;
                    // Cancelling the Timer from inside its own task lets this run finish, and no
                    // later tick follows; the field is cleared so the screen can start a new
                    // timer.
                    if (timer != null) {
                        timer.cancel();
                        ((RTCLiveTask) cameraHolder.target).owner.live.timer = null;
                    }
                    Dialog dialog = ((RTCLiveTask) cameraHolder.target).owner.live.dialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    RTCLive live = ((RTCLiveTask) cameraHolder.target).owner.live;
                    // Cleared even when no dialog was showing, so the screen is left with no
                    // countdown.
                    live.dialog = null;
                    live.countdownShowing = false;
                    return;
                }
                ((RTCLiveTask) cameraHolder.target).owner.live.runOnUiThread(new UiTask(this, 17));
                return;
            case 7:
                ControlClickListener controlClickListener = (ControlClickListener) this.target;
                controlClickListener.live.elapsedSeconds++;
                // For 125 elapsed seconds this gives 2 minutes, and the next line passes 125 - 120
                // = 5 as the seconds.
                int elapsedMinutes = Math.round((float) (controlClickListener.live.elapsedSeconds / 60));
                controlClickListener.live.runOnUiThread(new TimerUpdater(this, elapsedMinutes, (controlClickListener.live.elapsedSeconds - (elapsedMinutes * 60))));
                return;
            case 8:
                LiveJoinListener liveJoinListener = (LiveJoinListener) this.target;
                // startTime grows by 1000 every tick; waitTime shrinks by 1000 only while waiting
                // and is clamped so it never goes below 0.
                liveJoinListener.live.startTime += 1000;
                if (liveJoinListener.live.waiting) {
                    liveJoinListener.live.waitTime -= 1000;
                    if (liveJoinListener.live.waitTime < 0) {
                        liveJoinListener.live.waitTime = 0;
                    }
                }
                liveJoinListener.live.runOnUiThread(new UiTask(this, 23));
                return;
            case 9:
                // Same countdown as kind 6, but it reaches the RTCLive screen through the w0_2
                // held as the holder's target.
                CameraHolder callHolder = (CameraHolder) this.target;
                int remainingTicks = callHolder.remaining - 1;
                callHolder.remaining = remainingTicks;
                if (remainingTicks <= 0) {
                    // Timer and dialog are cleared first, so the countdown is gone before
                    // connectSocket runs.
                    if (((RTCLive) ((w0_2) callHolder.target).m).timer != null) {
                        ((RTCLive) ((w0_2) callHolder.target).m).timer.cancel();
                        ((RTCLive) ((w0_2) callHolder.target).m).timer = null;
                    }
                    if (((RTCLive) ((w0_2) callHolder.target).m).dialog != null) {
                        ((RTCLive) ((w0_2) callHolder.target).m).dialog.dismiss();
                    }
                    ((RTCLive) ((w0_2) callHolder.target).m).dialog = null;
                    ((RTCLive) ((w0_2) callHolder.target).m).countdownShowing = false;
                    ((RTCLive) ((w0_2) callHolder.target).m).connectSocket((String) ((w0_2) callHolder.target).f, (String) ((w0_2) callHolder.target).j, new MultiClickListener(this, 7), true, ((w0_2) callHolder.target).e);
                    // connectSocket takes its arguments from fields of the same w0_2 object, plus
                    // a new MultiClickListener built on this task.
                    return;
                }
                ((RTCLive) ((w0_2) callHolder.target).m).runOnUiThread(new UiTask(this, 24));
                return;
            case 10:
                ((LiveInvitationRunnable) ((ResponseCallback) this.target).target).live.runOnUiThread(new UiTask(this, 26));
                return;
            case 11:
                RadioMember radioMember = (RadioMember) this.target;
                // At zero or below, the member's timer is expected to be set, since it is
                // cancelled without a null check.
                radioMember.index--;
                if (radioMember.index <= 0) {
                    radioMember.timer.cancel();
                    radioMember.timer = null;
                    radioMember.radio.runOnUiThread(new DriverUpdateRunnable(this, 0));
                } else if (radioMember.holder != null && ((RadioMember) radioMember.holder.tag).radioId.equals(((RadioMember) this.target).radioId)) {
                    radioMember.radio.runOnUiThread(new DriverUpdateRunnable(this, 1));
                }
                return;
            case 12:
                ((Ringing) this.target).finish();
                return;
            case 13:
                // A keep-alive is sent only while the socket is connected; ticks while
                // disconnected are skipped.
                if (((SocketConnection) this.target).client.socket.connected()) {
                    try {
                        ((SocketConnection) this.target).client.callId++;
                        ((SocketConnection) this.target).client.socket.emit("KeepAlive", new JSONObject().put("CallID", ((SocketConnection) this.target).client.callId));
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                ((VirtualClassListener) this.target).virtualClass.runOnUiThread(new UiTask(this, 29));
                return;
            default:
            {
                ConversationHolder conversationHolder = (ConversationHolder) this.target;
                ((LiveController) conversationHolder.controller).toggled ^= true;
                // Posts only while the controller still has a context and its activity is not
                // destroyed, so no UI work reaches a closed screen.
                if (LiveController.contextOf((LiveController) conversationHolder.controller) != null && !((Activity) LiveController.activityOf((LiveController) conversationHolder.controller)).isDestroyed()) {
                    ((Activity) LiveController.ownerOf((LiveController) conversationHolder.controller)).runOnUiThread(new DispatchTask(this, 5));
                }
                return;
            }
        }
    }
}
