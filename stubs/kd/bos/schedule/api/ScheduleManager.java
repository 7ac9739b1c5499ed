/* Stand-in for the host platform, not the host's code: switches jobs and schedules off and remembers which. */
package kd.bos.schedule.api;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ScheduleManager {
    private static final Set<String> DISABLED = ConcurrentHashMap.newKeySet();

    public void disableJob(String jobId) {
        DISABLED.add(jobId);
    }

    public void disableSchedule(String scheduleId) {
        DISABLED.add(scheduleId);
    }

    /** Host part: whether that job or schedule id was disabled. */
    public static boolean isDisabled(String id) {
        return DISABLED.contains(id);
    }
}
