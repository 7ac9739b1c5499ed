/*
 * Data access of the income proof bill applied by an agent (hcss_agentincomeproofbill).
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;

/**
 * 代理申请收入证明单DAO
 */
public class AgentIncomeProofBillDao extends BaseHcssDao {

    public AgentIncomeProofBillDao() {
        super("hcss_agentincomeproofbill");
    }
}
