/*
 * Consents workflow activity instances through the hrcs activity service. The remote
 * OperationResult is handed back as the data of a successful BaseResult; the caller reads its
 * success flag.
 */
package kd.swc.hcss.business.mservice.activity.impl;

import java.util.List;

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
        return BaseResult.success(result);
    }
}
