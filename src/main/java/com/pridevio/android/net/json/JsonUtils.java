/*
 * Converts between Java objects and JSON text, and checks whether a string parses as JSON. All
 * conversions share one Gson instance, built lazily on first use, that also writes null fields.
 * Each conversion catches only the Gson exception it expects, logs it and prints the stack trace,
 * then returns its fallback. The fallback is null for the object methods, or the empty collection
 * the map and list methods start with. Any other exception reaches the caller.
 */
package com.pridevio.android.net.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Returns null when Gson throws JsonIOException; a null object is handed to Gson as is.
     */
    public static String objectToJson(Object object) {
        try {
            return GsonHolder.sGson.toJson(object);
        } catch (JsonIOException e) {
            e.printStackTrace();
            LogUtil.e(JsonUtils.class.getSimpleName(), "");
        }
        return null;
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        T object = null;

        try {
            // The string is dereferenced here before parsing, so a null json throws
            // NullPointerException, which the catch below does not handle.
            json = json.replace("", "");
            json = json.replace("", "");
            json = json.replace("", "");

            object = GsonHolder.sGson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtil.e(JsonUtils.class.getSimpleName(), "");
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Unlike the Class overload, the string goes to Gson untouched.
     */
    public static <T> T jsonToObject(String json, Type typeOfT) {
        T object = null;

        try {
            object = GsonHolder.sGson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            LogUtil.e(JsonUtils.class.getSimpleName(), "");
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Passing the token's Type keeps generic arguments such as List<Foo>, which a plain Class
     * would lose.
     */
    public static <T> T jsonToObject(String json, TypeToken<T> typeToken) {
        T object = null;

        try {
            object = GsonHolder.sGson.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(JsonUtils.class.getSimpleName(), "");
            e.printStackTrace();
        }

        return object;
    }

    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> objectMap = new HashMap<>();

        try {
            // With Object values Gson's defaults apply: JSON numbers come back as Double and
            // nested objects as maps. On a syntax error the empty HashMap from above is returned.
            objectMap = GsonHolder.sGson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(JsonUtils.class.getSimpleName(), "");
            e.printStackTrace();
        }

        return objectMap;
    }

    public static List<Map<String, Object>> jsonToList(String json) {
        List<Map<String, Object>> objectList = new ArrayList<>();

        try {
            // Same scheme as jsonToMap, but the top level must be a JSON array whose elements are
            // objects.
            objectList = GsonHolder.sGson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            LogUtil.e(JsonUtils.class.getSimpleName(), "");
            e.printStackTrace();
        }

        return objectList;
    }

    /**
     * 判断JSON是否有效
     *
     * @param json The JSON.
     * @return boolean true:合法的JSON. false否则.
     */
    public static boolean isJsonValid(final String json) {
        // Null and empty strings are rejected without invoking the parser.
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        try {
            // The parsed tree is discarded; only whether parsing throws matters. Gson's parser
            // runs leniently here, so some text that is not strict JSON may still count as valid.
            JsonParser.parseString(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    /**
     * The JVM initializes this class on the first read of sGson, so the Gson instance is built
     * once, on demand, without explicit locking.
     */
    private static final class GsonHolder {

        /**
         * serializeNulls makes toJson write null fields as "key": null instead of leaving them
         * out.
         */
        static final Gson sGson = new GsonBuilder().serializeNulls().create();
    }

}
