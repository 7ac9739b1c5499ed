/* Stand-in for the host platform, not the host's code: one error of an operation. */
package kd.bos.entity.operate.result;

public class OperateErrorInfo {
    private String message;
    private String errorLevel;
    private String errorCode;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
