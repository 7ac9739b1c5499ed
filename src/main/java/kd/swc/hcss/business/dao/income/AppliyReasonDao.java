/*
 * Data access of the apply reason base data (hcss_appliyreason).
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;

/**
 * 申请原因DAO
 */
public class AppliyReasonDao extends BaseHcssDao {

    public AppliyReasonDao() {
        super("hcss_appliyreason");
    }
}
