/*
 * Handles the two buttons of the EnterCodeMelli screen, chosen by kind. Kind 0 opens Login and
 * closes this screen. Any other kind reads the entered code: if it is empty it shows an error
 * dialog, otherwise it sends it to School/VerifyCodeMelli with an AdapterBase callback of kind 9
 * that also carries the code.
 */
package app.callbacks2;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import ir.meltavel.etodplus.EnterCodeMelli;
import ir.meltavel.etodplus.Login;
import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.etod.socket.SocketManager;

import app.adapter.AdapterBase;

import dialogs.DialogUtils;

public final class EnterCodeClickListener implements View.OnClickListener {
    public final int kind;
    public final EnterCodeMelli activity;

    public EnterCodeClickListener(EnterCodeMelli activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                Intent intent = new Intent(activity, Login.class);
                activity.startActivity(intent);
                // Finishing after starting Login removes this screen, so Back from Login does not
                // return here.
                activity.finish();
                break;
            default:
                String codm = ((EditText) activity.findViewById(R.id.codmelli)).getText().toString();
                // Only a completely empty field is rejected; text made only of spaces is sent.
                if (codm.equals("")) {
                    String title = activity.getResources().getString(R.string.message002);
                    String message = activity.getResources().getString(R.string.message003);
                    try {
                        // If showing the dialog throws, the exception is dropped and the click
                        // ends silently.
                        DialogUtils.showMessage(activity, title, message, null);
                    } catch (Exception ignored) {
                    }
                } else {
                    final String NOT_HAND_SHAKED = SocketManager.NOT_HAND_SHAKED;

                    JSONObject obj = new JSONObject();
                    try {
                        // If the put fails, the stack trace is printed and the request is still
                        // sent with whatever obj holds.
                        obj.put("CodeMelli", codm);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback receives this listener, kind 9 and the raw code, so the
                    // response handler has the code that was submitted.
                    AdapterBase callback = new AdapterBase(this, 9, codm);
                    try {
                        // Send errors show the user a message when the request
                        // cannot be sent.
                        SocketManager.sendRequest(15, activity, callback, "School", "VerifyCodeMelli", obj);
                    } catch (Exception e) {
                        // The dialog reuses the message002 title, with the connection-failure text
                        // message002_connection as its body.
                        String title = activity.getResources().getString(R.string.message002);
                        try {
                            DialogUtils.showMessage(activity, title, activity.getResources().getString(R.string.message002_connection), null);
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
        }
    }
}
