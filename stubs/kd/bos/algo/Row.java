/* Stand-in for the host platform, not the host's code: one row of a query result. */
package kd.bos.algo;

public interface Row {
    Long getLong(String field);
}
