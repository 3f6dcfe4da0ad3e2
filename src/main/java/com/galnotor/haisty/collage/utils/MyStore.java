/*
 * Stores and reads two boolean flags, named by KEY_HELP_FRAME and KEY_HELP_COLLAGE, in one private
 * SharedPreferences file. Each call reopens that file into the static field, so no setup call is
 * needed.
 */
package com.galnotor.haisty.collage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyStore {
    public static String KEY_HELP_FRAME = "help_frame";
    public static String KEY_HELP_COLLAGE = "help_collage";
    private static SharedPreferences sharedPreference;
    private static String mySharedPreferenceKey = "SharedPreferenceKeyHair";

    /**
     * For either known key, value must be a Boolean or the cast throws ClassCastException; any
     * other key writes nothing but still commits.
     */
    public static void set(Context mContext, String key, Object value) {
        sharedPreference = mContext.getSharedPreferences(mySharedPreferenceKey,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        if (key.equalsIgnoreCase(KEY_HELP_FRAME))
            editor.putBoolean(key, (Boolean) value);
        else if (key.equalsIgnoreCase(KEY_HELP_COLLAGE))
            editor.putBoolean(key, (Boolean) value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Returns a Boolean that is false until set, or null for an unknown key, so callers that unbox
     * must pass a known key.
     */
    public static Object get(Context mContext, String key) {
        sharedPreference = mContext.getSharedPreferences(mySharedPreferenceKey,
                Context.MODE_PRIVATE);
        if (key.equalsIgnoreCase(KEY_HELP_FRAME))
            return sharedPreference.getBoolean(KEY_HELP_FRAME, false);
        else if (key.equalsIgnoreCase(KEY_HELP_COLLAGE))
            return sharedPreference.getBoolean(KEY_HELP_COLLAGE, false);
        else
            return null;

    }
}
