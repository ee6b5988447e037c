package com.neusoft.html.parser.nodes;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The attributes of an element, in source order. Keys are lowercase; get gives null for a
 * missing key.
 */
public class Attributes {
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public String get(String key) {
        return map.get(key.toLowerCase(Locale.ENGLISH));
    }

    public void put(String key, String value) {
        map.put(key.toLowerCase(Locale.ENGLISH), value);
    }

    public boolean hasKey(String key) {
        return map.containsKey(key.toLowerCase(Locale.ENGLISH));
    }
}
