/*
 * Asks the hrcs strategy service for the HR business unit of an employee and turns an empty or
 * missing reply into a failed BaseResult.
 */
package kd.swc.hcss.business.mservice.employee.impl;

import java.util.Map;

import kd.swc.hcss.business.mservice.employee.IStrategyService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * @Description 策略解耦实现类
 */
public class StrategyServiceImpl implements IStrategyService {

    @Override
    public BaseResult<Map<String, Object>> getHrBuFromManageEmpStrategy(Long orgId, Long employeeId, Long businessField, Long perGroupId) {
        // Remote call whose map reply is cast without a type check; the four ids are passed in
        // order.
        Map<String, Object> resultMap = (Map) SWCMServiceUtils.invokeHRMPService(
                "hrcs",
                "IHRCSStrategyService",
                "getHrbuFromManageEmpStrategy",
                new Object[]{orgId, employeeId, businessField, perGroupId});
        // Null and empty replies are both treated as failure, so a success always carries at least
        // one entry.
        if (resultMap != null && !resultMap.isEmpty()) {
            return BaseResult.success(resultMap);
        }
        return BaseResult.fail(null);
    }
}
