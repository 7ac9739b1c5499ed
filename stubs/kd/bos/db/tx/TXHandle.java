/* Stand-in for the host platform, not the host's code: a local transaction handle; the in-memory store writes at once, so nothing is undone. */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    public void markRollback() {
        // nothing to undo: the store has already written
    }

    @Override
    public void close() {
        // nothing to commit: the store has already written
    }
}
