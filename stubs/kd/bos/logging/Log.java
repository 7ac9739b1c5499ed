/* Stand-in for the host platform, not the host's code: a logger over java.util.logging; info is FINE so normal runs stay quiet. */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String message, Object... args) {
        log(Level.FINE, message, args);
    }

    public void error(String message, Throwable e) {
        logger.logp(Level.SEVERE, logger.getName(), null, message, e);
    }

    /** Fills each "{}" with the next argument. */
    private void log(Level level, String message, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            text.append(message, from, at).append(arg);
            from = at + 2;
        }
        logger.logp(level, logger.getName(), null, text.append(message.substring(from)).toString());
    }
}
