/*
 * Wraps one font-load request as a Callable so it can be run on an executor: call hands the stored
 * name, context, request and style to TypefaceLoader.loadFont through loadTypeface. Mode 0 lets
 * any exception from the load reach the caller, while any other mode catches every Throwable and
 * returns a FontResult with code -3.
 */
package app.fonts;

import android.content.Context;

import app.payload.ActionPayload;

import java.util.concurrent.Callable;

public final class FontCallable implements Callable {

    public final int mode;

    public final int style;

    /**
     * Also the key TypefaceLoader caches under, so requests that share a name share one cached
     * Typeface.
     */
    public final String name;

    public final Context context;

    public final ActionPayload request;

    public FontCallable(String name, Context context, ActionPayload request, int style, int mode) {
        this.mode = mode;
        this.name = name;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return this.loadTypeface();
            default:
                return this.loadTypeface();
        }
    }

    public final FontResult loadTypeface() {
        switch (mode) {
            case 0:
                return TypefaceLoader.loadFont(name, context, request, style);
            default:
                FontResult typeface;
                try {
                    typeface = TypefaceLoader.loadFont(name, context, request, style);
                } catch (Throwable th) {
                    typeface = new FontResult(-3);
                }
                return typeface;
        }
    }

}
