/* Stand-in for the host platform, not the host's code: a step failure that must not be retried. */
package kd.bos.kdtx.common.exception;

public class NoRetryException extends RuntimeException {
    public NoRetryException(String message) {
        super(message);
    }
}
