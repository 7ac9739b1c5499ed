/*
 * Base of the income-proof template operations. The form-side check runs validator on the record
 * and the list-side check passes by default; validator itself passes unless a subclass adds
 * rules. operation does the work on the submitted records.
 */
package kd.swc.hcss.business.web.incometpl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 功能描述:收入证明模板操作基类
 */
public abstract class TplBaseOperation {

    public BaseResult<?> beforeOperation(DynamicObject data) {
        return validator(data);
    }

    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        return BaseResult.success(null);
    }

    public BaseResult<?> validator(DynamicObject data) {
        return BaseResult.success(null);
    }

    public abstract BaseResult<?> operation(DynamicObject[] dataArray, String operationKey);
}
