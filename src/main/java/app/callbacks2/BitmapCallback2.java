/*
 * Callback for an image result, delivered either as a decoded Bitmap or as a file path.
 */
package app.callbacks2;

import android.graphics.Bitmap;

public interface BitmapCallback2 {
    void onImageReady(Bitmap bitmap);

    void onPathReady(String imagePath);
}
