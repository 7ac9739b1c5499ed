/*
 * Consents workflow activity instances through the hrcs activity service. A missing reply becomes
 * a failed BaseResult with a message; otherwise the remote OperationResult is handed back as the
 * data of a successful BaseResult, and the caller reads its success flag.
 */
package kd.swc.hcss.business.mservice.activity.impl;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.swc.hcss.business.mservice.activity.IActivityService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 活动解耦实现类
 */
public class ActivityServiceImpl implements IActivityService {

    @Override
    public BaseResult<OperationResult> consentBillActivityNode(List<Long> activityInsIds, String msg) {
        OperationResult result = (OperationResult) HRMServiceHelper.invokeHRMPService("hrcs",
            "IHRCSActivityService", "batchConsent", new Object[]{activityInsIds, msg});
        if (result == null) {
            return BaseResult.fail(ResManager.loadKDString("活动服务无返回结果。", "ActivityServiceImpl_0",
                "swc-hcss-business", new Object[0]));
        }
        return BaseResult.success(result);
    }
}
