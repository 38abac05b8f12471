/*
 * Reads and writes values in one private preference file and picks the typed accessor from the
 * runtime type: setParam uses the type of the value, and getParam uses the type of the default.
 * Boolean, Integer, Long and Float each use their own accessor. Anything else is stored as its
 * string form and read back as a string. setObject stores any object as Gson JSON text, which
 * getParam can only return as that string.
 */
package com.example.newksbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences 存取，按默认值的类型读写
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Example: a Double 1.5 or a null value reaches this branch and is stored as the text
            // 1.5 or null, so reading it back needs a String default.
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk asynchronously, but the in-memory value is visible to the next read
        // at once.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A default of another type, such as Double, fails the String cast here. A null default
        // returns null when the key is absent. Reading a key that was stored with a different type
        // also throws.
        return sp.getString(key, (String) defaultObject);
    }

    /**
     * 对象以json保存
     */
    public static void setObject(Context context, String key, Object object) {
        sp(context).edit().putString(key, new Gson().toJson(object)).apply();
    }
}
