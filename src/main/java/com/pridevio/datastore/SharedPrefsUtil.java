/*
 * Static wrapper over one private SharedPreferences file named by SHARED_PREFS_KEY: typed getters
 * and setters, plus putEntity and getEntity, which store a Java-serialized object as a Base64
 * string. init must run first, since every other method dereferences the static sharedPrefs and
 * throws NullPointerException while it is unset. Writes use apply, so they update memory at once,
 * reach disk asynchronously and report no result.
 */
package com.pridevio.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据存储
 */
public class SharedPrefsUtil {

    public static final String SHARED_PREFS_KEY = "sharedPrefs";

    /**
     * Set only by init and shared by every other method; a later init call replaces it.
     */
    private static SharedPreferences sharedPrefs;

    private SharedPrefsUtil() {}

    /**
     * Called from Application.onCreate, so every later read and write finds the store.
     */
    public static void init(Context context) {
        sharedPrefs = context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPrefs.getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defaultValue) {
        return sharedPrefs.getLong(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return sharedPrefs.getFloat(key, defaultValue);
    }

    /**
     * object must be Serializable; otherwise writeObject throws NotSerializableException, an
     * IOException, whose trace is printed, and nothing is stored. A null object is written as a
     * null reference, and getEntity later returns null for it.
     */
    public static <T> void putEntity(String key, T object) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64.DEFAULT inserts line breaks in long output, and the matching decode in
            // getEntity accepts them.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            putString(key, objectVal);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * defaultValue is not returned as is: when the key is absent it is decoded and deserialized
     * like a stored value. An empty key or an empty string returns null, and an IOException or
     * ClassNotFoundException prints its trace and returns null. Callers cast the result
     * themselves.
     */
    public static Object getEntity(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) return null;
        Object o = null;
        ObjectInputStream ois = null;
        String objectVal = getString(key, defaultValue);
        if (!TextUtils.isEmpty(objectVal)) {
            byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                ois = new ObjectInputStream(bais);
                // 返回反序列化得到的对象
                o = ois.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != ois) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return o;
    }

    /**
     * All removals go into one editor, so they are applied together; calling with no keys applies
     * an empty edit.
     */
    public static void remove(String... keys) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void clear() {
        // Removes every key in this file, including the "env" value that AppConfigs reads when it
        // loads.
        sharedPrefs.edit().clear().apply();
    }
}
