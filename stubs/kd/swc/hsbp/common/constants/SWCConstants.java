/* Stand-in for the host platform, not the host's code: the database route of the salary cloud. */
package kd.swc.hsbp.common.constants;

import kd.bos.db.DBRoute;

public interface SWCConstants {
    DBRoute SWC_ROUETE = DBRoute.of("swc");
}
