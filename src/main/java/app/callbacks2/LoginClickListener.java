/*
 * Handles clicks on the Login screen in two modes. Mode 0 opens EnterCodeMelli and finishes Login.
 * Any other mode reads the username and password fields. It shows a dialog about the first empty
 * field, or else sends a Users/Login request whose response goes to a ResponseCallback with code
 * 15.
 */
package app.callbacks2;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.callbacks3.ResponseCallback;
import dialogs.DialogUtils;
import app.etod.socket.ApiRequest;

import ir.meltavel.etodplus.EnterCodeMelli;
import ir.meltavel.etodplus.Login;
import ir.meltavel.etodplus.R;

public final class LoginClickListener implements View.OnClickListener {
    public final int mode;
    public final Login login;

    public LoginClickListener(Login login, int mode) {
        this.mode = mode;
        this.login = login;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Login login = this.login;
        switch (mode) {
            case 0:
                int defaultFlag = Login.DEFAULT_FLAG;
                login.getClass();
                // Login is finished right after the next screen is started.
                login.startActivity(new Intent(login, EnterCodeMelli.class));
                login.finish();
                return;
            default:
                int currentFlag = Login.DEFAULT_FLAG;
                String username = ((EditText) login.findViewById(R.id.username)).getText().toString();
                String password = ((EditText) login.findViewById(R.id.password)).getText().toString();
                // Only the username is logged; the password is not written to the log.
                Log.d("SocketIoS", "Username: " + username);
                String title = "";
                String message;
                // The checks run in order, so an empty username wins. With both fields empty, only
                // message009 is shown.
                if (username.equals("")) {
                    title = login.getResources().getString(R.string.message002);
                    message = login.getResources().getString(R.string.message009);
                } else if (password.equals("")) {
                    title = login.getResources().getString(R.string.message002);
                    message = login.getResources().getString(R.string.message010);
                } else {
                    ApiRequest apiRequest = new ApiRequest(login, "Users", "Login");
                    apiRequest.addParam("UserName", username);
                    apiRequest.addParam("Password", password);
                    // Returning here skips the validation dialog below.
                    apiRequest.send(new ResponseCallback(login, 15));
                    return;
                }
                try {
                    // Any exception from showing the dialog is swallowed.
                    DialogUtils.show(login, title, message, null);
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}
