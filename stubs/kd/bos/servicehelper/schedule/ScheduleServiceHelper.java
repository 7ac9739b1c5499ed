/* Stand-in for the host platform, not the host's code: the registered scheduled tasks by id. */
package kd.bos.servicehelper.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {
    private static final Map<String, TaskInfo> TASKS = new ConcurrentHashMap<>();

    public static TaskInfo queryTask(String taskId) {
        return TASKS.get(taskId);
    }

    /** Host part: registers a task with its job and schedule ids. */
    public static void addTask(String taskId, String jobId, String scheduleId) {
        TASKS.put(taskId, new TaskInfo(jobId, scheduleId));
    }
}
