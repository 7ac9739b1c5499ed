/*
 * Approves the check of income proof bills. Nothing is added to the chain: the wrapped status
 * step sets the bill and deal statuses for the checkapprove key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 核准执行对象
 */
public class CheckApproveOperation extends BaseOperationDecorator {
    public CheckApproveOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
