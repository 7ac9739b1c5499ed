/* Stand-in for the host platform, not the host's code: runs the standard operations (save, submit, audit, enable, disable, delete) on the store. */
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] dataArray, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject data : dataArray) {
            DynamicObjectType type = data.getDataEntityType();
            SWCDataServiceHelper helper = new SWCDataServiceHelper(type.getName());
            String statusField = type.getProperties().stream().anyMatch(p -> "billstatus".equals(p.getName()))
                    ? "billstatus" : "status";
            // The platform runs each operation as configured, with its validations and plugins.
            // This stub only sets billstatus (or status) to B or C, or enable to 1 or 0, and then
            // saves.
            switch (operationKey) {
                case "save":
                    break;
                case "submit":
                    data.set(statusField, "B");
                    break;
                case "audit":
                    data.set(statusField, "C");
                    break;
                case "enable":
                    data.set("enable", "1");
                    break;
                case "disable":
                    data.set("enable", "0");
                    break;
                case "delete":
                    helper.deleteByFilter(new QFilter[]{new QFilter("id", "=", data.getPkValue())});
                    continue;
                default:
                    result.setMessage("Unknown operation: " + operationKey);
                    return result;
            }
            helper.save(new DynamicObject[]{data});
        }
        result.setSuccess(true);
        return result;
    }
}
