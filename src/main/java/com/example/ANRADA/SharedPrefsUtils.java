/*
 * Static helpers around one private SharedPreferences file named by PREFS_NAME. put stores a value
 * by its runtime type, get reads one with the getter chosen by the default's type, and remove and
 * clearAll delete keys. Every write goes through EditorCompat.applyOrCommit, which calls
 * Editor.apply when that method can be found and commits otherwise. contains2 and getAll2 read the
 * same file directly.
 */
package com.example.ANRADA;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SharedPrefsUtils {

    public static final String PREFS_NAME = "share_data";

    // Compatible SharedPreferences.Editor.apply
    public static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first loaded; null when apply is absent.
         */
        public static final Method applyMethod = findApplyMethod();

        public static Method findApplyMethod() {
            try {
                Class<Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
                // ignored
            }
            return null;
        }

        /**
         * apply writes to disk in the background, while commit blocks until the write is done. If
         * the reflective call fails, its exception is swallowed and commit runs instead.
         */
        public static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | InvocationTargetException
                    | IllegalAccessException ignored) {
                // ignored
            }
            editor.commit();
        }
    }

    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        Editor editor = sp.edit();

        // Any other non-null object is stored as its toString text. A null value writes nothing,
        // though the empty edit is still applied.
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
        } else if (object != null) {
            editor.putString(key, object.toString());
        }

        EditorCompat.applyOrCommit(editor);

    }

    public static Object get(Context context, String key, Object defaultObject) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The default's class picks the getter; for example, get(ctx, "count", 0) calls getInt and
        // returns an Integer. If the stored value has another type, the getter throws
        // ClassCastException. A null or other-typed default returns null without reading.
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
        }

        return null;
    }

    public static void remove(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);

        Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.applyOrCommit(editor);
    }

    public static void clearAll(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * True whenever the key exists, whatever type is stored under it.
     */
    public static boolean contains2(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll2(Context context) {

        SharedPreferences sp = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
