/*
 * Adds employee lookups to the generic DataHandle operations. Each one forwards to the
 * IEmployeeService instance and returns its BaseResult unchanged. DataHandleFactory registers an
 * instance of this class under PERSON_HANDLE.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.mservice.employee.IEmployeeService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 人员处理
 *
 */
public class EmployeeDataHandle extends DataHandle{

    /**
     * 查询人员信息
     * 
     * @return 查询结果
     */

    public BaseResult<Long> getEmployeeInfo(){
        return IEmployeeService.getInstance().getEmployeeInfo();
    }

    public BaseResult<DynamicObject> getEmployeePrimaryEmpposorgrel(Long employeeId) {
        return IEmployeeService.getInstance().getEmployeePrimaryEmpposorgrel(employeeId);
    }

    /**
     * Passes the whole id list to the service in a single call instead of one call per employee.
     */
    public BaseResult<DynamicObject[]> getContractInfo(List<Long> employeeIdList) {
        return IEmployeeService.getInstance().getContractInfo(employeeIdList);
    }

    public BaseResult<DynamicObject[]> getPerContact(List<Long> employeeIdList){
        return  IEmployeeService.getInstance().getPerContact(employeeIdList);
    }
}
