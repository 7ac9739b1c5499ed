/* Stand-in for the host platform, not the host's code: severity of a validation error. */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Error
}
