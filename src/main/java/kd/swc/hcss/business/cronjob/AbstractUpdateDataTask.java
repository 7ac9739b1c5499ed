/*
 * Runs a scheduled job that keeps reading rows from one configured query and hands them to a
 * subclass batch by batch until none are left, then disables its own job and schedule. A subclass
 * must call the three setters, usually in its constructor, before execute runs. It must also
 * implement dealUpdateData to read one batch from the shared rows data set on each call. execute
 * calls updateDataTask in a loop; the data set is opened on first use and stays open between calls
 * so each batch continues where the last stopped.
 */
package kd.swc.hcss.business.cronjob;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * 自动更新数据的任务
 *
 */
public abstract class AbstractUpdateDataTask extends AbstractTask {

    private static Log LOGGER = LogFactory.getLog(AbstractUpdateDataTask.class);

    /**
     * 算法ID
     */
    private String algoKey;

    /**
     * 路由key
     */
    private DBRoute dbRoute;

    /**
     * 查询sql
     */
    private String sql;

    public void setAlgoKey(String algoKey) {
        this.algoKey = algoKey;
    }

    public void setDbRoute(DBRoute dbRoute) {
        this.dbRoute = dbRoute;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getAlgoKey() {
        return algoKey;
    }

    public DBRoute getDbRoute() {
        return dbRoute;
    }

    public String getSql() {
        return sql;
    }

    /**
     * 处理业务数据
     */
    public abstract void dealUpdateData();

    /**
     * Shared with subclasses: updateDataTask opens it and dealUpdateData reads from it, and each
     * call must advance it, because the loop only ends once hasNext turns false.
     */
    protected DataSet rows = null;

    // 查询次数
    private int queryBatch = 0;

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        String simpleName = this.getClass().getSimpleName();
        long startTime = System.currentTimeMillis();
        try {
            boolean flag = true;
            while (flag) {
                flag = this.updateDataTask();
            }
        } catch (Exception e) {
            LOGGER.error(simpleName, e);
            throw new KDBizException(e.getMessage());
        } finally {
            // Runs after success and after failure alike, so the job and its schedule are switched
            // off once a single run finishes.
            disableTask();
        }
        LOGGER.info(simpleName, System.currentTimeMillis() - startTime);
    }

    /**
     * 进行数据更新
     * 
     * @return 当前批次是否处理了数据
     */
    private boolean updateDataTask() {
        boolean hasMore = false;
        try {
            LOGGER.info("start to deal ：{}", algoKey);
            if (rows == null) {
                // Opened only on the first call and then reused across batches.
                rows = DB.queryDataSet(algoKey, dbRoute, sql);
            }
            // After 1000 batches the data set is closed and queried again. When the query skips
            // rows that were already updated, the fresh result picks up only the remaining rows.
            if (queryBatch >= 1000) {
                rows.close();
                rows = DB.queryDataSet(algoKey, dbRoute, sql);
                queryBatch = 0;
                LOGGER.info("完成1000批次查询后,dataset进行重置,防止超时!");
            }
            // Returning false ends the loop in execute, and the finally block closes the data set
            // because hasMore is still false.
            if (!rows.hasNext()) {
                return false;
            }
            dealUpdateData();
            queryBatch++;
            hasMore = true;
        } finally {
            // 仍有数据待处理时保持结果集打开,供下一批次继续读取
            if (!hasMore && rows != null) {
                rows.close();
            }
        }
        return true;
    }

    private void disableTask() {
        ScheduleManager service = ServiceFactory.getService(ScheduleManager.class);
        // taskId is inherited from AbstractTask and names the task that is running now.
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(taskId);
        service.disableJob(taskInfo.getJobId());
        service.disableSchedule(taskInfo.getScheduleId());
    }
}
