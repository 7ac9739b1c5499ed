/*
 * Audits an income-proof template and offers to replace older ones. Before the operation, one
 * record is checked by validator, either directly or after being loaded by id from a single
 * selected list row. When its enable is "1" and status is "B", the service is asked for other
 * audited and enabled data under the record's org and boid. If any exist, a tips result naming the
 * org asks for confirmation. operation then collects that data for each submitted record and
 * disables it in one disableBo call.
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
 * @Description 功能描述:审核操作
 */
public class AuditOperation extends TplBaseOperation {

    /**
     * Service obtained from DomainFactory when the instance is created. It loads templates by id,
     * finds the data to be replaced, and disables it.
     */
    private IncomeProofTplService incomeProofTplService = (IncomeProofTplService) DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        return validator(data);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        // Zero or several selected rows return fail before any lookup, so idList below always
        // holds exactly one id.
        if (listSelectedData.size() != 1) {
            return BaseResult.fail(ResManager.loadKDString("不支持批量审核，请重新选择数据。", "AuditOperation_0", "swc-hcss-business", new Object[0]));
        }

        // The row's primary key is cast to Long and used to load the full template, so list and
        // form checks both go through validator.
        List<Long> idList = listSelectedData.stream().
                map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
        DynamicObject dataTpl = incomeProofTplService.getIncomeProofTplById(idList.get(0));
        return validator(dataTpl);
    }

    @Override
    public BaseResult<?> validator(DynamicObject data) {
        String enable = data.getString("enable");
        String status = data.getString("status");
        // Only this enable/status pair triggers the replacement query; any other pair passes with
        // success and no prompt.
        if ("1".equals(enable) && "B".equals(status)) {
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"),
                    data.getLong("boid"));
            // A null result and an empty result both mean nothing would be replaced, so no
            // confirmation is needed.
            if (array == null || array.length <= 0) {
                return BaseResult.success(null);
            }
            // The org name fills the %s placeholder; Locale.ROOT keeps the formatting independent
            // of the user's locale.
            return BaseResult.tips(String.format(Locale.ROOT,
                    ResManager.loadKDString("%s下存在已审核且可用数据，是否替换？被替换数据使用状态将更新为禁用，且不会再被使用。", "AuditOperation_1", "swc-hcss-business", new Object[0]),
                    data.getString("org.name")));
        }

        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey) {
        // Targets from all records go into one list, so disableBo runs at most once per batch.
        List<DynamicObject> boList = new ArrayList<DynamicObject>(10);
        for (DynamicObject data : dataArray) {
            String enable = data.getString("enable");
            if (!"1".equals(enable)) { //仅使用状态的才可以执行替换
                continue;
            }
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"),
                    data.getLong("boid"));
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
