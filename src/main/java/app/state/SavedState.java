/*
 * Parcelable view state that carries a Bundle next to the parent's superState, with a CREATOR that
 * rebuilds it from a Parcel.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import savedstate.StateParcel;

public final class SavedState extends StateParcel {

    public static final Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new SavedState(in, loader);
        }

        @Override
        public SavedState createFromParcel(Parcel in) {
            // Without a loader, the Bundle is read with a null class loader.
            return new SavedState(in, null);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };

    public Bundle bundle;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        // Read after the parent constructor to mirror writeToParcel, which writes superState
        // before the bundle; the two orders must match.
        bundle = source.readBundle(loader);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);

        out.writeBundle(bundle);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
