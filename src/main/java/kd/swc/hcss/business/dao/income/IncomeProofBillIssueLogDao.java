/*
 * Data access of the issue log of income proof bills (hcss_issueprooflog).
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;

/**
 * 收入证明下发日志DAO
 */
public class IncomeProofBillIssueLogDao extends BaseHcssDao {

    public IncomeProofBillIssueLogDao() {
        super("hcss_issueprooflog");
    }
}
