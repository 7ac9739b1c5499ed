/* Stand-in for the host platform, not the host's code: employee lookups read from the ORM store. */
package kd.swc.hsbp.business.employee;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class EmployeeHelper {

    /** Id of the employee whose user is the given one, or null. */
    public static Long getEmployeeIdByUserId(long userId) {
        DynamicObject employee = new SWCDataServiceHelper("hrpi_employee").queryOne("id",
                new QFilter[]{new QFilter("user", "=", userId)});
        return employee == null ? null : employee.getLong("id");
    }

    /** The employee's primary assignment, or null. */
    public static DynamicObject getPrimaryEmpposorgrel(Long employeeId) {
        return new SWCDataServiceHelper("hrpi_empposorgrel").queryOne("",
                new QFilter[]{new QFilter("employee", "=", employeeId), new QFilter("isprimary", "=", true)});
    }

    /** Primary assignments of the employees, keyed by employee id. */
    public static Map<Long, DynamicObject> getPrimaryEmpposorgrelCol(Collection<Long> employeeIds) {
        Map<Long, DynamicObject> result = new HashMap<>();
        for (DynamicObject rel : new SWCDataServiceHelper("hrpi_empposorgrel").query("",
                new QFilter[]{new QFilter("employee", "in", employeeIds), new QFilter("isprimary", "=", true)})) {
            result.put(rel.getLong("employee.id"), rel);
        }
        return result;
    }

    /** Contracts (hlcm_contract) of the employees. */
    public static DynamicObject[] getContractInfo(List<Long> employeeIds, String selectFields, String orderBys) {
        return new SWCDataServiceHelper("hlcm_contract").query(selectFields,
                new QFilter[]{new QFilter("employee", "in", employeeIds)}, orderBys);
    }

    /** Contact rows (hrpi_percontact) of the employees. */
    public static DynamicObject[] getPerContact(List<Long> employeeIds, String selectFields, String orderBys) {
        return new SWCDataServiceHelper("hrpi_percontact").query(selectFields,
                new QFilter[]{new QFilter("employee", "in", employeeIds)}, orderBys);
    }
}
