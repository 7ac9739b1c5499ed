/*
 * Result of calculating the revenue fields of one bill, keyed by revenue field id: the show
 * values, the exchange rates used (by source currency id) and the error messages.
 */
package kd.swc.hcss.business.model.income;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;

/**
 * 收入计算结果
 */
public class IncomeDealCalResultDTO {
    private final Map<Long, List<String>> resultMap;
    private final Map<Long, Map<Long, ExchangeRateDetailDTO>> rateMap;
    private final Map<Long, Set<String>> errorMap;

    public IncomeDealCalResultDTO(Map<Long, List<String>> resultMap, Map<Long, Map<Long, ExchangeRateDetailDTO>> rateMap,
        Map<Long, Set<String>> errorMap) {
        this.resultMap = resultMap;
        this.rateMap = rateMap;
        this.errorMap = errorMap;
    }

    public Map<Long, List<String>> getResultMap() {
        return resultMap;
    }

    public Map<Long, Set<String>> getErrorMap() {
        return errorMap;
    }
}
