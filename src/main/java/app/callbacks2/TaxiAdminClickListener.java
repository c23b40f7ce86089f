/*
 * Handles clicks in the taxi admin screen for one member, held as that member's JSON object. The
 * type given at construction chooses the action: open a chat with the member, dial the member's
 * phone, show the driver menu, or run the member's attached action.
 */
package app.callbacks2;

import android.content.Intent;
import android.view.View;

import ir.meltavel.etodplus.Chat;
import ir.meltavel.etodplus.TaxiAdmin;

import app.media.MediaUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.action.ActionHandler;

public final class TaxiAdminClickListener implements View.OnClickListener {

    public final TaxiAdmin admin;

    public final JSONObject member;

    public final int type;



    public TaxiAdminClickListener(TaxiAdmin admin, JSONObject member, int type) {

        this.type = type;
        this.admin = admin;

        this.member = member;

    }



    @Override
    public void onClick(View v) {

        TaxiAdmin taxiAdminPlaceholder = admin;
        switch (type) {

            case 0:

                // Types 0 and 4 run the same steps.
                Intent intent1 = new Intent(taxiAdminPlaceholder, Chat.class);
                try {

                    ActionHandler jsonObject = new ActionHandler();
                    // Params carries Chat_id, Contact_id and the member's id as User_id; if any
                    // key is missing, the exception is caught and the chat screen is not started.
                    jsonObject.putField("Chat_id", member.getString("Chat_id"));
                    jsonObject.putField("Contact_id", member.getString("Contact_id"));
                    jsonObject.putField("User_id", member.getString("id"));
                    intent1.putExtra("Params", jsonObject.toString());
                    taxiAdminPlaceholder.startActivity(intent1);
                }
                catch (Exception e) { e.printStackTrace(); }
                break;

            case 1:

                // Type 1 and any type not listed (5 and up, or negative) dial the member's Phone;
                // a missing Phone only prints the exception.
                try { TaxiAdmin.callPhone(taxiAdminPlaceholder, member.getString("Phone")); }
                catch (JSONException e) { e.printStackTrace(); }
                break;

            case 2:

                // Hands the whole member object to the admin screen's driver menu.
                TaxiAdmin.ShowDriverMenu(taxiAdminPlaceholder, member);
                break;

            case 3:

                // The member's Action object is run with a null third argument; a member without
                // Action only prints the exception.
                try { MediaUtils.runAction(taxiAdminPlaceholder, member.getJSONObject("Action"), null); }
                catch (JSONException e) { e.printStackTrace(); }
                break;

            case 4:

                Intent intent2 = new Intent(taxiAdminPlaceholder, Chat.class);
                try {

                    ActionHandler jsonObject = new ActionHandler();
                    jsonObject.putField("Chat_id", member.getString("Chat_id"));
                    jsonObject.putField("Contact_id", member.getString("Contact_id"));
                    jsonObject.putField("User_id", member.getString("id"));
                    intent2.putExtra("Params", jsonObject.toString());
                    taxiAdminPlaceholder.startActivity(intent2);
                }
                catch (Exception e) { e.printStackTrace(); }
                break;

            default:

                try { TaxiAdmin.callPhone(taxiAdminPlaceholder, member.getString("Phone")); }
                catch (JSONException e) { e.printStackTrace(); }
                break;

        }
    }

}
