/*
 * Takes back the submission of income proof bills. Nothing is added to the chain: the wrapped
 * status step sets the bill status for the unsubmit key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 撤销提交执行对象
 */
public class UnSubmitOperation extends BaseOperationDecorator {
    public UnSubmitOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
