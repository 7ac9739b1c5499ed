/*
 * Data access of the income proof handling form (hcss_incomeproofhandle): besides the base reads
 * and saves, the revenue-field values of the income entry and a count of bills.
 */
package kd.swc.hcss.business.dao.income;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 收入证明办理DAO
 */
public class IncomeProofHandleDao extends BaseHcssDao {

    public IncomeProofHandleDao() {
        super("hcss_incomeproofhandle");
    }

    /**
     * 查询收入字段编码和值的映射
     *
     * @param filters 过滤条件
     * @return 收入字段编码-字段值
     */
    public Map<String, String> queryRevenueFieldValueMap(QFilter[] filters) {
        return getDataHandle(HandleTypeEnum.DATAHANDLE).queryStringMap(getEntityName(),
            "entryentity.revenuefield.number,entryentity.fieldvalue", filters,
            "entryentity.revenuefield.number", "entryentity.fieldvalue").getData();
    }

    /**
     * 查询单据数量
     *
     * @param filters 过滤条件
     * @return 单据数量
     */
    public int queryIncomeProofHandleNum(QFilter[] filters) {
        return getDataHandle(HandleTypeEnum.DATAHANDLE).count(getEntityName(), filters).getData();
    }
}
