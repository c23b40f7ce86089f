/*
 * Single click handler that dispatches on an action code and casts its stored target to the type
 * that code expects. Almost every code reloads a screen's data, finishes an activity, or reaches
 * an RTCLive session to close it or stop recording. Codes 7 and 8 do nothing. The code and target
 * passed to the constructor must match, because a mismatched pair fails with ClassCastException on
 * click rather than at construction.
 */
package app.callbacks2;

import android.app.Dialog;
import android.view.View;

import app.callbacks3.ResponseCallback;
import app.etod.socket.ApiRequest;
import app.etod.socket.SocketManager;

import app.camera.CameraHolder;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.FinishedExams;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.RTCLive;
import ir.meltavel.etodplus.Robot;
import ir.meltavel.etodplus.SelectLiveContacts;
import ir.meltavel.etodplus.SelectLocation;
import ir.meltavel.etodplus.StoryViewList;
import ir.meltavel.etodplus.StudentSnapshots;
import ir.meltavel.etodplus.StudentsList;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.TaxiAdmin;
import ir.meltavel.etodplus.TaxiStudent;
import ir.meltavel.etodplus.VClassListOfTeacher;
import ir.meltavel.etodplus.VClassMemberList;
import ir.meltavel.etodplus.VClassTeachers;

import java.util.Timer;

import tasks.PayloadTask;

public final class MultiClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int i = action;
        Object obj = this.target;
        switch (i) {
            // Codes 0 and 1 reach the same FinishedExams screen, one through a PayloadTask's owner
            // and the other directly through q0_2.
            case 0:
                ((FinishedExams) ((androidx.recyclerview.widget.q0_2) ((PayloadTask) obj).owner).e).loadData();
                return;
            case 1:
                ((FinishedExams) ((androidx.recyclerview.widget.q0_2) obj).e).loadData();
                return;
            case 2:
                ((HomeCallbackHandler) ((UiTask) obj).owner).home.loadMainPage();
                return;
            case 3:
                ((RTCLive) ((CameraHolder) obj).owner).runOnUiThread(new UiTask(this, 14));
                return;
            case 4:
                // Tear-down order is: dismiss and clear any dialog, cancel and clear the timer,
                // release resources, then finish. The null checks allow the dialog or timer to be
                // gone already.
                CameraHolder taskHolder = (CameraHolder) obj;
                Dialog dialog = ((RTCLiveTask) taskHolder.owner).owner.live.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((RTCLiveTask) taskHolder.owner).owner.live.dialog = null;
                Timer timer = ((RTCLiveTask) taskHolder.owner).owner.live.timer;
                if (timer != null) {
                    timer.cancel();
                    ((RTCLiveTask) taskHolder.owner).owner.live.timer = null;
                }
                ((RTCLiveTask) taskHolder.owner).owner.live.releaseResources();
                ((RTCLiveTask) taskHolder.owner).owner.live.finish();
                return;
            case 5:
                RTCLive live = ((ControlClickListener) ((ResponseCallback) obj).owner).live;
                String str = SocketManager.NOT_HAND_SHAKED;
                // Sends RTCStartStopLiveRecording with Start=false for the session's channel id,
                // and the reply goes to ResponseCallback code 19.
                ApiRequest apiRequest = new ApiRequest(live, "App", "RTCStartStopLiveRecording");
                apiRequest.put("Channel_id", ((ControlClickListener) ((ResponseCallback) obj).owner).live.channelId);
                apiRequest.putBoolean("Start", false);
                apiRequest.send(new ResponseCallback(this, 19));
                return;
            case 6:
                // Same tear-down as code 4, but the RTCLive is reached through w0_2's m field.
                CameraHolder widgetHolder = (CameraHolder) obj;
                if (((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).dialog != null) {
                    ((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).dialog.dismiss();
                }
                ((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).dialog = null;
                if (((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).timer != null) {
                    ((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).timer.cancel();
                    ((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).timer = null;
                }
                ((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).releaseResources();
                ((RTCLive) ((androidx.appcompat.widget.w0_2) widgetHolder.owner).m).finish();
                return;
            case 7:
            case 8:
                // these actions do nothing on click
                return;
            case 9:
                ((Robot) obj).finish();
                return;
            case 10:
                // Codes 10 and 11 both reload contacts. Code 10 arrives through a
                // ServerResponseHandler's owner, and 11 directly from the callback, as its error
                // layout uses it.
                SelectLiveContacts selectLiveContacts = ((SelectLiveContactsCallback) ((ServerResponseHandler) obj).owner).contacts;
                selectLiveContacts.loadContacts();
                return;
            case 11:
                SelectLiveContacts selectLiveContacts2 = ((SelectLiveContactsCallback) obj).contacts;
                selectLiveContacts2.loadContacts();
                return;
            case 12:
                SelectLocation selectLocation = ((SelectLocationCallback) obj).activity;
                // Code 12 asks SelectLocation to request the location again.
                selectLocation.requestLocation();
                return;
            case 13:
                StoryViewList storyViewList = (StoryViewList) obj;
                storyViewList.finish();
                // The animation is set right after finish, so it replaces the default exit
                // transition.
                storyViewList.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                return;
            case 14:
                ((StoryViewList) ((ResponseHandler) obj).owner).loadStories();
                return;
            case 15:
                ((StudentSnapshots) obj).finish();
                return;
            case 16:
                ((StudentSnapshots) ((ResponseHandler) ((ServerResponseHandler) obj).owner).owner).loadSnapshots();
                return;
            case 17:
                ((StudentSnapshots) ((ResponseHandler) obj).owner).loadSnapshots();
                return;
            case 18:
                ((StudentsList) ((ResponseHandler) ((ServerResponseHandler) obj).owner).owner).loadStudents();
                return;
            case 19:
                ((StudentsList) ((ResponseHandler) obj).owner).loadStudents();
                return;
            case 20:
                ((Taxi) ((TaxiCallback) obj).taxi).loadTaxi();
                return;
            case 21:
                ((TaxiAdmin) ((TaxiMapCallbacks) obj).taxiAdmin).loadAdmin();
                return;
            case 22:
                ((TaxiStudent) ((TaxiStudentCallback) obj).student).loadTaxiStudent();
                return;
            case 23:
                ((VClassListOfTeacher) obj).finish();
                return;
            case 24:
                ((VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) obj).owner).target).loadTeacherVClasses();
                return;
            case 25:
                ((VClassListOfTeacher) ((CallbackDispatcher) obj).target).loadTeacherVClasses();
                return;
            case 26:
                VClassMemberList memberList = (VClassMemberList) obj;
                // Shows a confirm dialog; a confirmation is handled by CallbackDispatcher code 7,
                // with this listener as owner.
                DialogUtils.showConfirmDialog(memberList, "\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062a\u0635\u0627\u0648\u06cc\u0631", "جهت ارسال درخواست تصاویر تمام اعضای آنلاین را دارید؟", new CallbackDispatcher(this, 7));
                return;
            case 27:
                ((VClassTeachers) obj).finish();
                return;
            case 28:
                ((VClassTeachers) ((CallbackDispatcher) ((ServerResponseHandler) obj).owner).target).loadVClassTeachers();
                return;
            // Any code not listed above lands here and expects a CallbackDispatcher whose target
            // is VClassTeachers.
            default:
                ((VClassTeachers) ((CallbackDispatcher) obj).target).loadVClassTeachers();
                return;
        }
    }

    public MultiClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
