/* Stand-in for the host platform, not the host's code: opens eventual-consistency transaction handles. */
package kd.bos.kdtx.sdk.session;

import kd.bos.db.DBRoute;

public class DTX {
    public static DTXHandle requiresNew(String name, DBRoute route) {
        return new DTXHandle();
    }
}
