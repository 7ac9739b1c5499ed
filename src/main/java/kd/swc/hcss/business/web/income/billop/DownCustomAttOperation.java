/*
 * Collects the attachment URLs of the given income proof bills, read from each bill's source
 * form, and returns them as the result data. Nothing is changed or saved.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 下载自定义附件执行对象
 */
public class DownCustomAttOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public DownCustomAttOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        List<Object> billIds = new ArrayList<>(billDataArray.length);
        for (DynamicObject billData : billDataArray) {
            billIds.add(billData.getLong("id"));
        }
        return BaseResult.success(incomeProofBillService.getDownUrls(billIds));
    }
}
