/*
 * Parses JSON array text into a list of objects of the given class, one Gson conversion per
 * element. Null or blank text gives an empty list instead of an error.
 */
package cn.com.zennelia.annual.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON array text to a list of beans.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        // Text that parses but is not an array makes getAsJsonArray throw, and malformed text
        // makes parseString throw; neither case returns an empty list.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
