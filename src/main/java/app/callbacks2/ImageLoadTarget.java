/*
 * Glide target that passes a loaded image to its BitmapCallback2 owner as a Bitmap. On failure it
 * passes a Persian download-error text to onPathReady instead. Both kinds behave the same.
 */
package app.callbacks2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageLoadTarget extends CustomTarget {
    public final int kind;
    public final BitmapCallback2 owner;

    public ImageLoadTarget(BitmapCallback2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The resource is cast to Bitmap, so the request must load bitmaps or this throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap) resource;
        switch (kind){
            case 0: owner.onImageReady(bitmap); break;
            default: owner.onImageReady(bitmap);
        }
    }

    @Override
    public final void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public final void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A failed load is reported through onPathReady, not onImageReady, so the owner gets text
        // instead of an image.
        switch (kind){
            case 0: owner.onPathReady("خطا در دانلود تصویر"); break;
            default: owner.onPathReady("خطا در دانلود تصویر");
        }
    }
}
