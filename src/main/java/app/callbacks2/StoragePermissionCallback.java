/*
 * Completes a file download that had to wait for a storage permission request. The arguments
 * captured at construction are passed unchanged to MediaUtils.downloadFile once access is granted.
 * A refusal is reported through the StringCallback instead.
 */
package app.callbacks2;

import android.app.Activity;

import java.util.ArrayList;

import app.media.MediaUtils;

import app.permission.PermissionCallback;

public final class StoragePermissionCallback implements PermissionCallback {

    public final Activity activity;

    public final boolean flag;

    public final long size;

    public final String fileName;

    public final String path;

    public final String token;

    /**
     * May be null, and then a refusal is reported to no one.
     */
    public final StringCallback callback;



    public StoragePermissionCallback(Activity activity, String path, long size, StringCallback callback, String fileName, boolean flag, String token) {

        this.activity = activity;
        this.path = path;

        this.size = size;
        this.callback = callback;

        this.fileName = fileName;
        this.flag = flag;

        this.token = token;

    }



    @Override
    public void onPermissionResult(boolean granted, ArrayList requestedPermissions) {

        Activity owner = activity;
        String resolvedPath = path;
        long fileSize = size;
        StringCallback stringCallback = callback;
        String downloadName = fileName;
        boolean flag = this.flag;
        String token = this.token;
        // Only granted decides the outcome; the download starts from inside the permission result.
        if (granted) MediaUtils.downloadFile(owner, resolvedPath, fileSize, stringCallback, downloadName, flag, token);
        else { if (stringCallback != null) stringCallback.onError("مجوز دسترسی به حافظه الزامی است"); }

    }

}
