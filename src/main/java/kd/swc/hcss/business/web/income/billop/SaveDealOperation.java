/*
 * Saves the income information of income proof handle bills. Nothing is added to the chain: the
 * wrapped status step sets the deal status for the saveincomeinfo key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 保存收入信息执行对象
 */
public class SaveDealOperation extends BaseOperationDecorator {
    public SaveDealOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
