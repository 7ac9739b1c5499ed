/* Stand-in for the host platform, not the host's code: calls another module's service through the local dispatcher. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.mservice.standin.ServiceDispatcher;

public class HRMServiceHelper {

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        return ServiceDispatcher.invoke(service, method, args);
    }
}
