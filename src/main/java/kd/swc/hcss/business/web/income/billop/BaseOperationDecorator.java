/*
 * Wraps one operation and hands operation(bills, key) on to it together with this decorator's
 * variable values, so the values given at the top reach every step of the chain. Subclasses add
 * their own work before or after the wrapped step.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 收入证明业务操作装饰器
 */
public class BaseOperationDecorator extends BaseOperation {
    private final BaseOperation operation;

    public BaseOperationDecorator(BaseOperation initOperation) {
        this.operation = initOperation;
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        return operation.operation(billDataArray, operationKey, getVariableValues());
    }
}
