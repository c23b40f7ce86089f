/*
 * Receives the home screen's bitmap, permission and JSON callbacks. A ready bitmap is uploaded by
 * MediaUtils, and the ResponseCallback kind decides the follow-up. A JSON response holding
 * MapSetting is saved to preferences before the response goes on to a UI-thread task. A denied
 * permission leads to a confirm dialog.
 */
package app.callbacks2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.callbacks3.ResponseCallback;
import app.etod.socket.JsonEventListener;
import app.fonts.TaskRunnable;
import app.media.MediaUtils;
import app.permission.PermissionCallback;
import dialogs.DialogUtils;
import ir.meltavel.etodplus.Home;
import ir.meltavel.etodplus.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomeCallbackHandler implements BitmapCallback, PermissionCallback, JsonEventListener {
    public final int kind;
    public final Home home;

    public HomeCallbackHandler(Home home, int kind) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public final void onBitmapReady(Bitmap bitmap) {
        switch (kind) {
            // Kind 0 shows the bitmap in the user image view, skipping Glide's disk and memory
            // caches so an earlier cached picture is not reused. It then uploads the bitmap with
            // follow-up kind 8.
            case 0:
                //<editor-fold desc="show user image...">
                Glide.with(home)
                        .load(bitmap)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into((ImageView) home.findViewById(R.id.userimage));
                MediaUtils.compressAndUpload(home, bitmap, new ResponseCallback(this, 8));
                //</editor-fold>
                break;
            default:
                // Other kinds only upload, with follow-up kind 12.
                MediaUtils.compressAndUpload(home, bitmap, new ResponseCallback(this, 12));
                break;
        }
    }

    @Override
    public final void onBitmapCleared() {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(Context context, String statusCode, String errorMessage) {
        // The status and message are not used; UiTask kind 12 is posted to the UI thread.
        home.runOnUiThread(new UiTask(this, 12));
    }

    @Override
    public final void onResponse(Context context, JSONObject response) {
        if (response.has("MapSetting")) {
            // The preferences file is named from the release name plus MapSetting. If reading the
            // value throws, apply still runs with nothing new put.
            SharedPreferences.Editor mapPrefEdit = context.getSharedPreferences(
                    MediaUtils.getReleaseName(context) + "MapSetting", Context.MODE_PRIVATE
            ).edit();
            try {
                mapPrefEdit.putString("Map", response.getString("MapSetting"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mapPrefEdit.apply();
        }

        // The response reaches TaskRunnable kind 15 only while the activity is neither destroyed
        // nor finishing. The map setting above is saved either way.
        if (!home.isDestroyed() && !home.isFinishing())
            home.runOnUiThread(new TaskRunnable(this, context, response, 15));
    }

    @Override
    public final void onPermissionResult(boolean allGranted, ArrayList deniedPermissions) {
        // When any permission is denied, a Persian dialog asks the user to grant permissions and
        // whether to continue. The answer goes to ResponseCallback kind 13. When all permissions
        // are granted, nothing is shown.
        if (!allGranted) {
            DialogUtils.showConfirmDialog(home, "مجوزها", "جهت استفاده از تمامی قابلیتهای اپلیکیشن لطفا مجوزهای درخواستی را به اپلیکیشن اعطا کنید\n آیا مایل به ادامه کار هستید؟", new ResponseCallback(this, 13));
        }
    }
}
