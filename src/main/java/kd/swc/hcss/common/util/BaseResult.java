/*
 * Result of a business call: a success flag, a message and the data. A failure carries its message,
 * failMap carries the failures per bill id as data, and tips is a success whose message is the
 * prompt the user must confirm.
 */
package kd.swc.hcss.common.util;

import java.io.Serializable;
import java.util.Map;

/**
 * 业务处理结果
 */
public class BaseResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean success;

    private final String message;

    private final T data;

    private BaseResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static <T> BaseResult<T> success(T data) {
        return new BaseResult<>(true, null, data);
    }

    public static <T> BaseResult<T> fail(String message) {
        return new BaseResult<>(false, message, null);
    }

    public static BaseResult<Map<Long, String>> failMap(Map<Long, String> errorMap) {
        return new BaseResult<>(false, String.join("\n", errorMap.values()), errorMap);
    }

    /**
     * 需要用户确认的提示
     */
    public static <T> BaseResult<T> tips(String message) {
        return new BaseResult<>(true, message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
