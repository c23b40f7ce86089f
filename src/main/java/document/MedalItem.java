package document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * A document the user picked (a content Uri), read through the context's ContentResolver.
 */
public final class MedalItem {
    public final Context context;
    public final Uri uri;

    public MedalItem(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The name the document's provider shows for it, or null when it reports none. */
    public String getDisplayName() {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
