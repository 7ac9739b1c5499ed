/*
 * Issues income proof bills. One issue-log row is written per bill and each bill's printnum is
 * raised to the log's issue number; the wrapped status step then saves the bills with the new
 * printnum and deal status.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 开具执行对象
 */
public class IssueOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public IssueOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        // 记录开具日志
        incomeProofBillService.saveIncomeProofBillIssuedLog(billDataArray);
        return super.operation(billDataArray, operationKey);
    }
}
