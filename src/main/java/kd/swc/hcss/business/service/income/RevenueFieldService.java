/*
 * Revenue fields are the income items an income proof prints. This service reads their
 * definitions and calculates a field for one employee: the decided salary of the field's salary
 * item, converted to the field's currency at the rate in force on the exchange-rate date. Errors
 * are collected per field and returned as JSON array text, which the caller parses into a set.
 */
package kd.swc.hcss.business.service.income;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.mservice.salarymamager.ISalaryManagerService;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 收入字段服务类
 */
@HrDomainEntity
public class RevenueFieldService extends AbstractHcssService {

    /**
     * 查询收入字段
     *
     * @param filters 过滤条件
     * @param orderBys 排序字段
     * @return 收入字段数据
     */
    public DynamicObjectCollection queryRevenueFieldCol(QFilter[] filters, String orderBys) {
        // getRevenueFieldCalMap reads the id, number, name, salary item id and currency id
        // selected here, so those columns must stay in the select list; orderBys is passed through
        // as given.
        return getDataHandle(HandleTypeEnum.DATAHANDLE).queryCol("hcss_revenuefield",
            "id,number,name,salaryitem.id,currency.id,exratedate", filters, orderBys).getData();
    }

    /**
     * 组装收入字段计算参数
     *
     * @param field 收入字段
     * @param editMap 计算时的取值（exratedate、employee、billId）
     * @return 计算参数
     */
    public Map<String, Object> getRevenueFieldCalMap(DynamicObject field, Map<String, Object> editMap) {
        // The field values go in first, so any editMap entry with the same key replaces them;
        // calRevenueField takes employee and exratedate only from editMap.
        Map<String, Object> param = new HashMap<>(16);
        param.put("id", field.getLong("id"));
        param.put("number", field.getString("number"));
        param.put("name", field.getString("name"));
        param.put("salaryitem", field.getLong("salaryitem.id"));
        param.put("currency", field.getLong("currency.id"));
        param.putAll(editMap);
        return param;
    }

    /**
     * 计算收入字段
     *
     * @param param 计算参数
     * @return 每条定调薪记录一个结果，失败时消息为错误信息的JSON数组
     */
    public BaseResult<List<RevenueFieldCalResult>> calRevenueField(Map<String, Object> param) {
        String name = (String) param.get("name");
        // A currency id of 0 means the field has no target currency, and the amounts are then
        // shown unconverted.
        Long toCurrencyId = (Long) param.get("currency");
        Date exrateDate = (Date) param.get("exratedate");
        DynamicObjectCollection records = ISalaryManagerService.getInstance()
            .getDecideSalaryByEmployeeId((Long) param.get("employee"), (Long) param.get("salaryitem")).getData();
        List<String> errors = new ArrayList<>(10);
        List<RevenueFieldCalResult> results = new ArrayList<>(10);
        // Without decided salary records there is one error and no results, so the call fails.
        if (records == null || records.isEmpty()) {
            errors.add(ResManager.loadKDString("{0}：未找到员工的定调薪记录。", "RevenueFieldService_0",
                "swc-hcss-business", name));
        } else {
            for (DynamicObject record : records) {
                BigDecimal amount = record.getBigDecimal("amount");
                Long fromCurrencyId = record.getLong("currency.id");
                // When no conversion is needed, the amount is shown as it is with an empty rate
                // map, for example 1234.5 gives "1234.50".
                if (toCurrencyId == 0L || toCurrencyId.equals(fromCurrencyId)) {
                    results.add(new RevenueFieldCalResult(toShowValue(amount), Collections.emptyMap()));
                    continue;
                }
                // Each record looks up its own rate, so records kept in different currencies
                // convert separately.
                DynamicObject rateData = queryRate(fromCurrencyId, toCurrencyId, exrateDate);
                // A missing rate skips only this record, but the error still makes the whole call
                // fail; the same message can repeat once per record.
                if (rateData == null) {
                    errors.add(ResManager.loadKDString("{0}：未找到定调薪币种到收入字段币种的有效汇率。",
                        "RevenueFieldService_1", "swc-hcss-business", name));
                    continue;
                }
                // For example, an amount of 1000 at a rate of 0.1386 gives 138.6, shown as
                // "138.60". The rate used is recorded under the source currency, together with its
                // effect date.
                BigDecimal rate = rateData.getBigDecimal("rate");
                Map<Long, ExchangeRateDetailDTO> rateInfoMap = new HashMap<>(4);
                rateInfoMap.put(fromCurrencyId,
                    new ExchangeRateDetailDTO(fromCurrencyId, toCurrencyId, rate, rateData.getDate("effectdate")));
                results.add(new RevenueFieldCalResult(toShowValue(amount.multiply(rate)), rateInfoMap));
            }
        }
        // If there is any error, the results computed so far are dropped, and the messages are
        // returned as a JSON array in the failure message.
        return errors.isEmpty() ? BaseResult.success(results) : BaseResult.fail(JSON.toJSONString(errors));
    }

    /**
     * 查询汇率日期当天有效的最新汇率
     */
    private DynamicObject queryRate(Long fromCurrencyId, Long toCurrencyId, Date exrateDate) {
        QFilter filter = new QFilter("fromcurrency", "=", fromCurrencyId);
        filter.and(new QFilter("tocurrency", "=", toCurrencyId));
        // Only rates effective on or before the exchange-rate date count. Sorting them newest
        // first and taking the first row picks the latest of these: with rates effective on the
        // 1st and the 15th and a date of the 10th, the rate from the 1st is used.
        filter.and(new QFilter("effectdate", "<=", exrateDate));
        DynamicObjectCollection rateCol = getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryCol("bd_exrate", "rate,effectdate", new QFilter[]{filter}, "effectdate desc").getData();
        return rateCol.isEmpty() ? null : rateCol.get(0);
    }

    private String toShowValue(BigDecimal value) {
        // HALF_UP rounds 2.005 to "2.01", and toPlainString keeps 1E+3 as "1000.00" instead of
        // exponent notation.
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
