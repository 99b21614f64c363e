/*
 * Removes or inserts an element at a position in an org.json JSONArray. It reaches the array's
 * private values list through reflection and changes it in place. Negative or out-of-range indexes
 * do nothing, and reflection failures are logged.
 */
package com.renmevio.haidai.data;

import java.lang.reflect.Field;
import java.util.List;

import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayUtils {

    public static void removeItem(JSONArray array, int index) {
        if (index < 0) {
            return;
        }
        try {
            Field field = JSONArray.class.getDeclaredField("values");
            field.setAccessible(true);
            List<Object> values = (List<Object>) field.get(array);
            // Valid indexes are 0 to size-1; any other index is ignored without a log.
            if (index < values.size()) {
                values.remove(index);
                field.setAccessible(false);
            }
        } catch (IllegalAccessException e) {
            ErrorLogger.logError(JsonArrayUtils.class, null, e);
        } catch (NoSuchFieldException e) {
            ErrorLogger.logError(JsonArrayUtils.class, null, e);
        }
    }

    public static void insertItem(JSONArray array, int index, JSONObject item) {
        if (index < 0) {
            return;
        }
        try {
            Field field = JSONArray.class.getDeclaredField("values");
            field.setAccessible(true);
            List<Object> values = (List<Object>) field.get(array);
            // index may equal size, which appends; for example size 3 allows 0 to 3.
            if (index <= values.size()) {
                values.add(index, item);
                field.setAccessible(false);
            }
        } catch (IllegalAccessException e) {
            ErrorLogger.logError(JsonArrayUtils.class, null, e);
        } catch (NoSuchFieldException e) {
            ErrorLogger.logError(JsonArrayUtils.class, null, e);
        }
    }
}
