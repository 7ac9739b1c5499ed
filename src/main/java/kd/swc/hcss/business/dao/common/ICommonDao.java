/*
 * Data access shared by the module that does not belong to one of its own entities.
 */
package kd.swc.hcss.business.dao.common;

import java.util.List;

/**
 * 公共DAO
 */
public interface ICommonDao {

    /**
     * 获取表单管理的可用打印模板id
     *
     * @param formId 表单id
     * @return 打印模板id列表
     */
    List<String> getPrintTplIdsByManagePrintTpl(String formId);
}
