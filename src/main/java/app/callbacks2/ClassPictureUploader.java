/*
 * Receives the outcome of a VirtualClass camera capture written to file. On success it turns the
 * saved image into a 300x300 JPEG thumbnail at quality 50 and sends it Base64-encoded, with the
 * class id, as a SendVClassPicture request. It then deletes the file and posts
 * CameraPreviewUpdater kind 0 to the UI thread. On error it posts kind 1, which adds an error
 * toast before hiding the preview.
 */
package app.callbacks2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import app.camera.ImageCaptureCallback;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.VirtualClass;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClassPictureUploader implements ImageCaptureCallback {
    public final File file;
    public final VirtualClass virtualClass;
    public  ClassPictureUploader(VirtualClass virtualClass, File file) {
        this.virtualClass = virtualClass;
        this.file = file;
    }
    @Override
    public final void onError() {
        virtualClass.runOnUiThread(new CameraPreviewUpdater(this,1));
    }

    @Override
    public final void onImageSaved() {
        File file = this.file;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        VirtualClass virtualClass = this.virtualClass;
        // If the file cannot be decoded, no request is sent, but the file is still deleted and the
        // preview still hidden.
        if(bitmap != null) {
            // Scale to 300px width on a white 300x300 canvas and send as JPEG
            Bitmap bitmap1 = Bitmap.createBitmap((int) 300f, (int) 300.0f, Bitmap.Config.ARGB_8888);
            float width = bitmap.getWidth();
            // The image is scaled to 300 px wide and centred vertically. A 600x800 photo gives f
            // 0.5 and height 400, so the target rect runs from -50 to 350 and 50 px are cut from
            // top and bottom. A 600x300 photo gives height 150 and a rect from 75 to 225, leaving
            // white bands above and below.
            float f = 300.0f / width;
            float height = bitmap.getHeight() * f;
            Canvas canvas = new Canvas(bitmap1);
            // -1 is opaque white, the colour left in any band that the scaled image does not
            // cover.
            canvas.drawColor(-1);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, -((height - 300.0f) / 2.0f), 300.0f, (height + 300.0f) / 2.0f), null);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            String image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
            JSONObject jSONObject1 = new JSONObject();
            String id = virtualClass.classId;
            // Each key is caught separately, so a failure on Class_id does not stop Picture from
            // being added.
            try {
                jSONObject1.put("Class_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jSONObject1.put("Picture", image);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            SocketManager.sendRequest(15, virtualClass, null, "App", "SendVClassPicture", jSONObject1);
        }
        file.delete();
        virtualClass.runOnUiThread(new CameraPreviewUpdater(this,0));
    }
}
