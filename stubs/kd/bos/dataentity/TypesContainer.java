/* Stand-in for the host platform, not the host's code: one shared instance per class name. */
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class TypesContainer {
    private static final Map<String, Object> INSTANCES = new HashMap<>();

    /** Creates the instance outside any map call, since a constructor may ask for other instances. */
    public static synchronized Object getOrRegisterSingletonInstance(String className) {
        Object instance = INSTANCES.get(className);
        if (instance == null) {
            try {
                instance = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + className, e);
            }
            INSTANCES.put(className, instance);
        }
        return instance;
    }
}
