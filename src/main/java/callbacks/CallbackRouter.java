package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.permission.PermissionCallback;

import java.util.ArrayList;

/**
 * Outcome of a runtime-permission request, routed by kind. Kind 26 (Taxi.callPhone): with
 * CALL_PHONE granted the number in payload is dialled; denied, the user is told the call needs
 * the permission.
 */
public final class CallbackRouter implements PermissionCallback {

    public final Activity activity;
    public final int kind;
    public final Object payload;

    public CallbackRouter(Activity activity, int kind, Object payload) {
        this.activity = activity;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onPermissionResult(boolean granted, ArrayList deniedPermissions) {
        if (granted) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + (String) payload));
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "جهت برقراری تماس با مخاطب لطفا مجوز خواسته شده را تایید نمایید", Toast.LENGTH_LONG).show();
        }
    }
}
