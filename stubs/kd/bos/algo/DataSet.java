/* Stand-in for the host platform, not the host's code: a query result read row by row. */
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterator<Row>, AutoCloseable {
    @Override
    void close();
}
