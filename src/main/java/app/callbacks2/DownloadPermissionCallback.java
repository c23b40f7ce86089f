/*
 * Permission callback for a story download. When access is granted, it builds a file name from the
 * story source and the current Persian date and downloads the source into the pictures directory,
 * reporting through a DownloadCallback. When access is denied, it only shows a toast.
 */
package app.callbacks2;

import android.widget.Toast;

import saman.zamani.persiandate.PersianDateFormat;
import app.core.DownloadCallback;
import app.media.MediaUtils;
import app.permission.PermissionCallback;
import app.text.StringBuilderFactory;
import saman.zamani.persiandate.PersianDate;
import ir.meltavel.etodplus.StoryView;

import java.io.File;
import java.util.ArrayList;

/** بعد از گرفتن دسترسی، فایل استوری را دانلود می‌کند */
public class DownloadPermissionCallback implements PermissionCallback {
    public final StoryView storyView;
    public final String source;
    public final boolean isImage;

    public DownloadPermissionCallback(StoryView storyView, String source, boolean isImage) {
        this.storyView = storyView;
        this.source = source;
        this.isImage = isImage;
    }

    @Override
    public void onPermissionResult(boolean granted, ArrayList granted_perms) {
        if (!granted) {
            Toast.makeText(storyView, "دسترسی لازم داده نشد. امکان دانلود وجود ندارد", Toast.LENGTH_SHORT).show();
            return;
        }

        File picturesDir = MediaUtils.getPicturesDirectory(storyView);
        // The directory is created first so that the destination path exists before the download
        // writes to it; mkdirs does nothing when the directory already exists.
        picturesDir.mkdirs();
        String hash = MediaUtils.md5Hex(source);
        PersianDate now = new PersianDate();
        PersianDateFormat formatter = new PersianDateFormat("Y_m_d_H_i");
        StringBuilder builder = StringBuilderFactory.create(hash + "_" + formatter.format(now));
        // Names take the form <md5 of source>_<year>_<month>_<day>_<hour>_<minute>.jpg, or .mp4
        // when isImage is false, so the same source saved twice within one minute gets the same
        // name.
        String fileName = builder.append(isImage ? ".jpg" : ".mp4").toString();

        File destFile = new File(picturesDir, fileName);
        MediaUtils.downloadWithCallback(storyView, source,
                new DownloadCallback(storyView, fileName, isImage),
                destFile.getAbsolutePath());
    }
}
