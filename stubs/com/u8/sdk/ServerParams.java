// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): server params, kept in memory.
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public class ServerParams {
    private static final Map<String, String> params = new HashMap<>();

    public static String getString(String name) {
        return params.get(name);
    }

    public static String getString(String name, String defaultValue) {
        return params.containsKey(name) ? params.get(name) : defaultValue;
    }

    public static void setString(String name, String value) {
        params.put(name, value);
    }

    public static void setBoolean(String name, boolean value) {
        params.put(name, String.valueOf(value));
    }
}
