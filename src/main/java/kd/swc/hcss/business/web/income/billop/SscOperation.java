/*
 * Decorator for operations that must not touch bills already taken up by the HR shared service
 * centre. Before the form-side check, the bill is looked up in the shared-service tasks and a
 * failure naming its bill number stops the operation; otherwise the usual check runs.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 共享中心任务校验执行对象
 */
public class SscOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public SscOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject billData, OperateOption operateOption, AbstractFormPlugin abstractFormPlugin) {
        // 共享中心任务校验
        BaseResult<?> sscResult = incomeProofBillService.beforeSscOperation(new DynamicObject[]{billData});
        if (!sscResult.isSuccess()) {
            return sscResult;
        }
        return super.beforeOperation(billData, operateOption, abstractFormPlugin);
    }
}
