/* Stand-in for the host platform, not the host's code: stands in for the hrcs module's strategy service (IHRCSStrategyService), reading bos_org. */
package kd.bos.mservice.standin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HrcsStrategyService {

    /** The HR business unit managing the org: {"hrbu": org object}, or an empty map. */
    public Map<String, Object> getHrbuFromManageEmpStrategy(Long orgId, Long employeeId, Long businessField, Long perGroupId) {
        Map<String, Object> result = new HashMap<>();
        DynamicObject org = new SWCDataServiceHelper("bos_org").loadSingle(orgId);
        if (org != null && org.getDynamicObject("hrbu") != null) {
            result.put("hrbu", org.getDynamicObject("hrbu"));
        }
        return result;
    }
}
