/*
 * Confirms a change to an income-proof template and disables the data it replaces. validator looks
 * up other audited and enabled data for the record's org and boid without checking the record's
 * own enable or status. If any is found, it returns a tips result naming the org. operation
 * repeats the lookup for every submitted record and disables all matches together.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 功能描述:确认变更操作
 */
public class ConfirmChangeOperation extends TplBaseOperation {

    private IncomeProofTplService incomeProofTplService = (IncomeProofTplService) DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        return validator(data);
    }

    @Override
    public BaseResult<?> validator(DynamicObject data) {
        DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"),
                data.getLong("boid"));
        // The prompt appears only when at least one record would be replaced. Its text uses the
        // AuditOperation_1 key, so it reads the same as the audit prompt.
        if (array != null && array.length > 0) {
            return BaseResult.tips(String.format(Locale.ROOT,
                    ResManager.loadKDString("%s下存在已审核且可用数据，是否替换？被替换数据使用状态将更新为禁用，且不会再被使用。", "AuditOperation_1", "swc-hcss-business", new Object[0]),
                    data.getString("org.name")));
        } else {
            return BaseResult.success(null);
        }
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey) {
        List<DynamicObject> boList = new ArrayList<DynamicObject>(10);
        // No enable or status filter applies here: every submitted record's org/boid matches are
        // added to the batch.
        for (DynamicObject data : dataArray) {
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"),
                    data.getLong("boid"));
            for (DynamicObject tplData : array) {
                boList.add(tplData);
            }
        }
        // A single disableBo call covers all collected records; when nothing matched, the service
        // is not called.
        if (!boList.isEmpty()) {  //更新被替换数据使用状态为禁用
            incomeProofTplService.disableBo(boList);
        }
        return BaseResult.success(null);
    }

}
