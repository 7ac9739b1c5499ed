/*
 * Starts electronic signing for each income proof bill with its legal entity, signing
 * automatically. A bill that signs keeps the returned contract number in econnumber and an empty
 * econtfailreason; a bill that fails keeps the failure message there instead. The wrapped status
 * step reads econtfailreason to pick the success or failure status and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 自动签署执行对象
 */
public class AutoSignOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public AutoSignOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        for (DynamicObject billData : billDataArray) {
            BaseResult<SignRespParam> signResult = incomeProofBillService.encontractSign(billData, billData.getLong("lawentity.id"), true);
            if (signResult.isSuccess()) {
                billData.set("econnumber", signResult.getData().getContractNo());
                billData.set("econtfailreason", "");
            } else {
                // An empty failure reason would read as success in the status step.
                String message = signResult.getMessage();
                billData.set("econtfailreason", SWCStringUtils.isEmpty(message)
                        ? ResManager.loadKDString("签署失败。", "AutoSignOperation_0", "swc-hcss-business", new Object[0]) : message);
            }
        }
        return super.operation(billDataArray, operationKey);
    }
}
