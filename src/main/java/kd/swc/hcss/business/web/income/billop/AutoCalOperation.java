/*
 * Calculates the income information of income proof handle bills. For each bill, the revenue
 * fields shown by its print template are computed from the employee's decided salary, with the
 * bill's creation time as the exchange-rate date, and written to the income entry, one row per
 * field holding its show values joined by commas. A bill without a print template is skipped.
 * When any field fails, the result names those fields; otherwise the wrapped status step runs,
 * which has nothing to set or save for this key.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 自动计算收入信息执行对象
 */
public class AutoCalOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public AutoCalOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        List<String> errorFieldNames = new ArrayList<>(10);
        for (DynamicObject billData : billDataArray) {
            DynamicObjectCollection revenueFieldCol = incomeProofBillService.getRevenueFieldCol(billData.getString("printtpl.id"));
            IncomeDealCalResultDTO calResult = incomeProofBillService.calIncomeInfo(billData, revenueFieldCol, billData.getDate("createtime"));
            // 未设置打印模板，无需计算
            if (calResult == null) {
                continue;
            }
            List<Map<String, Object>> mapList = new ArrayList<>(revenueFieldCol.size());
            for (DynamicObject revenueField : revenueFieldCol) {
                long fieldId = revenueField.getLong("id");
                List<String> showValues = calResult.getResultMap().get(fieldId);
                Map<String, Object> rowMap = new HashMap<>(4);
                rowMap.put("revenuefield", fieldId);
                rowMap.put("fieldvalue", showValues == null ? "" : String.join(",", showValues));
                mapList.add(rowMap);
                String fieldName = revenueField.getString("name");
                if (calResult.getErrorMap().containsKey(fieldId) && !errorFieldNames.contains(fieldName)) {
                    errorFieldNames.add(fieldName);
                }
            }
            // 设置收入信息分录
            incomeProofBillService.setIncomeProofBillIncomeInfoEntry(billData, mapList);
        }
        if (!errorFieldNames.isEmpty()) {
            return BaseResult.fail(CueHelper.splicingCue(ResManager.loadKDString("%s计算失败，请检查收入字段设置及员工定调薪信息。",
                    "AutoCalOperation_0", "swc-hcss-business", new Object[0]), errorFieldNames));
        }
        return super.operation(billDataArray, operationKey);
    }
}
