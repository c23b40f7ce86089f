/*
 * Lets a listener learn when a bitmap is ready or cleared.
 */
package app.callbacks2;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapReady(Bitmap bitmap);
    public void onBitmapCleared();
}
