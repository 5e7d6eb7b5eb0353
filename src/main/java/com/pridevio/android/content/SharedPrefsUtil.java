package com.pridevio.android.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.pridevio.android.app.BaseApplication;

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

    private final SharedPreferences sharedPrefs;

    /**
     * This reads the application instance, so the first getInstance call must come after
     * BaseApplication.onCreate.
     */
    private SharedPrefsUtil() {
        sharedPrefs = BaseApplication.getApplication().getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
    }

    public static SharedPrefsUtil getInstance() {
        return SharedPrefsHolder.sInstance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        // apply writes to disk in the background. Reads in this process see the new value at once.
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defaultValue) {
        return sharedPrefs.getInt(key, defaultValue);
    }

    public void putLong(String key, int value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPrefs.getLong(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public float getFloat(String key, float defaultValue) {
        return sharedPrefs.getFloat(key, defaultValue);
    }

    /**
     * The object must be serializable. On an IOException the error is printed and nothing is
     * stored. The value is saved as Base64 text of its Java serialization.
     */
    public <T> void putEntity(String key, T object) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos;
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Encode here and decode in getEntity both use Base64.DEFAULT. Changing the flags on
            // one side needs the same change on the other.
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
     * Returns null for an empty key, an empty or missing value, or a failed read. defaultValue is
     * Base64 text, not an object. Stored data written before a class changed may fail to read and
     * give null.
     */
    public Object getEntity(String key, String defaultValue) {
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
     * All keys are removed in one edit and applied once. With no keys, nothing changes.
     */
    public void remove(String... keys) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void clear() {
        // Removes every key in this preferences file, including the account and privacy agreement.
        sharedPrefs.edit().clear().apply();
    }

    /**
     * The holder class is loaded only on the first getInstance call. Class initialisation makes
     * the creation thread safe.
     */
    private static class SharedPrefsHolder {
        private static final SharedPrefsUtil sInstance = new SharedPrefsUtil();
    }
}
