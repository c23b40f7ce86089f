/*
 * Glide target that delivers a loaded image to one of two destinations chosen by mode. Mode 0
 * treats the target as an ImageView showing a Drawable. Any other mode treats it as a
 * JsonImageMarker receiving a Bitmap.
 */
package app.callbacks2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import ir.meltavel.etodplus.R;

import map.overlay.JsonImageMarker;

public final class ImageTarget extends CustomTarget {
    public final int mode;
    public final Object target;

    @Override // com.bumptech.glide.request.target.Target
    public final void onLoadCleared(Drawable drawable) {
        switch (mode) {
            case 0:
                ((ImageView) target).setImageResource(R.drawable.error_image);
                return;
            default:
                return;
        }
    }

    @Override // com.bumptech.glide.request.target.Target
    public final void onResourceReady(Object obj, Transition transition) {
        Object obj2 = this.target;
        switch (mode) {
            case 0:
                ((ImageView) obj2).setImageDrawable((Drawable) obj);
                return;
            default:
                JsonImageMarker jsonImageMarker = (JsonImageMarker) obj2;
                jsonImageMarker.image = (Bitmap) obj;
                // After storing the bitmap, the map view is asked to redraw; postInvalidate may be
                // called from a thread other than the UI thread.
                jsonImageMarker.mapView.postInvalidate();
                return;
        }
    }

    public ImageTarget(Object obj, int i) {
        super();
        this.mode = i;
        this.target = obj;
    }
}
