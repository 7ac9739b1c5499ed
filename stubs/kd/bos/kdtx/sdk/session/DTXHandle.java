/* Stand-in for the host platform, not the host's code: remembers registered service calls and runs them on close unless rolled back. */
package kd.bos.kdtx.sdk.session;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.bos.exception.KDBizException;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;

public class DTXHandle implements AutoCloseable {
    /** Classpath resource naming the class of each service: key cloud.app.serviceName. */
    private static final String SERVICES = "kdtx-services.properties";

    private final List<Object[]> calls = new ArrayList<>();
    private boolean rollback;

    public void register(String cloud, String app, String serviceName, Object param) {
        calls.add(new Object[]{cloud + "." + app + "." + serviceName, param});
    }

    public void markRollback() {
        rollback = true;
    }

    /** Runs each registered service with execute(param, null); a failure becomes a KDBizException. */
    @Override
    public void close() {
        if (rollback || calls.isEmpty()) {
            return;
        }
        Properties services = new Properties();
        try (InputStream in = DTXHandle.class.getClassLoader().getResourceAsStream(SERVICES)) {
            if (in != null) {
                services.load(in);
            }
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
        for (Object[] call : calls) {
            String className = services.getProperty((String) call[0]);
            if (className == null) {
                throw new KDBizException("No service registered for " + call[0]);
            }
            try {
                EventualConsistencyService service = (EventualConsistencyService) Class.forName(className.trim())
                        .getDeclaredConstructor().newInstance();
                service.execute(call[1], null);
            } catch (Exception e) {
                throw new KDBizException(e.getMessage());
            }
        }
    }
}
