/*
 * Disables an income-proof template. No check or extra work is needed beyond the standard
 * disable operation, so every step passes.
 */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 功能描述:禁用操作
 */
public class DisEnableOperation extends TplBaseOperation {

    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey) {
        return BaseResult.success(null);
    }
}
