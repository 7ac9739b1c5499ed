/* Stand-in for the host platform, not the host's code: stands in for the hcdm module's adjustment-file service (IAdjFileApplicationService). */
package kd.bos.mservice.standin;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HcdmAdjFileService {

    /** The employee's adjustment file with the given properties, or null. */
    public DynamicObject queryAdjFileByEmployeeId(String selectProperties, Long employeeId) {
        return new SWCDataServiceHelper("hcdm_adjfile").queryOne(selectProperties,
                new QFilter[]{new QFilter("employee", "=", employeeId)});
    }

    /** The employee's decided salary rows for the salary item (maybe empty). */
    public DynamicObjectCollection queryDecideSalaryByEmployeeId(Long employeeId, Long salaryItemId) {
        QFilter filter = new QFilter("employee", "=", employeeId).and(new QFilter("salaryitem", "=", salaryItemId));
        DynamicObjectCollection result = new DynamicObjectCollection();
        result.addAll(Arrays.asList(new SWCDataServiceHelper("hcdm_decidesalary").query("", new QFilter[]{filter})));
        return result;
    }
}
