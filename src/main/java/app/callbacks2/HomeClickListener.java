/*
 * Click handler for the home screen whose action code picks the behaviour. Code 0 runs
 * MediaUtils.runAction on the attached JSON, and 1 opens a price dialog from its "WalletData"
 * array. Any other code either logs out and closes the screen or reloads the main page.
 */
package app.callbacks2;

import android.view.View;

import app.etod.socket.SocketManager;
import app.media.MediaUtils;

import ir.meltavel.etodplus.Home;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeClickListener implements View.OnClickListener {
    public final int action;
    public final Home home;
    public final JSONObject data;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = action;
        JSONObject data = this.data;
        Home home = this.home;
        switch (i) {
            case 0:
                MediaUtils.runAction(home, data, null);
                return;
            case 1:
                try {
                    Home.showPriceDialog(home, data.getJSONArray("WalletData"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    // A missing "GetOut" means staying: {} or {"GetOut":false} reloads the main
                    // page, and only {"GetOut":true} logs out before finishing.
                    if (data.has("GetOut") && data.getBoolean("GetOut")) {
                        SocketManager.logout(home);
                        home.finish();
                    } else {
                        home.loadMainPage();
                    }
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    home.loadMainPage();
                    return;
                }
        }
    }

    public HomeClickListener(Home home, JSONObject data, int i) {
        this.action = i;
        this.home = home;
        this.data = data;
    }
}
