/* Stand-in for the host platform, not the host's code: opens local transaction handles. */
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
