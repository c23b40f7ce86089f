package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check shared by the recorders and the live screens: 0 (PERMISSION_GRANTED) when the
 * app holds the permission, -1 otherwise.
 */
public final class ColorPalette {

    private ColorPalette() {
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
