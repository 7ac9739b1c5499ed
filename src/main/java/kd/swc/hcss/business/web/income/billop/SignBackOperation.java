/*
 * Handles the result of electronic signing. When the variable value issignsuccess is "1", the
 * signed file is fetched and attached to each bill and econtfailreason is cleared, or set to the
 * message when that fails. Any other value marks each bill as failed. The wrapped status step
 * reads econtfailreason to pick the success or failure status and saves the bills.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 签署结果回调执行对象
 */
public class SignBackOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public SignBackOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        Map<String, String> variableValues = getVariableValues();
        boolean signSuccess = variableValues != null && "1".equals(variableValues.get("issignsuccess"));
        String failReason = ResManager.loadKDString("签署失败。", "SignBackOperation_0", "swc-hcss-business", new Object[0]);
        for (DynamicObject billData : billDataArray) {
            if (!signSuccess) {
                billData.set("econtfailreason", failReason);
                continue;
            }
            // 获取签署文件并保存为附件
            BaseResult<SignRespParam> dealResult = incomeProofBillService.dealSign(billData);
            if (dealResult.isSuccess()) {
                billData.set("econtfailreason", "");
            } else {
                String message = dealResult.getMessage();
                billData.set("econtfailreason", SWCStringUtils.isEmpty(message) ? failReason : message);
            }
        }
        return super.operation(billDataArray, operationKey);
    }
}
