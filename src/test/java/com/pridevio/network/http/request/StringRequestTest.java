/*
 * Builds a StringRequest from a parameter map and checks that the URL keeps its path and its own
 * query while each map entry joins as a query parameter.
 */
package com.pridevio.network.http.request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {
    @Test
    public void paramsGoIntoTheQuery() throws Exception {
        Map<String, Object> params = Map.of("page", 2, "shop", "一号店 &");
        HttpUrl url = new StringRequest(params).build("http://127.0.0.1/pfs-web/goods.htm?type=a", "tag").url();
        assertEquals("/pfs-web/goods.htm", url.encodedPath());
        // queryParameter decodes values, so the shop value coming back whole shows that its space
        // and ampersand were escaped.
        assertEquals(Arrays.asList("a", "2", "一号店 &"),
                Arrays.asList(url.queryParameter("type"), url.queryParameter("page"), url.queryParameter("shop")));
    }
}
