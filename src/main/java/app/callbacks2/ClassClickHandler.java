package app.callbacks2;

import android.content.Intent;
import android.view.View;

import app.action.ActionHandler;
import dialogs.DialogUtils;
import ir.meltavel.etodplus.VClassListOfTeacher;
import ir.meltavel.etodplus.VirtualClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for class card actions.
 * <p>Processes click events on class items:
 * <ul>
 *   <li><b>Kind 0</b> - shows a confirmation dialog to delete the class.</li>
 *   <li><b>Other kinds</b> - opens the virtual class activity, passing the
 *       class ID from the JSON object.</li>
 * </ul>
 * </p>
 */
public final class ClassClickHandler implements View.OnClickListener {
    public final int kind;
    public final CallbackDispatcher owner;
    public final JSONObject object;
    // The same class JSON under the name DeleteVClass's confirm (CallbackDispatcher 3) reads.
    public final JSONObject item;

    public ClassClickHandler(CallbackDispatcher callbackDispatcher, JSONObject object, int i) {
        this.kind = i;
        this.owner = callbackDispatcher;
        this.object = object;
        this.item = object;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            CallbackDispatcher callbackDispatcher = this.owner;
            // The activity is reached through three links: owner's target is a
            // ServerResponseHandler, whose target is a CallbackDispatcher, whose target is the
            // activity.
            VClassListOfTeacher activity = (VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) callbackDispatcher.target).target).target;
            Intent intent = new Intent( activity, VirtualClass.class);
            // A missing ID is only logged, and the activity still starts without the Params extra.
            try {
                String string = this.object.getString( "ID");
                ActionHandler jsonParams = new ActionHandler();
                // Class_id travels inside a JSON string under the Params extra.
                jsonParams.putField( "Class_id", string);
                intent.putExtra( "Params", jsonParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.startActivity( intent);
            return;
        }
        // Kind 0 confirms before deleting. The CallbackDispatcher with kind 3 receives the dialog
        // answer.
        DialogUtils.showConfirmDialog((VClassListOfTeacher) ((CallbackDispatcher) ((ServerResponseHandler) this.owner.target).target).target, "حذف کلاس مجازی", "جهت حذف این کلاس مجازی اطمینان دارید؟", new CallbackDispatcher( this, 3));
    }
}
