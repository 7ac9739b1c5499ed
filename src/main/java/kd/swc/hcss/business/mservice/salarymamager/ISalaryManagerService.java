/*
 * Declares the salary lookups the module needs: the employee's adjustment file and decided
 * salary. getInstance resolves the implementation through ServiceFactory.
 */
package kd.swc.hcss.business.mservice.salarymamager;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 薪酬解耦接口服务向上提供方法规范
 */
public interface ISalaryManagerService {
    static ISalaryManagerService getInstance() {
        return ServiceFactory.getService(ISalaryManagerService.class);
    }

    BaseResult<DynamicObject> getAdjFileInfo(String selectProperties, Long employeeId);

    BaseResult<DynamicObjectCollection> getDecideSalaryByEmployeeId(Long employeeId, Long itemId);
}
