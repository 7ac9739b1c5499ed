/* Stand-in for the host platform, not the host's code: results of print runs by task id. */
package kd.bos.svc.util.print;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrtTaskResultServiceHelper {

    private static final Map<String, PrtTaskResult> RESULTS = new ConcurrentHashMap<>();

    /** Records the result of a print run (called by the print service). */
    public static void putPrtResult(String taskId, PrtTaskResult result) {
        RESULTS.put(taskId, result);
    }

    /** The result of the print run, or null when nothing ran under that id. */
    public static PrtTaskResult getPrtResult(String taskId) {
        return RESULTS.get(taskId);
    }
}
