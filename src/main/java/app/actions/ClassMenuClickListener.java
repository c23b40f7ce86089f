/*
 * Handles the menu buttons of a profile card, starting another screen for the user id the listener
 * was made with; the type picks the screen. Types 0 and 1 open gamification, with 1 also marking
 * the user as teacher, and 3 opens the students list. Type 2 opens the teacher's virtual class
 * list, and any other value opens the same list for homework. All launches go through the owning
 * adapter's activity, with parameters passed as a JSON string in the Params extra.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.action.ActionHandler;

import ir.meltavel.etodplus.Gamification.Gamification;
import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StudentsList;
import ir.meltavel.etodplus.VClassListOfTeacher;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClassMenuClickListener implements View.OnClickListener {

    public final int type;
    public final ProfileCardAdapter owner;
    public final String userId;

    public ClassMenuClickListener(ProfileCardAdapter owner, String userId, int type) {
        this.type = type;
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        String uid = userId;
        ProfileCardAdapter owner = this.owner;
        switch (type) {
            case 1: {
                Intent i = new Intent(owner.activity, Gamification.class);
                try {
                    // If a put fails, the exception is printed and the screen still starts,
                    // without Params.
                    i.putExtra("Params", new JSONObject()
                            .put("User_id", uid)
                            .put("AsTeacher", true)
                            .toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                owner.activity.startActivity(i);
                break;
            }
            case 0: {
                Intent i2 = new Intent(owner.activity, Gamification.class);
                try {
                    i2.putExtra("Params", new JSONObject()
                            .put("User_id", uid)
                            .toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                owner.activity.startActivity(i2);
                break;
            }
            case 3: {
                Intent i3 = new Intent(owner.activity, StudentsList.class);
                // Here Params is built by ActionHandler instead of JSONObject and holds only
                // User_id.
                ActionHandler h = new ActionHandler();
                h.putField("User_id", uid);
                i3.putExtra("Params", h.toString());
                owner.activity.startActivity(i3);
                break;
            }
            case 2:
                try {
                    Activity activity = owner.activity;
                    Intent i4 = new Intent(activity, VClassListOfTeacher.class);
                    // TeacherName comes from a fixed string resource, so it is the same for every
                    // user id.
                    i4.putExtra("Params", new JSONObject()
                            .put("Teacher_id", uid)
                            .put("Type", "VClass")
                            .put("TeacherName", activity.getResources().getString(R.string.message040))
                            .toString());
                    activity.startActivity(i4);
                } catch (Exception e3) { }
                break;
            default:
                try {
                    // Differs from case 2 only in Type: HomeWork instead of VClass.
                    Activity activity = owner.activity;
                    Intent i5 = new Intent(activity, VClassListOfTeacher.class);
                    i5.putExtra("Params", new JSONObject()
                            .put("Teacher_id", uid)
                            .put("Type", "HomeWork")
                            .put("TeacherName", activity.getResources().getString(R.string.message040))
                            .toString());
                    activity.startActivity(i5);
                } catch (Exception e4) { }
                break;
        }
    }
}
