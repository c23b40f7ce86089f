/*
 * Handles a click on a taxi member row or on the taxi screen's buttons, with the action code fixed
 * at creation. Codes 0 to 2 send a TaxiAboard request for the member, 3 and 4 open list dialogs,
 * and any other code phones the member. Server answers and list choices come back through
 * ResponseHandler codes 18 to 24.
 */
package app.callbacks2;

import android.view.View;

import dialogs.ListDialog;
import app.etod.socket.ApiRequest;

import ir.meltavel.etodplus.Taxi;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaxiClickListener implements View.OnClickListener {

  public final int action;
  public final Taxi taxi;
  /**
   * The member's "id" and "Phone" are read from here. Actions 3 and 4 do not use it.
   */
  public final JSONObject memberData;

  public TaxiClickListener(Taxi taxi, JSONObject memberDataRef, int action) {
    this.action = action;
    this.taxi = taxi;
    memberData = memberDataRef;
  }

  @Override public final void onClick(View view) {
    String[] units;
    ListDialog dialog;
    ApiRequest request;
    // i is used as the loop index only by action 4.
    int i = 0;
    switch(action) {
      case 1:
        try {
          // Action 0 sends Aboard true, Absent false. Action 1 sends both false, and action 2
          // sends Aboard false, Absent true.
          request = new ApiRequest(taxi, "App", "TaxiAboard");
          request.putString("Member_id", memberData.getString("id"));
          request.putBoolean("Aboard", false);
          request.putBoolean("Absent", false);
          request.send(new ResponseHandler(this, 19));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return;
      case 2:
        try {
          request = new ApiRequest(taxi, "App", "TaxiAboard");
          request.putString("Member_id", memberData.getString("id"));
          request.putBoolean("Aboard", false);
          request.putBoolean("Absent", true);
          request.send(new ResponseHandler(this, 20));
        } catch (JSONException e2) {
          e2.printStackTrace();
        }
        return;
      case 3:
         units = new String[taxi.complaints.length()];
         // A complaint whose "Title" cannot be read leaves a null entry at that index.
         for(int loop = 0; loop < taxi.complaints.length(); ++loop) {
          try {
            units[loop] = taxi.complaints.getJSONObject(loop).getString("Title");
          } catch (JSONException e4) {
            e4.printStackTrace();
          }
         }

         dialog = ListDialog.newInstance("شکایت", "لغو", units);
         dialog.show(taxi.getSupportFragmentManager(), "discontent");
         // The chosen complaint is handled by ResponseHandler code 22.
         dialog.listener = new ResponseHandler(this, 22);
        return;
      case 4:
        // With no preset messages loaded, this click does nothing.
        if (taxi.presetMessages != null) {
          units = new String[taxi.presetMessages.length()];
          for (; i < taxi.presetMessages.length(); i++) {
            try {
              units[i] = taxi.presetMessages.getJSONObject(i).getString("Caption");
            } catch (JSONException e3) {
              e3.printStackTrace();
            }
          }
          
          dialog = ListDialog.newInstance("پیام", "لغو", units);
          dialog.show(taxi.getSupportFragmentManager(), "messages");
          // The chosen message is handled by ResponseHandler code 24.
          dialog.listener = new ResponseHandler(this, 24);
        }
        return;
      // default comes before case 0 in the source, but a switch still matches 0 exactly. Only
      // other codes, such as 5, place the phone call.
      default:
        try {
          Taxi.callPhone(taxi, memberData.getString("Phone"));
        } catch (JSONException e5) {
          e5.printStackTrace();
        }
        return;
      case 0:
        try {
          request = new ApiRequest(taxi, "App", "TaxiAboard");
          request.putString("Member_id", memberData.getString("id"));
          request.putBoolean("Aboard", true);
          request.putBoolean("Absent", false);
          request.send(new ResponseHandler(this, 18));
        } catch (JSONException e6) {
          e6.printStackTrace();
        }
        return;
    }
  }
}
