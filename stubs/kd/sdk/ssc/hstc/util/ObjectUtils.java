/* Stand-in for the host platform, not the host's code: emptiness test for any value. */
package kd.sdk.ssc.hstc.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ObjectUtils {
    /** Null, an empty map, collection, string or array count as empty. */
    public static boolean isNotEmpty(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof Map) {
            return !((Map<?, ?>) value).isEmpty();
        }
        if (value instanceof Collection) {
            return !((Collection<?>) value).isEmpty();
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        return !value.getClass().isArray() || Array.getLength(value) > 0;
    }
}
