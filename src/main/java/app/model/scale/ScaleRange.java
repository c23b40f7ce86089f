/*
 * Parcelable value holding a mode string and a minimum and maximum scale. writeToParcel and the
 * Parcel constructor use the same field order, mode then minScale then maxScale, and CREATOR gives
 * the Parcelable framework its factory.
 */
package app.model.scale;

import a7.j_2;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScaleRange implements Parcelable {
    public static final Creator<ScaleRange> CREATOR = new j_2(21);
    public final String mode;
    public final float minScale;
    public final float maxScale;

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other would
     * swap or shift the values.
     */
    public ScaleRange(Parcel in) {
        mode = in.readString();
        minScale = in.readFloat();
        maxScale = in.readFloat();
    }

    public ScaleRange(String mode, float minScale, float maxScale) {
        this.mode = mode;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override
    public final int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeFloat(minScale);
        dest.writeFloat(maxScale);
    }
}
