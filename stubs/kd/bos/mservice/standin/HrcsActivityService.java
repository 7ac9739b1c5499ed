/* Stand-in for the host platform, not the host's code: stands in for the hrcs module's activity service (IHRCSActivityService), working on hrcs_activityins rows. */
package kd.bos.mservice.standin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HrcsActivityService {

    private final SWCDataServiceHelper helper = new SWCDataServiceHelper("hrcs_activityins");

    /** Binds the bill id and number to the activity instance; an unknown instance is left alone. */
    public Object updateTaskBindBillInfo(Long activityInsId, Object billId, Object billNo) {
        DynamicObject ins = helper.loadSingle(activityInsId);
        if (ins == null) {
            return null;
        }
        ins.set("bizbillid", billId);
        ins.set("bizbillno", billNo);
        helper.save(new DynamicObject[]{ins});
        return null;
    }

    /** Consents all the given instances; fails, changing nothing, when one of them is unknown. */
    public OperationResult batchConsent(List<Long> activityInsIds, String msg) {
        OperationResult result = new OperationResult();
        List<DynamicObject> found = new ArrayList<>();
        List<Long> unknown = new ArrayList<>();
        for (Long id : activityInsIds) {
            DynamicObject ins = helper.loadSingle(id);
            if (ins == null) {
                unknown.add(id);
            } else {
                found.add(ins);
            }
        }
        if (!unknown.isEmpty()) {
            String message = "Unknown activity instances: " + unknown;
            OperateErrorInfo error = new OperateErrorInfo();
            error.setMessage(message);
            error.setErrorLevel(String.valueOf(ErrorLevel.Error));
            result.addErrorInfo(error);
            result.setSuccess(false);
            result.setMessage(message);
            return result;
        }
        for (DynamicObject ins : found) {
            ins.set("status", "consented");
            ins.set("consentmsg", msg);
        }
        helper.save(found.toArray(new DynamicObject[0]));
        result.setSuccess(true);
        return result;
    }
}
