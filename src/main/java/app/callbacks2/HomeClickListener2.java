/*
 * Handles clicks on the home screen, with the mode set at construction deciding the action. The
 * actions are toggling the taxi feature from its switch, opening a list dialog built from the
 * server's pop-up menu data, asking for confirmation through a dialog, or launching the system
 * photo picker for images and videos.
 */
package app.callbacks2;

import android.view.View;
import android.widget.Switch;

import app.callbacks3.ResponseCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import dialogs.ListDialog;
import app.media.MediaUtils;
import androidx.activity.result.contract.ActivityResultContracts;
import dialogs.DialogUtils;

import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class HomeClickListener2 implements View.OnClickListener {
    public final int mode;
    public final Home home;

    public HomeClickListener2(Home home, int mode) {
        this.mode = mode;
        this.home = home;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Passes whatever state the taxienabled switch shows at the moment of the click.
                MediaUtils.toggleTaxi(this.home, ((Switch) this.home.findViewById(R.id.taxienabled)).isChecked());
                break;
            case 1:
                try {
                    // A missing PopUpMenue key or an empty array shows nothing. An entry without
                    // Title throws, the exception is logged, and no dialog appears.
                    if (this.home.homeData.has("PopUpMenue")) {
                        final JSONArray jSONArray = this.home.homeData.getJSONArray("PopUpMenue");
                        if (jSONArray.length() > 0) {
                            final String[] strArr = new String[jSONArray.length()];
                            for (int i = 0; i < jSONArray.length(); i++) {
                                strArr[i] = jSONArray.getJSONObject(i).getString("Title");
                            }
                            Home home = this.home;
                            // The dialog is stored on home so its listener can be attached after
                            // show; selections go to a handler built with mode 2 and the same
                            // array.
                            home.dataHelper = ListDialog.newInstance(home.getResources().getString(R.string.message015), this.home.getResources().getString(R.string.message016), strArr);
                            this.home.dataHelper.show(this.home.getSupportFragmentManager(), "dialog");
                            this.home.dataHelper.listener = new androidx.recyclerview.widget.v1_2(this, 2, jSONArray);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // The user's answer arrives in ResponseCallback mode 9.
                DialogUtils.showConfirmDialog(this.home, this.home.getResources().getString(R.string.message017), this.home.getResources().getString(R.string.message018), new ResponseCallback(this, 9));
                break;
            default:
                // Every other mode opens the photo picker for both images and videos through
                // home.requestSender.
                ActivityResultLauncher requestSender = this.home.requestSender;
                PickVisualMediaRequest.Builder requestBuilder = new PickVisualMediaRequest.Builder();
                requestBuilder.setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE);
                requestSender.launch(requestBuilder.build());
                break;
        }
    }
}
