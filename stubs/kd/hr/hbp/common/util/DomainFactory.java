/* Stand-in for the host platform, not the host's code: one shared instance per domain service class. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.TypesContainer;

public class DomainFactory {

    public static Object getInstance(Class<?> clazz) {
        return TypesContainer.getOrRegisterSingletonInstance(clazz.getName());
    }
}
