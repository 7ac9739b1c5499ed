/*
 * Declares the strategy lookup used to find an HR business unit. getInstance resolves the
 * implementation through ServiceFactory by this interface's name.
 */
package kd.swc.hcss.business.mservice.employee;

import java.util.Map;

import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 策略解耦接口服务向上提供方法规范
 */
public interface IStrategyService {
    static IStrategyService getInstance() {
        // Fails with a RuntimeException if the key IStrategyService is missing from the factory
        // map.
        return ServiceFactory.getService(IStrategyService.class);
    }


    BaseResult<Map<String, Object>> getHrBuFromManageEmpStrategy(Long orgId, Long employeeId, Long businessField, Long perGroupId);
}
