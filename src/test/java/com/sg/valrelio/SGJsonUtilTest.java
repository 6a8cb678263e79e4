/*
 * Pins SGJsonUtil's getters, creators, putters and stringifiers, mostly their fallbacks: a getter
 * returns the caller's default for a null container, a missing key, an index past the end or a
 * value it can't convert, bad text gives null, and putters skip a null target or a NaN value.
 */
package com.sg.valrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGJsonUtilTest {

    @Test
    public void gettersGiveTheDefaultOnNullMissingBadIndexOrWrongType() {
        // The fixture mixes a fractional number, a non-numeric string, a numeric string and a
        // one-object array, so each getter meets values it can and can't convert.
        JSONObject object = SGJsonUtil.createJSONObject("{\"n\":3.9,\"s\":\"x\",\"d\":\"1.5\",\"a\":[{\"k\":1}]}");
        JSONObject fallback = new JSONObject();
        JSONArray none = new JSONArray();
        assertEquals(7, SGJsonUtil.getJSONObjectInt(null, "n", 7));
        assertSame(fallback, SGJsonUtil.getJSONArrayObject(null, 0, fallback));
        assertEquals("def", SGJsonUtil.getJSONObjectString(object, "missing", "def"));
        assertEquals(-1L, SGJsonUtil.getJSONObjectLong(object, "missing", -1L));
        // Index 1 is past the end of the one-element array, so the very fallback instance comes
        // back.
        assertSame(fallback, SGJsonUtil.getJSONArrayObject(SGJsonUtil.getJSONObjectArray(object, "a", none), 1, fallback));
        assertEquals(1, SGJsonUtil.getJSONObjectInt(SGJsonUtil.getJSONArrayObject(object.optJSONArray("a"), 0, fallback), "k", 0));
        // "x" can't be read as an int, so the default 5 is returned rather than 0.
        assertEquals(5, SGJsonUtil.getJSONObjectInt(object, "s", 5));
        assertSame(fallback, SGJsonUtil.getJSONObjectObject(object, "s", fallback));
        assertSame(none, SGJsonUtil.getJSONObjectArray(object, "n", none));
        // 3.9 read as an int is truncated to 3, while read as a string it keeps its text "3.9";
        // the string "1.5" read as a double gives 1.5.
        assertEquals(3, SGJsonUtil.getJSONObjectInt(object, "n", 0));
        assertEquals(1.5, SGJsonUtil.getJSONObjectDouble(object, "d", 0), 0);
        assertEquals("3.9", SGJsonUtil.getJSONObjectString(object, "n", "def"));
    }

    @Test
    public void createPutAndStringify() throws Exception {
        // Unparseable text gives null rather than an exception.
        assertNull(SGJsonUtil.createJSONObject("{not json"));
        JSONObject object = SGJsonUtil.createJSONObject();
        // The new array is attached under the key, so an item added to it shows through the parent
        // object.
        JSONArray array = SGJsonUtil.createJSONArray(object, "list");
        SGJsonUtil.putJSONArrayObject(array, new JSONObject());
        assertEquals(1, object.optJSONArray("list").length());
        assertNull(SGJsonUtil.createJSONArray(null, "list"));

        SGJsonUtil.putJSONObjectInt(object, "i", 1);
        // NaN is not written, so "i" keeps the 1 put just before.
        SGJsonUtil.putJSONObjectDouble(object, "i", Double.NaN);
        SGJsonUtil.putJSONObjectString(null, "s", "x");
        SGJsonUtil.putJSONObjectString(object, "s", "x");
        // A null value removes "s", which is why has("s") is false below.
        SGJsonUtil.putJSONObjectString(object, "s", null);
        assertEquals(1, object.optInt("i"));
        assertFalse(object.has("s"));

        // Output is pretty-printed with a four-space indent; a null object or array gives an empty
        // pair of braces or brackets followed by a newline.
        assertEquals("{\n    \"i\": 1\n}", SGJsonUtil.stringifyJSONObject(new JSONObject().put("i", 1)));
        assertEquals("{\n}\n", SGJsonUtil.stringifyJSONObject(null));
        assertEquals("[\n]\n", SGJsonUtil.stringifyJSONArray(null));
    }
}
