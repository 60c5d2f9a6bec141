/*
 * Wraps one private SharedPreferences file to read and write booleans, strings and ints by key.
 * Every write calls commit(), which saves to disk on the calling thread before returning. Each
 * getter returns a fixed default when the key is absent.
 */
package com.bellelin.catface.share;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static String prefsName = "name_on_cake_shared_prefs";

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean hasKey(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    //
    // --- booleans
    //
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, so hasKey is the only way to tell an unset flag from a
        // stored false.
        return getPrefs(context).getBoolean(key, false);
    }

    //
    // --- strings
    //

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as ""; getStringOrDefault lets the caller pick another fallback.
        return getPrefs(context).getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    //
    // --- ints
    //

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, the same as a stored zero.
        return getPrefs(context).getInt(key, 0);
    }

    public static String countKey = "count";

    public static void removeKey(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }
}
