package app.core;

import android.app.Activity;
import android.widget.Toast;

import app.media.MediaUtils;
import app.permission.PermissionCallback;

import java.util.ArrayList;

/**
 * Storage permission answer for saving a message's picture to the gallery (kind 27, from the
 * virtual class post menu): granted, the image (a server file name or URL) is downloaded into the
 * gallery; refused, the user is told.
 */
public final class ImagePermissionCallback implements PermissionCallback {
    public final Activity activity;
    public final int kind;
    public final String image;

    public ImagePermissionCallback(Activity activity, int kind, String image) {
        this.activity = activity;
        this.kind = kind;
        this.image = image;
    }

    @Override
    public void onPermissionResult(boolean granted, ArrayList deniedPermissions) {
        if (granted) {
            MediaUtils.downloadFile(activity, MediaUtils.resolveFilePath(image), 0, null, null, true, "image/jpeg");
        } else {
            Toast.makeText(activity, "مجوز دسترسی به حافظه الزامی است", Toast.LENGTH_SHORT).show();
        }
    }
}
