/*
 * Enables an income-proof template and offers to replace others. A single selected row is loaded
 * by id, or a form record is passed straight to validator. When enable is "0" and status is "C",
 * other audited and enabled data under the record's org and boid is looked up. If any exists, a
 * tips result naming the org asks whether to replace it. operation gathers that data for the
 * submitted records and disables it in one batch.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 功能描述:启用操作
 */
public class EnableOperation extends TplBaseOperation {

    /**
     * Shared service used to load the selected template, query the records to replace, and disable
     * them.
     */
    private IncomeProofTplService incomeProofTplService = (IncomeProofTplService) DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        return validator(data);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        // Only one selected row is accepted; zero or several rows fail before any lookup, so
        // idList below has exactly one element.
        if (listSelectedData.size() != 1) {
            return BaseResult.fail(ResManager.loadKDString("不支持批量启用，请重新选择数据。", "EnableOperation_0", "swc-hcss-business", new Object[0]));
        }

        // The row's primary key is cast to Long and used to load the full template, which
        // validator then checks as it would a form record.
        List<Long> idList = listSelectedData.stream().
                map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
        DynamicObject dataTpl = incomeProofTplService.getIncomeProofTplById(idList.get(0));
        return validator(dataTpl);
    }

    @Override
    public BaseResult<?> validator(DynamicObject data) {
        String enable = data.getString("enable");
        String status = data.getString("status");
        // Only this enable/status pair leads to the replacement query; any other pair returns
        // success at once.
        if ("0".equals(enable) && "C".equals(status)) {
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"),
                    data.getLong("boid"));
            // Null and empty results both mean no other enabled data exists, so enabling goes
            // ahead without a prompt.
            if (array == null || array.length <= 0) {
                return BaseResult.success(null);
            }
            // The message key is EnableOperation_1, and the org name fills %s.
            return BaseResult.tips(String.format(Locale.ROOT,
                    ResManager.loadKDString("%s下存在已审核且可用数据，是否替换？被替换数据使用状态将更新为禁用，且不会再被使用。", "EnableOperation_1", "swc-hcss-business", new Object[0]),
                    data.getString("org.name")));
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey) {
        // Collects the records to replace across all submitted records so that disableBo is called
        // once.
        List<DynamicObject> boList = new ArrayList<DynamicObject>(10);
        for (DynamicObject data : dataArray) {
            String status = data.getString("status");
            if (!"C".equals(status)) { //仅状态为C的数据才可以执行替换
                continue;
            }

            // The boid is passed with the org id so the lookup is limited to that org and boid
            // pair.
            Long boId = data.getLong("boid");
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(
                    data.getLong("org.id"),
                    boId);

            for (DynamicObject tplData : array) {
                boList.add(tplData);
            }
        }
        if (!boList.isEmpty()) { //更新被替换数据使用状态为禁用
            incomeProofTplService.disableBo(boList);
        }
        return BaseResult.success(null);
    }

}
