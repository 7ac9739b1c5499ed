/* Stand-in for the host platform, not the host's code: filters for versioned base data. */
package kd.swc.hsbp.business.historynew;

import kd.bos.orm.query.QFilter;

public class BaseDataHisHelper {
    /** Only the current version of each object. */
    public static QFilter getHisCurrFilter() {
        return new QFilter("iscurrentversion", "=", Boolean.TRUE);
    }
}
