/* Stand-in for the host platform, not the host's code: one shared instance per domain service class. */
package kd.hr.hbp.common.util;

import java.util.HashMap;
import java.util.Map;

public class DomainFactory {
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    /** Creates the instance outside any map call, since a constructor may ask for other services. */
    public static synchronized Object getInstance(Class<?> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return instance;
    }
}
