/* Stand-in for the host platform, not the host's code: one shared instance per service class. */
package kd.bos.service;

import kd.bos.dataentity.TypesContainer;

public class ServiceFactory {

    /** The stand-in services are concrete classes, so the class itself is instantiated. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(TypesContainer.getOrRegisterSingletonInstance(clazz.getName()));
    }
}
