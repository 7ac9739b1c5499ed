/*
 * Saves income proof bills. Nothing is added to the chain: the wrapped status step sets the
 * bill status for the save key and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 保存执行对象
 */
public class SaveOperation extends BaseOperationDecorator {
    public SaveOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
