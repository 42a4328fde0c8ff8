/*
 * Typed wrapper over one private SharedPreferences file, taken from AppContextHolder's context on
 * every call. put chooses the typed setter from the runtime class of the value and commits
 * synchronously. get chooses the typed getter from the runtime class of the default. Because of
 * this, a key must be read with a default of the same type it was written with.
 */
package com.brarivik.swiferdount.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarivik.swiferdount.util.context.AppContextHolder;

public class PrefsStore {


    /**
     * Types outside the five handled ones, such as Double, are stored as their toString() text. A
     * null object reaches the else branch and throws NullPointerException.
     */
    public static void put(String key, Object object) {

        SharedPreferences sp = AppContextHolder.getAppContext()
                .getSharedPreferences(
                        "thunder_vpn",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }


    public static void remove(String key) {
        SharedPreferences sp = AppContextHolder.getAppContext()
                .getSharedPreferences(
                        "thunder_vpn",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }


    /**
     * The default's class decides which getter runs. Reading a key stored as long with an Integer
     * default makes SharedPreferences throw ClassCastException, which is why callers pass 0l for
     * "localVST". With a default of another type, or null, the default is returned without reading
     * the preferences.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = AppContextHolder.getAppContext()
                .getSharedPreferences(
                        "thunder_vpn",
                        Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return defaultObject;
        }
    }

}
