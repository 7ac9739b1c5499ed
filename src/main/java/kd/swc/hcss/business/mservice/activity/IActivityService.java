/*
 * Declares the workflow activity calls the module needs. getInstance resolves the implementation
 * through ServiceFactory by this interface's simple name.
 */
package kd.swc.hcss.business.mservice.activity;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 活动解耦接口服务向上提供方法规范
 */
public interface IActivityService {
    static IActivityService getInstance() {
        return ServiceFactory.getService(IActivityService.class);
    }

    BaseResult<OperationResult> consentBillActivityNode(List<Long> activityInsIds, String msg);
}
