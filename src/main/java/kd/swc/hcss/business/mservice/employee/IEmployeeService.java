/*
 * Declares the employee lookups the module needs, each wrapped in BaseResult. getInstance resolves
 * the implementation through ServiceFactory by this interface's simple name.
 */
package kd.swc.hcss.business.mservice.employee;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 人员字段解耦接口服务向上提供方法规范
 */
public interface IEmployeeService {
    /**
     * Works only while ServiceFactory maps the key IEmployeeService to an implementation.
     */
    static IEmployeeService getInstance() {
        return ServiceFactory.getService(IEmployeeService.class);
    }

    BaseResult<Long> getEmployeeInfo();

    BaseResult<DynamicObject> getEmployeePrimaryEmpposorgrel(Long employeeId);

    BaseResult<DynamicObject[]> getContractInfo(List<Long> employeeIds);

    BaseResult<DynamicObject[]> getPerContact(List<Long> employeeIds);
}
