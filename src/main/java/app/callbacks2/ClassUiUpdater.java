/*
 * Runnable that applies one of three UI updates to a virtual class screen, chosen by action.
 * Action 0 closes the class, and 1 marks it stopped and updates the play button, toast and bulb.
 * Any other value refreshes the member counts after a member has been added. It works on views
 * directly, so it has to run on the UI thread.
 */
package app.callbacks2;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.VClassMemberList;
import ir.meltavel.etodplus.VirtualClass;

/** اعمال UI بعد از بستن کلاس، توقف پخش یا تغییر تعداد عضو */
public class ClassUiUpdater implements Runnable {
    public final VirtualClass virtualClass;
    public final int action;

    public ClassUiUpdater(VirtualClass virtualClass, int action) {
        this.virtualClass = virtualClass;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                virtualClass.closeClass();
                break;
            }
            case 1: {
                // activated is cleared before anything below reads it, so the checks that follow
                // see the stopped state.
                virtualClass.activated = false;
                ((ImageButton) virtualClass.findViewById(R.id.playstop)).setImageResource(R.drawable.ic_playcircle);
                // The toast wording depends on isHomework, so homework sessions and class sessions
                // get different messages.
                Toast.makeText(virtualClass, virtualClass.isHomework ? "تکلیف متوقف شد" : "کلاس متوقف شد", Toast.LENGTH_SHORT).show();
                boolean micOn = virtualClass.activated;
                if (micOn) {
                    ((ImageView) virtualClass.findViewById(R.id.bulp)).setImageResource(R.drawable.ic_light_bulb_on);
                    if (virtualClass.isHomework && !virtualClass.sendingHidden) {
                        virtualClass.findViewById(R.id.sendingholder).setVisibility(View.VISIBLE);
                    }
                } else {
                    ((ImageView) virtualClass.findViewById(R.id.bulp)).setImageResource(R.drawable.ic_light_bulb_off);
                    // The sending holder is toggled only for homework whose sending area is not
                    // marked hidden.
                    if (virtualClass.isHomework && !virtualClass.sendingHidden) {
                        virtualClass.findViewById(R.id.sendingholder).setVisibility(View.GONE);
                    }
                }
                break;
            }
            default: {
                Activity mainActivity = VClassMemberList.instance;
                // The member list screen is updated only if its static instance exists and is not
                // destroyed; the counter on the class screen is updated either way.
                if (mainActivity != null && !mainActivity.isDestroyed()) {
                    VClassMemberList vClassMemberList = VClassMemberList.instance;
                    // notifyItemInserted gets the last index, so the new member must already be
                    // appended to memberList; with 5 members it notifies position 4.
                    int size = VirtualClass.memberList.length() - 1;
                    vClassMemberList.memberAdapter.notifyItemInserted(size);
                    ((TextView) vClassMemberList.findViewById(R.id.memcount)).setText(VirtualClass.memberList.length() + " عضو ");
                }
                ((TextView) virtualClass.findViewById(R.id.membercounter)).setText("" + VirtualClass.memberList.length());
                break;
            }
        }
    }


}
