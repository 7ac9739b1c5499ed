/* Stand-in for the host platform, not the host's code: JSON text or map to a map, and long values of parameters. */
package kd.hr.hbp.common.util;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class HRJSONUtils {
    /** A map is copied, anything else is read as JSON object text. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> convertJSONObjectToMap(Object json) {
        if (json instanceof Map) {
            return new HashMap<>((Map<String, Object>) json);
        }
        return JSON.parseObject(String.valueOf(json));
    }

    /** A number or numeric text as Long; null stays null. */
    public static Long getLongValOfCustomParam(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return Long.valueOf(value.toString().trim());
    }
}
