/*
 * Constants shared by the services and DAOs of the module: the filters for enabled and audited
 * base data, which the implementing classes read as inherited fields.
 */
package kd.swc.hcss.common.common;

import kd.bos.orm.query.QFilter;

/**
 * 收入证明公共常量
 */
public interface HcssCommon {
    /**
     * 启用过滤条件
     */
    QFilter ENABLE_FILTER = new QFilter("enable", "=", "1");

    /**
     * 已审核过滤条件
     */
    QFilter AUDIT_FILTER = new QFilter("status", "=", "C");
}
