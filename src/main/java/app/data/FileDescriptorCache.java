/*
 * Bundles a ParcelFileDescriptor, a size and an untyped ArrayMap of entries, with no methods.
 */
package app.data;

import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;

public final class FileDescriptorCache {
    public final ArrayMap entries = new ArrayMap();
    public ParcelFileDescriptor descriptor;
    public long size;
}
