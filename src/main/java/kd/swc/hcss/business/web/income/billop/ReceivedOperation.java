/*
 * Marks income proof bills as received. Nothing is added to the chain: the wrapped status step
 * sets the deal status for the received key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 领取执行对象
 */
public class ReceivedOperation extends BaseOperationDecorator {
    public ReceivedOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
