/*
 * Checks shared helpers one by one: the static click filter's two intervals, JSON parsing with its
 * quoted-object rule, image file names, and storing and removing entries in shared preferences.
 */
package com.pridevio.utils;

import com.pridevio.datastore.SharedPrefsUtil;
import com.pridevio.network.json.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void clickUtilsFiltersRepeatsInsideTheInterval() throws InterruptedException {
        // The filter's last click time is static, so one long wait first keeps earlier clicks from
        // making the first call count as fast.
        Thread.sleep(ClickUtils.INTERVAL_LONG);
        assertFalse(ClickUtils.isFastClick());
        assertTrue(ClickUtils.isFastClick());
        // The waits pin both intervals: the default one is over after 1.1 s, yet 1.1 s still falls
        // within INTERVAL_LONG.
        Thread.sleep(1_100);
        assertFalse(ClickUtils.isFastClick());
        Thread.sleep(1_100);
        assertTrue(ClickUtils.isFastClick(ClickUtils.INTERVAL_LONG));
    }

    @Test
    public void jsonAndFileNameRules() {
        Map<String, Object> map = JsonUtils.jsonToMap("{\"scanData\":\"a'b\"}");
        assertEquals("a'b", map.get("scanData"));
        assertEquals(map, JsonUtils.jsonToMap(JsonUtils.objectToJson(map)));
        assertFalse(JsonUtils.isJsonValid("{oops"));
        assertFalse(JsonUtils.isJsonValid(""));
        // an object sent as a quoted string is unwrapped; other strings keep their escapes
        Map<?, ?> order = JsonUtils.jsonToObject("{\"d\":\"{\\\"a\\\":1}\",\"t\":\"say \\\"hi\\\"\\n\"}", Map.class);
        // Numbers in the unwrapped object come back as doubles, hence 1.0.
        assertEquals(1.0, ((Map<?, ?>) order.get("d")).get("a"));
        assertEquals("say \"hi\"\n", order.get("t"));
        assertTrue(FileUtils.createFileName(FileUtils.FILE_TYPE_IMG).matches("IMG_\\d+\\.jpg"));
        // Only the image type gets a name here, made of IMG_, digits and .jpg; a type such as DOC
        // gives null.
        assertNull(FileUtils.createFileName("DOC"));
    }

    @Test
    public void sharedPrefsKeepEntitiesAndRemoveKeys() {
        SharedPrefsUtil.putEntity("list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), SharedPrefsUtil.getEntity("list", null));
        SharedPrefsUtil.putString("shopName", "店");
        // remove takes several keys at once, and it clears plain values and stored entities alike.
        SharedPrefsUtil.remove("shopName", "list");
        assertNull(SharedPrefsUtil.getString("shopName", null));
        assertNull(SharedPrefsUtil.getEntity("list", null));
    }
}
