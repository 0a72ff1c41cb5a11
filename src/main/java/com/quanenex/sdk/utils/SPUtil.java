/*
 * Thin helpers over one private SharedPreferences file named "SLGame", so every key read or
 * written here shares that single store.
 */
package com.quanenex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    public static SharedPreferences.Editor getPreferenceEdit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SLGame", Context.MODE_PRIVATE);
        return preferences.edit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("SLGame", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * apply() queues the disk write asynchronously, while the in-memory value is visible to
     * getString at once.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferenceEdit(context);
        editor.putString(key, value);
        editor.apply();
    }

}
