/*
 * Stand-in for esafirm android-image-picker's ImagePicker, which the Maven registry lacks.
 * Only what the app calls: create(activity) with the builder options the app sets, start(),
 * and on the result shouldHandle, getImages and getFirstImageOrNull. start() opens the system
 * picker for images (ACTION_GET_CONTENT, image/*); the picked image comes back as an Image whose
 * path is the file itself (file: Uri) or a copy of it in the app's cache directory (content: Uri).
 * The folder/toolbar options only label the picker; the camera tile is not offered.
 */
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ImagePicker {
    static final int RC_IMAGE_PICKER = 553;

    /** The application context of the last picker started, to copy content: images. */
    static Context appContext;

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        if (data == null) return images;
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        long id = 0;
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) images.add(new Image(id++, new File(path).getName(), path));
        }
        return images;
    }

    public static Image getFirstImageOrNull(Intent data) {
        List<Image> images = getImages(data);
        return images.isEmpty() ? null : images.get(0);
    }

    static String toPath(Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        if (appContext == null) return null;
        File dir = new File(appContext.getCacheDir(), "imagepicker");
        dir.mkdirs();
        String name = uri.getLastPathSegment() == null ? "image" : uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_");
        File out = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    public static final class Builder {
        private final Activity activity;
        private ReturnMode returnMode = ReturnMode.NONE;
        private boolean folderMode;
        private String folderTitle;
        private String imageTitle;
        private int arrowColor;
        private boolean includeVideo;
        private boolean single;
        private boolean showCamera;
        private String imageDirectory;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder returnMode(ReturnMode mode) {
            this.returnMode = mode;
            return this;
        }

        public Builder folderMode(boolean folderMode) {
            this.folderMode = folderMode;
            return this;
        }

        public Builder toolbarFolderTitle(String title) {
            this.folderTitle = title;
            return this;
        }

        public Builder toolbarImageTitle(String title) {
            this.imageTitle = title;
            return this;
        }

        public Builder toolbarArrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        public Builder includeVideo(boolean include) {
            this.includeVideo = include;
            return this;
        }

        public Builder single() {
            this.single = true;
            return this;
        }

        public Builder showCamera(boolean show) {
            this.showCamera = show;
            return this;
        }

        public Builder imageDirectory(String directory) {
            this.imageDirectory = directory;
            return this;
        }

        public void start() {
            appContext = activity.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(includeVideo ? "*/*" : "image/*");
            if (includeVideo) intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(Intent.createChooser(intent, imageTitle != null ? imageTitle : folderTitle), RC_IMAGE_PICKER);
        }
    }
}
