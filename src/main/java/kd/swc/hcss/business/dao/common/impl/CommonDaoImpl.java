/*
 * Reads the print templates managed for a form (bos_manageprinttpl) and keeps the enabled ones.
 */
package kd.swc.hcss.business.dao.common.impl;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.dao.common.ICommonDao;

/**
 * 公共DAO实现
 */
public class CommonDaoImpl extends BaseHcssDao implements ICommonDao {

    /**
     * Passes bos_manageprinttpl to BaseHcssDao, so queryDataCol below reads the print template
     * management rows.
     */
    public CommonDaoImpl() {
        super("bos_manageprinttpl");
    }

    @Override
    public List<String> getPrintTplIdsByManagePrintTpl(String formId) {
        // Rows must match the form id and also pass the inherited ENABLE_FILTER; each matching row
        // adds its printtpl.id as a string, and the list is not de-duplicated.
        QFilter filter = new QFilter("formid", "=", formId);
        return queryDataCol("printtpl.id", new QFilter[]{filter, ENABLE_FILTER}).stream()
            .map(data -> data.getString("printtpl.id")).collect(Collectors.toList());
    }
}
