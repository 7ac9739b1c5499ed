/*
 * Handles the receipt of income proof bills on the handle side. Nothing is added to the chain:
 * the wrapped status step sets the deal status for the receiveddeal key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 办理领取执行对象
 */
public class ReceivedDealOperation extends BaseOperationDecorator {
    public ReceivedDealOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
