/* Stand-in for the host platform, not the host's code: routes remote-service calls to the local stand-in services. */
package kd.bos.mservice.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Finds the stand-in service by its service name and calls the method with that name and
 * argument count. An unchecked exception thrown by the service travels to the caller as it is;
 * a checked one is wrapped in IllegalStateException.
 */
public final class ServiceDispatcher {

    private static final Map<String, Object> SERVICES = Map.of(
            "IHRCSActivityService", new HrcsActivityService(),
            "IHRCSStrategyService", new HrcsStrategyService(),
            "IAdjFileApplicationService", new HcdmAdjFileService(),
            "ITaskService", new SscTaskService(),
            "IEContractService", new HlcmEContractService());

    private ServiceDispatcher() {
    }

    public static Object invoke(String service, String method, Object[] args) {
        Object target = SERVICES.get(service);
        if (target == null) {
            throw new IllegalArgumentException("Unknown service: " + service);
        }
        int count = args == null ? 0 : args.length;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == count) {
                try {
                    return m.invoke(target, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Unknown method: " + service + "." + method + " with " + count + " arguments");
    }
}
