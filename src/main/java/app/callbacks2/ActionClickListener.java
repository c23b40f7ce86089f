/*
 * Dispatches a click on an integer action code fixed at construction, casting the stored target
 * and data to whatever types that code expects. Codes 0 to 8 each have their own branch. Any other
 * code dismisses the AlertDialog in data and finishes the activity of a QualityDialogHandler
 * target. Several branches reach their activity by unwrapping a chain of handler objects through
 * their target fields, so the listener must be built with exactly that nesting or the cast throws
 * on click. Failed JSON lookups are caught and logged or ignored, and only action 6 still goes on
 * to start its activity afterwards.
 */
package app.callbacks2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.action.ActionHandler;
import dialogs.DialogUtils;
import app.helpers.ActionHelper;
import app.holders.TaxiAdminHolder;
import app.live.handlers.QualityDialogHandler;

import ir.meltavel.etodplus.StoryView;
import ir.meltavel.etodplus.StudentsList;
import ir.meltavel.etodplus.Taxi;
import ir.meltavel.etodplus.TaxiAdmin;
import ir.meltavel.etodplus.TaxiStudent;
import ir.meltavel.etodplus.VClassListOfTeacher;
import ir.meltavel.etodplus.VClassMemberList;
import ir.meltavel.etodplus.VClassTeachers;
import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values other than 0 to 8 reach the default branch.
     */
    public final int action;
    /**
     * Its type depends on the action: StoryView, ResponseHandler, TaxiCallback, TaxiAdminHolder,
     * TaxiStudent, CallbackDispatcher, a3_2 or QualityDialogHandler.
     */
    public final Object target;
    /**
     * Usually a JSONObject row or an AlertDialog, depending on the action.
     */
    public final Object data;

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object data = this.data;
        Object target = this.target;
        switch (action) {
            case 0:
                StoryView storyView = (StoryView) target;
                // The story is paused and any remote player stopped before the confirmation
                // appears. The ResponseHandler with code 10 receives this listener for the confirm
                // step.
                storyView.storyPager.pauseStory();
                androidx.media3.common.Player player = storyView.remotePlayer;
                if (player != null) {
                    player.pause();
                }
                DialogUtils.showConfirmDialog(storyView, "حذف استوری", "جهت حذف این استوری اطمینان دارید؟", new ResponseHandler(this, 10));
                return;
            case 1:
                try {
                    ResponseHandler responseHandler = (ResponseHandler) target;
                    // The StudentsList activity sits three target hops away: ResponseHandler, then
                    // ServerResponseHandler, then ResponseHandler. A bad cast or a missing key is
                    // swallowed by the broad catch.
                    StudentsList studentsList = (StudentsList) ((ResponseHandler) ((ServerResponseHandler) responseHandler.target).target).target;
                    JSONObject json = (JSONObject) data;
                    ActionHelper.openProfile(studentsList, json.getString("Name"), json.getString("Image"), json.getString("_id"));
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                Taxi.ShowMemberMenu(((TaxiCallback) target).taxi, (JSONObject) data);
                return;
            case 3:
                try {
                    JSONObject json = (JSONObject) data;
                    // A missing Driver key counts as false, so the admin member menu opens.
                    if (json.has("Driver") && json.getBoolean("Driver")) {
                        TaxiAdmin.ShowDriverMenu((TaxiAdmin) ((TaxiAdminHolder) target).owner, json);
                        return;
                    } else {
                        TaxiAdmin.ShowAdminMemberMenu((TaxiAdmin) ((TaxiAdminHolder) target).owner, json);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    TaxiStudent.callPhone((TaxiStudent) target, ((JSONObject) data).getString("Phone"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                try {
                    JSONObject json = (JSONObject) data;
                    // Reads the key ID here, whereas action 1 reads _id for the same profile call.
                    ActionHelper.openProfile((VClassMemberList) ((CallbackDispatcher) target).target, json.getString("Name"), json.getString("Image"), json.getString("ID"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher) target;
                // The intent is built before the try, so when a key is missing VClassListOfTeacher
                // still starts, just without a Params extra.
                Intent intent = new Intent((VClassTeachers) ((CallbackDispatcher) ((ServerResponseHandler) callbackDispatcher.target).target).target, VClassListOfTeacher.class);
                try {
                    JSONObject json = (JSONObject) data;
                    ActionHandler actionHandler = new ActionHandler();
                    // The ActionHandler collects the fields, and its toString form becomes the
                    // Params extra.
                    actionHandler.putField("Teacher_id", json.getString("ID"));
                    actionHandler.putField("TeacherName", json.getString("Name"));
                    actionHandler.putField("Type", ((VClassTeachers) ((CallbackDispatcher) ((ServerResponseHandler) callbackDispatcher.target).target).target).type);
                    intent.putExtra("Params", actionHandler.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((VClassTeachers) ((CallbackDispatcher) ((ServerResponseHandler) callbackDispatcher.target).target).target).startActivity(intent);
                return;
            case 7:
                ((AlertDialog) data).dismiss();
                return;
            case 8:
                androidx.appcompat.widget.a3_2 recorderState = (androidx.appcompat.widget.a3_2) target;
                // When the a3_2 target's e flag is false, the dialog in data is dismissed at once.
                // Otherwise a confirmation is shown on its m field cast to VirtualClass, answered
                // through a CallbackDispatcher with code 12.
                if (!recorderState.e) {
                    ((AlertDialog) data).dismiss();
                    return;
                } else {
                    DialogUtils.showConfirmDialog((VirtualClass) recorderState.m, "لغو ضبط شدا", "جهت لغو ضبط صدا اطمینان داری؟ صدای ضبط شده ذخیره نمیشود", new CallbackDispatcher(this, 12));
                    return;
                }
            default:
                ((AlertDialog) data).dismiss();
                ((QualityDialogHandler) target).activity.finish();
                return;
        }
    }

    public ActionClickListener(Object target, int action, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }
}
