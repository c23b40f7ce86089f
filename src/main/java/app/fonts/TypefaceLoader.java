/*
 * Loads a Typeface for a font request, first from a 16-entry LRU cache keyed by name, otherwise by
 * fetching the font family from a provider and building a Typeface from its entries. Each result
 * is a FontResult that holds either the Typeface or a status code. The static executor runs at
 * most one worker thread from PriorityThreadFactory, where FontCallable tasks can run loadFont off
 * the caller's thread.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;

import app.graphics.FontFamilyResult;
import app.payload.ActionPayload;
import app.provider.FontProviderHelper;
import app.typeface.TypefaceCreator;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {

    public static final LruCache typefaceCache;

    public static final ThreadPoolExecutor executor;

    public static final Object lock;

    public static final SimpleArrayMap pendingRequests;

    static {
        typefaceCache = new LruCache(16);
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory();

        // Zero core threads, a maximum of one and an unbounded deque: extra tasks queue instead of
        // adding threads, so one worker runs them in order and exits after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 1000 * 10, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), priorityThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        executor = threadPoolExecutor;
        lock = new Object();
        pendingRequests = new SimpleArrayMap();
    }

    public static FontResult loadFont(String defaultName, Context context, ActionPayload payload, int flags) {
        Typeface typeface = (Typeface) typefaceCache.get(defaultName);
        if (typeface != null) {
            return new FontResult(typeface);
        }

        FontFamilyResult fontFamilyResult;
        try {
            fontFamilyResult = FontProviderHelper.fetchFontFamily(context, payload);
        } catch (PackageManager.NameNotFoundException e) {
            // A provider package that cannot be found yields code -1.
            return new FontResult(-1);
        }

        // Status 1 gives -2 and any status other than 0 or 1 stays -3; with status 0 an empty
        // family gives 1, and the first entry with a nonzero code stops the scan with that code if
        // positive or -3 if negative, e.g. entry codes 0, 2, -1 yield 2.
        int statusCode = fontFamilyResult.statusCode;
        int n = -3;
        if (statusCode == 0) {
            FontEntry[] fontsList = (FontEntry[]) fontFamilyResult.fontFamily;
            if (fontsList == null || fontsList.length == 0) {
                n = 1;
            } else {
                int length = fontsList.length;

                n = 0;
                int i = 0;
                while (i < length) {
                    int resultCode = fontsList[i].resultCode;
                    if (resultCode != 0) {
                        if (resultCode < 0) {
                            n = -3;
                        }
                        else {
                            n = resultCode;
                        }
                        break;
                    }
                    ++i;
                }
            }
        } else if (statusCode == 1) {
            n = -2;
        }

        if (n != 0) {
            return new FontResult(n);
        }

        // Only a family whose entries all have code 0 reaches here; a null Typeface is not cached
        // and reports -3.
        Typeface createFromFontInfo = TypefaceCreator.DEFAULT.createFromFontFamily(context, (FontEntry[]) fontFamilyResult.fontFamily, flags);
        if (createFromFontInfo != null) {
            typefaceCache.put(defaultName, createFromFontInfo);
            return new FontResult(createFromFontInfo);
        } else {
            return new FontResult(-3);
        }
    }

}
