/*
 * Runnable that reports the end of a StoryView download whose file sits at path. Kind 0 saves the
 * file to the gallery. A video gets a new MediaStore entry, receives a byte copy of the file
 * through its output stream and is followed by a media scan broadcast. An image goes through
 * MediaUtils.saveImageToGallery. Each path ends with a success or error toast. Any other kind
 * shows a download error toast that includes the path. holder.view must be the StoryView activity,
 * since every branch casts it.
 */
package app.callbacks2;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import app.core.DownloadCallback;
import app.media.MediaUtils;

import ir.meltavel.etodplus.R;
import ir.meltavel.etodplus.StoryView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class SaveMediaTask implements Runnable {
    public final String path;
    public final DownloadCallback holder;
    public final int kind;

    public SaveMediaTask(DownloadCallback holder, String str, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.path = str;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String str = this.path;
        DownloadCallback holder = this.holder;
        switch (kind) {
            case 0:
                if (!holder.isImage) {
                    StoryView act = (StoryView) holder.view;

                    String BucketName = act.getResources().getString(R.string.app_name);
                    Uri u = null;


                    try {

                        // Seven values are put, matching the initial capacity. The app name serves
                        // as title, display name, description and bucket id. DATE_ADDED is in
                        // seconds, hence the division of milliseconds by 1000.
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Video.Media.TITLE, BucketName);
                        values.put(MediaStore.Video.Media.BUCKET_ID, BucketName);
                        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "فایل ویدیو");
                        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, BucketName);
                        values.put(MediaStore.Video.Media.DESCRIPTION, act.getResources().getString(R.string.app_name));
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                        // If the insert throws, the exception is ignored and u stays null when the
                        // copy step below opens its output stream.
                        u= act.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                    } catch (Exception ex) {}

                    try {

                        // try-with-resources closes both streams; the loop copies 4096 bytes at a
                        // time until read returns -1 at end of file.
                        try (InputStream is = new FileInputStream(str);
                             OutputStream os = ((StoryView) holder.view).getContentResolver().openOutputStream(u)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = is.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                        os.flush();
                        is.close();
                        os.close();
                        }

                        ((StoryView) holder.view).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u));

                        Toast.makeText((StoryView) holder.view, "فایل ویدیو در گالری ذخیره شد : " + holder.savedName, Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        // Failures in opening, copying or broadcasting all end here with the error
                        // toast.
                        ex.printStackTrace();
                        Toast.makeText(((StoryView) holder.view), "خطا در ذخیره ویدیو", Toast.LENGTH_SHORT).show();

                    }
                }else{
                    // The boolean result of saveImageToGallery picks the toast; savedName is cast
                    // to String for the call.
                    if(MediaUtils.saveImageToGallery((StoryView) holder.view,str, (String) holder.savedName))
                        Toast.makeText(((StoryView) holder.view),"فایل تصویر در گالری ذخیره شد : "+holder.savedName,Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(((StoryView) holder.view),"خطا در افزودن تصویر به گالری",Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                Toast.makeText((StoryView) holder.view, "خطا در دانلود فایل: " + str, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
