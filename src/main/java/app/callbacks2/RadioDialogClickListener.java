/*
 * Opens one of two confirmation dialogs on the Radio screen for a radio item, picking title and
 * message strings from resources by the type given at construction and by the screen's current
 * state.
 */
package app.callbacks2;

import android.view.View;

import app.callbacks3.ResponseCallback;

import app.base.ActionHandler;

import dialogs.DialogUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.Radio;

public final class RadioDialogClickListener implements View.OnClickListener {

    /**
     * Its target must be the Radio activity, since every branch casts it to Radio.
     */
    public final ActionHandler dialogHolder;

    public final RadioMember radioItem;

    public final int type;



    public RadioDialogClickListener(ActionHandler dialogHolder, RadioMember radioItem, int type) {

        this.type = type;
        this.dialogHolder = dialogHolder;

        this.radioItem = radioItem;

    }



    @Override
    public void onClick(View view) {

        switch (type) {

            case 0:

                // The message is message140 filled with the item name while dialogHolder.busy is
                // set, otherwise the unformatted message141; the answer goes to a ResponseCallback
                // with tag 29.
                DialogUtils.showConfirmDialog((Radio) dialogHolder.target, ((Radio) dialogHolder.target).getResources().getString(R.string.message139), dialogHolder.busy ? String.format(((Radio) dialogHolder.target).getResources().getString(R.string.message140), radioItem.name) : ((Radio) dialogHolder.target).getResources().getString(R.string.message141), new ResponseCallback(this, 29));
                break;

            default:

                // The message depends on statusView being visible (getVisibility() 0 is
                // View.VISIBLE): message143 if so, message144 if not, both filled with the item
                // name; the answer goes to a WhiteBoardCloser2.
                DialogUtils.showConfirmDialog((Radio) dialogHolder.target, ((Radio) dialogHolder.target).getResources().getString(R.string.message142), ((Radio) dialogHolder.target).statusView.getVisibility() == 0 ? String.format(((Radio) dialogHolder.target).getResources().getString(R.string.message143), radioItem.name) : String.format(((Radio) dialogHolder.target).getResources().getString(R.string.message144), radioItem.name), new WhiteBoardCloser2(this));
                break;

        }
    }

}
