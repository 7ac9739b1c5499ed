/*
 * Base of the income proof bill operations. operation(bills, key) does the work; the overload
 * taking variable values keeps them on this instance for getVariableValues() and then runs it.
 * The form-side check runs beforeOperation(bill), which defaults to validator(bill), which passes;
 * the list-side check passes by default.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 收入证明业务操作基类
 */
public abstract class BaseOperation {
    private Map<String, String> variableValues;

    public abstract BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey);

    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey, Map<String, String> variableValues) {
        this.variableValues = variableValues;
        return operation(billDataArray, operationKey);
    }

    public Map<String, String> getVariableValues() {
        return variableValues;
    }

    public BaseResult<?> beforeOperation(DynamicObject billData, OperateOption operateOption, AbstractFormPlugin abstractFormPlugin) {
        return beforeOperation(billData);
    }

    public BaseResult<?> beforeOperation(DynamicObject billData) {
        return validator(billData);
    }

    public BaseResult<?> validator(DynamicObject billData) {
        return BaseResult.success(null);
    }

    public BaseResult<?> beforeOperation(ListSelectedRowCollection selectedData, OperateOption operateOption, AbstractFormPlugin abstractFormPlugin) {
        return BaseResult.success(null);
    }
}
