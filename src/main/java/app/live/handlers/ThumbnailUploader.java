package app.live.handlers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Base64;

import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;

import app.callbacks2.CallbackDispatcher;
import app.etod.socket.SocketManager;

import ir.meltavel.etodplus.rtmplive.view.PlayActivity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a small JPEG thumbnail of the camera feed to the server, throttled through
 * lastThumbnailTime on the activity.
 */
public final class ThumbnailUploader implements FrameProcessor {

    public final PlayActivity activity;

    public ThumbnailUploader(PlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void process(Frame frame) {
        Bitmap bitmap;
        // Upload at most one thumbnail every 15 seconds
        if (System.currentTimeMillis() - this.activity.lastThumbnailTime < 15000) {
            return;
        }
        // The timestamp is set before any conversion. A skipped or failed frame therefore still
        // starts a new 15-second wait.
        this.activity.lastThumbnailTime = System.currentTimeMillis();
        try {
            byte[] bytes;
            if (frame.getDataClass() == byte[].class) {
                bytes = (byte[]) frame.getData();
            } else if (frame.getDataClass() == Image.class) {
                // For Image frames only the first plane is copied. The YUV_420_888 path below
                // rereads the whole Image, so these bytes only pass the null check there.
                ByteBuffer planeBuffer = ((Image) frame.getData()).getPlanes()[0].getBuffer();
                bytes = new byte[planeBuffer.capacity()];
                planeBuffer.get(bytes);
            } else {
                bytes = null;
            }
            if (bytes == null) {
                return;
            }
            // YUV_420_888 data is an Image, converted to RGB with RenderScript into a bitmap the
            // size of the image.
            if (frame.getFormat() == ImageFormat.YUV_420_888) {
                Image image = (Image) frame.getData();
                final ByteBuffer buffer = PlayActivity.imageToBuffer(this.activity, image);
                bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
                RenderScript create = RenderScript.create(this.activity);
                Allocation createFromBitmap = Allocation.createFromBitmap(create, bitmap);
                Allocation createSized = Allocation.createSized(create, Element.U8(create), buffer.array().length);
                createSized.copyFrom(buffer.array());
                ScriptIntrinsicYuvToRGB create2 = ScriptIntrinsicYuvToRGB.create(create, Element.U8_4(create));
                create2.setInput(createSized);
                create2.forEach(createFromBitmap);
                createFromBitmap.copyTo(bitmap);
                create2.destroy();
                createSized.destroy();
                createFromBitmap.destroy();
                create.destroy();
            } else if (frame.getFormat() == ImageFormat.NV21) {
                // NV21 goes through a JPEG at full quality to obtain a Bitmap.
                YuvImage yuvImage = new YuvImage(bytes, frame.getFormat(), frame.getSize().getWidth(), frame.getSize().getHeight(), null);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(new Rect(0, 0, frame.getSize().getWidth(), frame.getSize().getHeight()), 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            } else if (frame.getFormat() == 4) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                bitmap = null;
            }
            if (bitmap == null) {
                return;
            }
            // f equals 200 * height / width. For a 640x480 frame that is 150, so the rotated
            // 480x640 bitmap is scaled to 150x200 and keeps its aspect ratio.
            float f = 200.0f / ((float) bitmap.getWidth() / bitmap.getHeight());
            // Width and height are swapped so the frame fits after a quarter turn
            // counter-clockwise.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), bitmap.getConfig());
            Canvas canvas = new Canvas(createBitmap);
            canvas.rotate(-90.0f, (float) (bitmap.getWidth() / 2), (float) (bitmap.getHeight() / 2));
            // Integer offsets, for example (480 - 640) / 2 = -80 for a 640x480 frame.
            canvas.drawBitmap(bitmap, (float) ((bitmap.getHeight() - bitmap.getWidth()) / 2), (float) ((bitmap.getHeight() - bitmap.getWidth()) / 2), null);
            Bitmap createScaledBitmap = Bitmap.createScaledBitmap(createBitmap, (int) f, (int) 200.0f, true);
            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
            // JPEG quality 35 keeps the Base64 string sent over the socket small.
            createScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 35, byteArrayOutputStream2);
            String str = Base64.encodeToString(byteArrayOutputStream2.toByteArray(), Base64.DEFAULT);
            Activity activity2 = (Activity) this.activity.getContext();
            String NOT_HAND_SHAKED = SocketManager.NOT_HAND_SHAKED;
            JSONObject jSONObject = new JSONObject();
            try {
                // Keys are sent exactly as spelled here.
                jSONObject.put("Chanelid", this.activity.channelId);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            try {
                jSONObject.put("Image", str);
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
            try {
                // Send errors are swallowed. The reply is routed with dispatcher code 23.
                SocketManager.sendRequest(15, activity2, new CallbackDispatcher(this, 23), "App", "LiveUserThumb", jSONObject);
            } catch (Exception ignored) {}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
