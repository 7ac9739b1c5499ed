/*
 * Adds the workflow activity calls to the generic DataHandle operations by forwarding to
 * IActivityService. DataHandleFactory registers an instance under ACTIVITY_DATAHANDLE.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hcss.business.mservice.activity.IActivityService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 活动处理
 */
public class ActivityDataHandle extends DataHandle {

    /**
     * 同意单据活动节点
     *
     * @param activityInsIds 活动实例id
     * @param msg 同意意见
     * @return 操作结果
     */
    public BaseResult<OperationResult> consentBillActivityNode(List<Long> activityInsIds, String msg) {
        return IActivityService.getInstance().consentBillActivityNode(activityInsIds, msg);
    }
}
