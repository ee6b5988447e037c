/*
 * Copies each entry of a raw map into a new JSONObject with String.valueOf keys; a null map gives
 * an empty object.
 */
package com.obletec.bi.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MapToJson
 * @Description: an event's params as a json object
 */
public final class MapToJson {
    public static JSONObject toJson(Map map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Entry entry = (Entry) it.next();
                // A null key becomes "null", and keys that read alike overwrite earlier ones.
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return json;
    }
}
