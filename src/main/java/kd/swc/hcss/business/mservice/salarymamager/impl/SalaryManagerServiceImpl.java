/*
 * Wraps two remote calls to the hcdm IAdjFileApplicationService into BaseResult values, invoking
 * each through SWCMServiceUtils by service and method name. One call fetches an adjustment file
 * for an employee with the requested properties. The other fetches decided-salary records for an
 * employee and item.
 */
package kd.swc.hcss.business.mservice.salarymamager.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.swc.hcss.business.mservice.salarymamager.ISalaryManagerService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * 调动薪酬标准
 *
 */
public class SalaryManagerServiceImpl implements ISalaryManagerService {


    @Override
    public BaseResult<DynamicObject> getAdjFileInfo(String selectProperties, Long employeeId) {
        // The argument array order must match the remote method's parameter order, and the untyped
        // reply is cast straight to DynamicObject.
        DynamicObject adjFileInfo = (DynamicObject) SWCMServiceUtils.invokeSWCService("hcdm",
                "IAdjFileApplicationService", "queryAdjFileByEmployeeId", new Object[]{selectProperties, employeeId});
        if (adjFileInfo != null) {
            return BaseResult.success(adjFileInfo);
        } else {
            // A null reply from the remote service becomes a fail result that carries no data.
            return BaseResult.fail(null);
        }
    }


    @Override
    public BaseResult<DynamicObjectCollection> getDecideSalaryByEmployeeId(Long employeeId, Long itemId) {
        // The reply is cast to DynamicObjectCollection, and the same null-to-fail rule applies
        // below.
        DynamicObjectCollection decideSalaryCol = (DynamicObjectCollection) SWCMServiceUtils.invokeSWCService("hcdm",
                "IAdjFileApplicationService", "queryDecideSalaryByEmployeeId", new Object[]{employeeId, itemId});
        if (decideSalaryCol != null) {
            return BaseResult.success(decideSalaryCol);
        } else {
            return BaseResult.fail(null);
        }

    }
}
