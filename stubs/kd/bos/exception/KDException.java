/* Stand-in for the host platform, not the host's code: base unchecked exception of the platform. */
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }
}
