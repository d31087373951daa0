/*
 * Static helpers that read or write one typed value in a named, private SharedPreferences file.
 * Every call takes the context, file name and key, and no state is kept between calls. Each writer
 * opens an editor, applies a single change and commits it before returning. Callers such as
 * LocalCache choose the file and the keys.
 */
package com.alratra.lhmall.getuiapi.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Each call reopens the named file in MODE_PRIVATE. Getters throw ClassCastException if
 * the key holds a different type.
 */
public class SharedPreferManager {
    public static String get(Context ctx, String name, String key, String defVal) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns defVal when the key is absent from the file.
        return state.getString(key, defVal);
    }

    public static Map<String, ?> getAll(Context ctx, String name) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The returned map must not be modified, because changes to it are not written back to the
        // file.
        return state.getAll();
    }

    public static boolean getBoolean(Context ctx, String name, String key, boolean defVal) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return state.getBoolean(key, defVal);
    }

    public static long getLong(Context ctx, String name, String key, long defVal) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return state.getLong(key, defVal);
    }

    public static int getInt(Context ctx, String name, String key, int defVal) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return state.getInt(key, defVal);
    }

    public static float getFloat(Context ctx, String name, String key, float defVal) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        return state.getFloat(key, defVal);
    }

    public static void put(Context ctx, String name, String key, String value) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        // Passing a null value removes the key, so a later get returns its default.
        edit.putString(key, value);
        // commit writes to disk before it returns. Its boolean success result is not passed on to
        // the caller.
        edit.commit();
    }

    public static void putInt(Context ctx, String name, String key, int value) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putLong(Context ctx, String name, String key, long value) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static void putBoolean(Context ctx, String name, String key, boolean value) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void putFloat(Context ctx, String name, String key, float value) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    public static void clear(Context ctx, String name) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        // On commit, clear takes effect before any puts made in the same editor, so the whole
        // named file is emptied.
        edit.clear();
        edit.commit();
    }

    public static void clearFieldValue(Context ctx, String name, String key) {
        SharedPreferences state = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = state.edit();
        // Removes only this key and leaves the file's other keys untouched. A missing key changes
        // nothing.
        edit.remove(key);
        edit.commit();
    }
}
