/*
 * Data access of the income proof template (hcss_incomeproofscheme), with the lookup of the
 * message template settings of several templates at once.
 */
package kd.swc.hcss.business.dao.income;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;

/**
 * 收入证明模板DAO
 */
public class IncomeProofTplDao extends BaseHcssDao {

    public IncomeProofTplDao() {
        super("hcss_incomeproofscheme");
    }

    /**
     * 获取模板的消息模板信息
     *
     * @param tplIds 模板id集合
     * @return 模板id-消息渠道和场景数据
     */
    public Map<Long, DynamicObject> getTplMsgMap(Set<Long> tplIds) {
        Map<Long, DynamicObject> tplMsgMap = new HashMap<>(16);
        queryDataCol("id,msgtpl.msgchannel,msgtpl.msgscene", new QFilter[]{new QFilter("id", "in", tplIds)})
            .forEach(data -> tplMsgMap.put(data.getLong("id"), data));
        return tplMsgMap;
    }
}
