/*
 * Stand-in for the library MultiPickerWrapper (com.noelchew.multipickerwrapper.library), which
 * the Maven registry lacks. Only what the app calls: getPermissionAndPickSingleFile(mimeType)
 * opens the system file picker (ACTION_GET_CONTENT, which needs no storage permission); the
 * activity hands its result to onActivityResult, which copies the chosen file into the cache
 * location (the app's external files directory, or its cache directory) and tells the
 * PickerUtilListener onFilesChosen with one kbeanie ChosenFile whose original path is that copy,
 * or onError. pickerPath is the last path handed out (the app saves and restores it).
 */
package com.noelchew.multipickerwrapper.library;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.kbeanie.multipicker.api.entity.ChosenAudio;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiPickerWrapper {
    static final int REQUEST_PICK_FILE = 7361;

    private final Activity activity;
    private final _CacheLocation cacheLocation;
    private PickerUtilListener pickerUtilListener;
    private String mimeType;
    public String pickerPath;

    public MultiPickerWrapper(Activity activity, _CacheLocation cacheLocation) {
        this.activity = activity;
        this.cacheLocation = cacheLocation;
    }

    public PickerUtilListener getPickerUtilListener() {
        return pickerUtilListener;
    }

    public void setPickerUtilListener(PickerUtilListener listener) {
        this.pickerUtilListener = listener;
    }

    public void getPermissionAndPickSingleFile(String mimeType) {
        this.mimeType = mimeType;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == null ? "*/*" : mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_FILE);
        } catch (Exception e) {
            if (pickerUtilListener != null) pickerUtilListener.onError(e.toString());
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_FILE) return false;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return true;
        try {
            Uri uri = data.getData();
            String name = displayName(uri);
            File dir = cacheLocation == _CacheLocation.EXTERNAL_STORAGE_APP_DIR && activity.getExternalFilesDir(null) != null
                    ? activity.getExternalFilesDir(null) : activity.getCacheDir();
            File out;
            if ("file".equals(uri.getScheme())) {
                out = new File(uri.getPath());
            } else {
                File picks = new File(dir, "picked");
                picks.mkdirs();
                out = new File(picks, System.currentTimeMillis() + "_" + name);
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream os = new FileOutputStream(out)) {
                    if (in == null) throw new java.io.FileNotFoundException(uri.toString());
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
            pickerPath = out.getAbsolutePath();
            ChosenFile file = new ChosenFile();
            file.setOriginalPath(pickerPath);
            file.setDisplayName(name);
            file.setQueryUri(uri.toString());
            file.setMimeType(activity.getContentResolver().getType(uri) != null ? activity.getContentResolver().getType(uri) : mimeType);
            file.setSize(out.length());
            file.setSuccess(true);
            List<ChosenFile> files = new ArrayList<>();
            files.add(file);
            if (pickerUtilListener != null) pickerUtilListener.onFilesChosen(files);
        } catch (Exception e) {
            if (pickerUtilListener != null) pickerUtilListener.onError(e.toString());
        }
        return true;
    }

    private String displayName(Uri uri) {
        String name = null;
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception ignored) {
        }
        if (name == null) name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
    }

    public enum _CacheLocation {
        INTERNAL_APP_DIR, EXTERNAL_STORAGE_APP_DIR
    }

    public interface PickerUtilListener {
        void onPermissionDenied();

        void onImagesChosen(List<ChosenImage> list);

        void onVideosChosen(List<ChosenVideo> list);

        void onAudiosChosen(List<ChosenAudio> list);

        void onFilesChosen(List<ChosenFile> list);

        void onError(String s);
    }
}
