/*
 * Data access of the income proof apply bill (hcss_incomeproofbill).
 */
package kd.swc.hcss.business.dao.income;

import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 收入证明单DAO
 */
public class IncomeProofBillDao extends BaseHcssDao {

    public IncomeProofBillDao() {
        super("hcss_incomeproofbill");
    }

    /**
     * 是否存在满足条件的单据
     *
     * @param filters 过滤条件
     * @return 是否存在
     */
    public boolean existIncomeProofBill(QFilter[] filters) {
        return getDataHandle(HandleTypeEnum.DATAHANDLE).isExist(getEntityName(), filters).getData();
    }
}
