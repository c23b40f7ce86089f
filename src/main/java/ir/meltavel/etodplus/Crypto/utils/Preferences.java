/*
 * Wraps one private SharedPreferences file in static helpers that all go through mPreferences.
 * init must run with a Context before any other call, since mPreferences stays null until then.
 * Each write opens its own editor and commits synchronously on the calling thread.
 */
package ir.meltavel.etodplus.Crypto.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{


    public static final String SHARED_PREFERENCES = "SHARED_PREFERENCES";
    public static SharedPreferences mPreferences;
    public static String MESSAGE = "";

    public static void init(Context context)
    {
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key)
    {
        return mPreferences.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean _default)
    {
        return mPreferences.getBoolean(key, _default);
    }

    public static void putBoolean(String key, boolean value)
    {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public static void putString(String key, String value)
    {
        mPreferences.edit().putString(key, value).commit();
    }

    public static void putInteger(String key, Integer value)
    {
        // The Integer is unboxed for putInt, so passing null throws NullPointerException before
        // anything is written.
        mPreferences.edit().putInt(key, value).commit();
    }

    public static void clear()
    {
        mPreferences.edit().clear().commit();
    }

    public static void remove(String Key)
    {
        mPreferences.edit().remove(Key).commit();
    }

    public static String getString(String key)
    {
        // A missing key reads as null here, while getBoolean gives false and getInteger gives 0.
        return mPreferences.getString(key, null);
    }

    public static int getInteger(String key)
    {
        return mPreferences.getInt(key, 0);
    }

}
