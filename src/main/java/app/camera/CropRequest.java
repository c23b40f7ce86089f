package app.camera;

/**
 * A crop asked for by a screen: the cropped image goes to callback (an app.callbacks2.BitmapCallback),
 * see ActionClickListener3 type 5.
 */
public final class CropRequest {
    public final Object callback;

    public CropRequest(Object callback) {
        this.callback = callback;
    }
}
