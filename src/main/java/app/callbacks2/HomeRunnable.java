/*
 * Runs on the home screen's UI thread. Kind 0 refreshes the profile list. Any other kind rebuilds
 * the screen from the saved home JSON and falls back to statefulLayout.d() when that is not
 * possible.
 */
package app.callbacks2;

import android.view.View;
import android.widget.TextView;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeRunnable implements Runnable {
    public final int kind;
    public final Home home;

    public HomeRunnable(Home home, int kind) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                home.profileAdapter.notifyDataSetChanged();
                break;
            default:
                //<editor-fold desc="saved home data handler...">
                //use the stored data when there is any
                String last = Home.getSavedHome(home);
                // With saved data, the data is applied, the loading bar is shown, imageView27 is
                // hidden, textView47 shows message019 and the credit text is cleared.
                if (!last.equals("")) {
                    try {
                        Home.applyHomeData(home, new JSONObject(last));
                        home.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                        home.findViewById(R.id.imageView27).setVisibility(View.GONE);
                        ((TextView) home.findViewById(R.id.textView47)).setText(home.getResources().getString(R.string.message019));
                        ((TextView) home.findViewById(R.id.credit)).setText("");
                        // This break leaves the switch, so d() below runs only when nothing is
                        // saved or the saved text fails to parse as JSON.
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                home.statefulLayout.d();
                //</editor-fold>
                break;
        }
    }
}
