/*
 * Maps service interface names to implementation class names and returns an instance for a given
 * interface. getService(Class) uses the interface's simple name as the key, so an interface must
 * be registered here under exactly that name. Unknown keys raise a RuntimeException with a
 * localised message containing the key.
 */
package kd.swc.hcss.business.mservice;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.common.HcssCommon;

public class ServiceFactory implements HcssCommon {
    /**
     * Immutable table of interface simple names to fully qualified implementation names; a new
     * service needs an entry here or getService fails.
     */
    private static final Map<String, String> SERVICE_MAP = ImmutableMap.<String, String>builder()
            .put("IEmployeeService", "kd.swc.hcss.business.mservice.employee.impl.EmployeeServiceImpl")
            .put("IStrategyService", "kd.swc.hcss.business.mservice.employee.impl.StrategyServiceImpl")
            .put("ISalaryManagerService", "kd.swc.hcss.business.mservice.salarymamager.impl.SalaryManagerServiceImpl")
            .put("IActivityService", "kd.swc.hcss.business.mservice.activity.impl.ActivityServiceImpl")
            .put("ITipsService", "kd.swc.hcss.business.mservice.tips.impl.TipsServiceImpl")
            .put("IEcontractService", "kd.swc.hcss.business.mservice.econtract.impl.EcontractServiceImpl")
            .build();

    public static <T> T getService(Class<T> clz) {
        // For example, IEmployeeService.class gives the key IEmployeeService, which resolves to
        // the employee implementation class; the cast is unchecked, so a wrong mapping fails only
        // at the caller's use.
        return (T) getService(clz.getSimpleName());
    }

    public static Object getService(String gatherServiceKey) {
        String gatherServiceValue = SERVICE_MAP.get(gatherServiceKey);
        // An unregistered name fails here, not with a null return.
        if (gatherServiceValue == null) {
            throw new RuntimeException(String.format(Locale.ROOT, ResManager.loadKDString("未找到%s对应的服务实现。", "ServiceFactory_0", "swc-hcss-business", new Object[0]), gatherServiceKey));
        }

        // The instance comes from TypesContainer by class name, not from a constructor call in
        // this code.
        return TypesContainer.getOrRegisterSingletonInstance(gatherServiceValue);
    }
}
