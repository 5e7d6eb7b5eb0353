/*
 * Converts between Java objects and JSON text through one shared Gson instance that writes null
 * fields instead of dropping them. Each parsing method catches Gson's syntax errors, logs them and
 * returns a fallback. The object methods fall back to null, and the map and list methods to the
 * empty collection built before parsing. Only the Class-based jsonToObject first rewrites the
 * parsed tree, so that string values holding a JSON object are read as nested objects.
 */
package com.pridevio.network.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pridevio.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON数据转换工具类
 *   1、Object转换JSON字符串（类对象的属性成员值为NULL时会被保留）;
 *   2、JSON字符串转Object;
 */
public final class JsonUtils {

    private static final String TAG = "JsonUtils";

    private JsonUtils() {
    }

    /**
     * 直接使用Gson实例而不是每次都创建新实例
     */
    private static final class GsonHolder {
        /**
         * The holder class is initialised on first use of sGson, so the Gson instance is created
         * lazily and only once, and JVM class initialisation makes that thread-safe.
         */
        static final Gson sGson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * 将任意对象转换为JSON字符串
     * @param object 对象
     * @return JSON字符串
     */
    public static String objectToJson(Object object) {
        // Only JsonIOException is caught here; when it occurs the method logs it and returns null.
        String str = null;
        try {
            str = GsonHolder.sGson.toJson(object);
        } catch (JsonIOException e) {
            e.printStackTrace();
            LogUtil.e(TAG,"JSON转换异常！！！");
        }
        return str;
    }

    /**
     * JSON字符串转换为指定类对象的实例
     * @param json JSON字符串
     * @param classOfT 对象的类型
     * @return 对象的实例
     */
    public static <T> T jsonToObject(String json, Class<T> classOfT) {
        T obj = null;
        try {
            // Unwraps objects sent as quoted strings, so {"d":"{\"a\":1}"} becomes {"d":{"a":1}};
            // other string values keep their escapes. A null json throws NullPointerException here.
            obj = GsonHolder.sGson.fromJson(unwrapQuotedObjects(JsonParser.parseString(json)), classOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG,"JSON解析异常！！！");
            e.printStackTrace();
        }
        return obj;
    }
    /**
     * Replaces each string value that holds a JSON object with that object.
     */
    private static JsonElement unwrapQuotedObjects(JsonElement element) {
        // Objects and arrays are rewritten in place: each child is replaced by its unwrapped form,
        // so the tree passed in is changed as well as returned.
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(unwrapQuotedObjects(entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, unwrapQuotedObjects(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsString().startsWith("{")) {
            try {
                return unwrapQuotedObjects(JsonParser.parseString(element.getAsString()));
            } catch (JsonParseException e) {
                return element;
            }
        }
        return element;
    }

    public static <T> T jsonToObject(String json, Type classOfT) {
        T obj = null;
        try {
            // Unlike the Class overload, this one parses the text as it is, so objects sent as
            // quoted strings stay strings.
            obj = GsonHolder.sGson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG,"JSON解析异常！！！");
            e.printStackTrace();
        }
        return obj;
    }
    public static <T> T jsonToObject(String json, TypeToken<T> typeToken) {
        T obj = null;
        try {
            // typeToken.getType() keeps generic arguments such as List<User>; the fallback on a
            // syntax error is null, as in the other overloads.
            obj = GsonHolder.sGson.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG,"JSON解析异常！！！");
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 解析Map合集
     * @param json JSON字符串
     * @return Map
     */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            // The anonymous TypeToken subclass keeps the generic Map<String, Object> type. With
            // default Gson settings, numbers inside come back as Double, so 5 becomes 5.0.
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            // On a syntax error this assignment never happens, and the empty map created above is
            // returned.
            map = GsonHolder.sGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG,"JSON解析异常！！！");
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 解析List合集
     * @param json JSON字符串
     * @return List
     */
    public static List<Map<String, Object>> jsonToList(String json) {
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            Type type = new TypeToken<List<Map<String, Object>>>() {}.getType();
            // A top-level array of objects is expected here; a top-level object raises a syntax
            // error, and the empty list is returned.
            list = GsonHolder.sGson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.e(TAG,"JSON解析异常！！！");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 检查JSON字符串是否有效
     * @param json JSON字符串
     * @return true表示JSON有效,false表示无效
     */
    public static boolean isJsonValid(String json) {
        // TextUtils.isEmpty covers both null and "", so neither reaches the parser.
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // The parsed tree is discarded; only whether parsing throws matters.
            JsonParser.parseString(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }
}
