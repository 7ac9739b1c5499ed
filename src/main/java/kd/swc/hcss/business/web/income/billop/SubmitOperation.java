/*
 * Submits income proof bills. Nothing is added to the chain: the wrapped status step sets the
 * bill status for the submit key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 提交执行对象
 */
public class SubmitOperation extends BaseOperationDecorator {
    public SubmitOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
