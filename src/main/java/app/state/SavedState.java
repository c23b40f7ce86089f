package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.i3_2;

import savedstate.StateParcel;

public final class SavedState extends StateParcel {

    public static final Creator<SavedState> CREATOR = new i3_2(13);

    public Bundle bundle;

    public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        bundle = source.readBundle(loader);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The write order must mirror the Parcel constructor: the parent's state first, then the
        // bundle. Changing one side alone breaks restoring.
        out.writeParcelable(superState, flags);

        out.writeBundle(bundle);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
