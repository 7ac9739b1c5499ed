/* Stand-in for the host platform, not the host's code: null-safe string tests. */
package kd.swc.hsbp.common.util;

import java.util.Objects;

public class SWCStringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
