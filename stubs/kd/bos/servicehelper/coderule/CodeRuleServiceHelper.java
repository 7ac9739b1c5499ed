/* Stand-in for the host platform, not the host's code: keeps the bill numbers handed back for reuse, per entity. */
package kd.bos.servicehelper.coderule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final Map<String, List<String>> RECYCLED = new HashMap<>();

    public static synchronized boolean recycleNumber(String entityNumber, DynamicObject data, String orgId, String number) {
        RECYCLED.computeIfAbsent(entityNumber, k -> new ArrayList<>()).add(number);
        return true;
    }

    /** Host part: the numbers recycled for that entity, oldest first. */
    public static synchronized List<String> getRecycledNumbers(String entityNumber) {
        return new ArrayList<>(RECYCLED.getOrDefault(entityNumber, List.of()));
    }
}
