/* Stand-in for the host platform, not the host's code: keeps the business keys of running workflow processes. */
package kd.bos.servicehelper.workflow;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WorkflowServiceHelper {
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    public static boolean inProcess(String businessKey) {
        return RUNNING.contains(businessKey);
    }

    /** Ends the running process of that business key. */
    public static void abandonByBusienssKey(String businessKey) {
        RUNNING.remove(businessKey);
    }

    /** Host part: starts a process for that business key. */
    public static void startProcess(String businessKey) {
        RUNNING.add(businessKey);
    }
}
