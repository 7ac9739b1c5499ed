/* Stand-in for the host platform, not the host's code: calls another cloud's service through the local dispatcher. */
package kd.bos.servicehelper;

import kd.bos.mservice.standin.ServiceDispatcher;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        return ServiceDispatcher.invoke(service, method, args);
    }
}
