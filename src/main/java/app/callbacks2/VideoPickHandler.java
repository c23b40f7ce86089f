/*
 * Routes the VirtualClass screen's picker, camera and camera-permission results to that screen's
 * handlers. Decoded images go to MediaUtils.showCropDialog with a ClassRoomListener: kind 10 for a
 * direct image pick and kind 11 for an image chosen as a file. Videos and audio are copied to
 * local files with copyUriToFile, then passed to handleVideo or handleAudio. Any other file goes
 * to handleFile. A denied permission opens a confirm dialog whose answer goes to ClassRoomListener
 * kind 14.
 */
package app.callbacks2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import dialogs.DialogUtils;
import androidx.documentfile.provider.DocumentFile;
import app.media.MediaUtils;
import app.permission.PermissionCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import ir.meltavel.etodplus.VirtualClass;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/** Handles results from media selection and the camera permission check.
 * <p>Result handling by kind:
 * <ol start="0">
 *   <li>A picked image {@link Uri} - decodes the bitmap and processes it.</li>
 *   <li>A camera result - hands the captured video to the class.</li>
 *   <li>Any other kind - a picked file, handled by its MIME type as video,
 *       audio, image or generic file.</li>
 * </ol>
 * The permission result starts the class when granted, otherwise shows a
 * dialog asking whether to leave the class.
 * </p>
 */
public final class VideoPickHandler implements
        ActivityResultCallback,
        PermissionCallback {
    /**
     * Kind 0 expects a Uri and other kinds an ActivityResult. The caller must match the kind to the object it
     * passes to onActivityResult.
     */
    public final int kind;
    public final VirtualClass virtualClass;

    public VideoPickHandler(VirtualClass virtualClass, int i) {
        this.kind = i;
        this.virtualClass = virtualClass;
    }

    @Override
    public final void onActivityResult(Object obj) {
        int i = this.kind;
        VirtualClass virtualClass = this.virtualClass;
        InputStream stream;
        Bitmap bitmap;
        Intent data;
        Uri uri;
        switch (i){
        case 0:
            {
            Uri uri2 = (Uri) obj;
            VirtualClass instance = VirtualClass.currentInstance;

            // A null Uri, as when the picker is cancelled, does nothing.
            if (uri2 != null) {
                try {
                    stream = virtualClass.getContentResolver().openInputStream(uri2);
                    // A null stream also ends the pick silently.
                    if (stream != null) {
                        bitmap = BitmapFactory.decodeStream(stream);

                        stream.close();
                        // decodeStream returns null for data it cannot read as an image, and that
                        // case only shows a toast. Duration 0 is Toast.LENGTH_SHORT.
                        if (bitmap != null) {
                            ClassRoomListener listener = new ClassRoomListener(virtualClass, 10);
                            MediaUtils.showCropDialog(virtualClass, bitmap, listener, 0, 0);
                        } else {
                            Toast.makeText(virtualClass, "خطا در خواندن تصویر", 0).show();
                        }
                    }
                } catch (Exception unused3) {
                // Any failure while opening or decoding shows a selection error instead of
                // crashing.
                Toast.makeText(virtualClass, "خطا در انتخاب تصویر", 0).show();
                }
            }
            break;
            }
        case 1:
            {
            ActivityResult result = (ActivityResult) obj;
            VirtualClass instance = VirtualClass.currentInstance;

            // Proceeds only when the result code is -1 and the data carries a Uri; otherwise returns without
            // notice.
            if (result.getResultCode() == -1 && (data = result.getData()) != null && (uri = data.getData()) != null) {
                String path = virtualClass.copyUriToFile( uri, "captured_video", ".mp4");
                // copyUriToFile returns null when the copy fails, and then the capture is dropped
                // without notice.
                if (path != null) {
                    virtualClass.handleVideo( path, (String) null);
                    return;
                }
            }
            return;
            }
        default:
            {
            ActivityResult result2 = (ActivityResult) obj;
            VirtualClass instance = VirtualClass.currentInstance;
            // Same RESULT_OK check as the camera case; a cancel or missing data does nothing.
            if (result2.getResultCode() == -1 && (data = result2.getData()) != null) {
                Uri data2 = data.getData();
                if (data2 != null) {
                    // Masking with 3 keeps only the read (1) and write (2) grant bits from the
                    // intent flags, which takePersistableUriPermission accepts.
                    int flags = data.getFlags() & 3;
                    try {
                        // Persisting can throw for a Uri that does not offer persistable grants.
                        // The error is ignored so the file is still handled while the current
                        // grant lasts.
                        virtualClass.getContentResolver().takePersistableUriPermission( data2, flags);
                    } catch (Exception unused4) {
                    }
                    try {
                        // The routing depends on the MIME type, and a null type goes to
                        // handleFile.
                        String type = virtualClass.getContentResolver().getType( data2);
                        if (type != null && type.startsWith("video/")) {
                            String videoPath = virtualClass.copyUriToFile( data2, "picked_video", ".mp4");
                            if (videoPath != null) {
                                virtualClass.handleVideo(videoPath, (String) null);
                            }
                        } else if (type != null && type.startsWith("audio/")) {
                            DocumentFile document = DocumentFile.fromSingleUri( virtualClass, data2);
                            String fileName = document.getName() != null ? document.getName() : "picked_audio";
                            // 46 is the code of '.', so the extension is kept. For example,
                            // "song.ogg" has its last dot at 4 and gives ".ogg". A name with no
                            // dot, such as the fallback "picked_audio", gives ".mp3".
                            int lastIndexOf = fileName.lastIndexOf( 46);
                            String audioPath = virtualClass.copyUriToFile( data2, "picked_audio", lastIndexOf >= 0 ? fileName.substring(lastIndexOf) : ".mp3");
                            if (audioPath != null) {
                                virtualClass.handleAudio(new File(audioPath), (String) null);
                            } else {
                                Toast.makeText(virtualClass, "خطا در انتخاب فایل صوتی", 0).show();
                            }
                        } else if (type == null || !type.startsWith("image/")) {
                            virtualClass.handleFile( data2);
                        } else {
                            InputStream imageStream =  virtualClass.getContentResolver().openInputStream( data2);
                            if (imageStream != null) {
                                Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);
                                imageStream.close();
                                if (imageBitmap != null) {
                                    ClassRoomListener imageListener = new ClassRoomListener(virtualClass, 11);

                                    MediaUtils.showCropDialog(virtualClass, imageBitmap, imageListener, 0, 0);
                                    return;
                                }
                            }
                            // An image stream that is null, or bytes that fail to decode, fall
                            // back to being sent as a file.
                            virtualClass.handleFile( data2);
                        }
                    } catch (Exception unused5) {
                        // Any exception while routing also falls back to handleFile, so the pick
                        // is not lost.
                        virtualClass.handleFile( data2);
                    }
                }
            }
            return;
            }
        }
    }


    @Override
    public final void onPermissionResult(boolean z, ArrayList arrayList) {
        VirtualClass instance = VirtualClass.currentInstance;
        // Granted camera access starts the class immediately.
        if ( z) {
            this.virtualClass.startClass();
            return;
        }

        // On denial, the user is asked whether to leave, and ClassRoomListener kind 14 receives
        // the answer. A failure to show the dialog is swallowed.
        ClassRoomListener listener = new ClassRoomListener(virtualClass, 14);
        try {
            DialogUtils.showConfirmDialog(virtualClass, "مجوز دوربین", "جهت شروع کلاس دسترسی به دوربین الزامی است\nجهت خروج از کلاس تمایل دارید؟", listener);
        } catch (Exception unused) {
        }
    }
}
