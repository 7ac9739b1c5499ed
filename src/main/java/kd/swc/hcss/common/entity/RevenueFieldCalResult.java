/*
 * Result of one revenue field calculation for one salary record: the value to show and the
 * exchange rates used, keyed by source currency id (empty when no conversion was needed).
 */
package kd.swc.hcss.common.entity;

import java.util.Map;

/**
 * 收入字段计算结果
 */
public class RevenueFieldCalResult {
    private final String showValue;
    private final Map<Long, ExchangeRateDetailDTO> rateInfoMap;

    public RevenueFieldCalResult(String showValue, Map<Long, ExchangeRateDetailDTO> rateInfoMap) {
        this.showValue = showValue;
        this.rateInfoMap = rateInfoMap;
    }

    public String getShowValue() {
        return showValue;
    }

    public Map<Long, ExchangeRateDetailDTO> getRateInfoMap() {
        return rateInfoMap;
    }
}
