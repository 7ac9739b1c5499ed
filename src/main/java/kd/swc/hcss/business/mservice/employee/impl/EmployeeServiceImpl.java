/*
 * Implements the employee lookups by forwarding to EmployeeHelper and wrapping every return value
 * in a successful BaseResult. Because success is never withheld, callers must check the wrapped
 * data for null or emptiness.
 */
package kd.swc.hcss.business.mservice.employee.impl;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.mservice.employee.IEmployeeService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.employee.EmployeeHelper;

/**
 * @Description 人员字段解耦实现类
 */
public class EmployeeServiceImpl implements IEmployeeService {

    @Override
    public BaseResult<Long> getEmployeeInfo() {

        // The employee id is looked up from the id of the user in the current request context.
        return BaseResult.success(EmployeeHelper.getEmployeeIdByUserId(RequestContext.get().getCurrUserId()));
    }

    @Override
    public BaseResult<DynamicObject> getEmployeePrimaryEmpposorgrel(Long employeeId) {
        DynamicObject employeeObj = EmployeeHelper.getPrimaryEmpposorgrel(employeeId);
        return BaseResult.success(employeeObj);
    }

    @Override
    public BaseResult<DynamicObject[]> getContractInfo(List<Long> employeeIds) {
        // Requests only the contract sign company's legal entity id for the given employee ids.
        return BaseResult.success(EmployeeHelper.getContractInfo(employeeIds, "signcompany.lawentity.id", null));
    }

    @Override
    public BaseResult<DynamicObject[]> getPerContact(List<Long> employeeIds) {
        // Requests only id and phone from each person's contact records.
        return BaseResult.success(EmployeeHelper.getPerContact(employeeIds, "id,phone", null));
    }
}
