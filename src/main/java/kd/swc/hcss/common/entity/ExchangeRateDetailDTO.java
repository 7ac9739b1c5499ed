/*
 * One exchange rate used when a revenue field converts an amount: source and target currency
 * ids, the rate, and the effective date of that rate.
 */
package kd.swc.hcss.common.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 汇率明细
 */
public class ExchangeRateDetailDTO {
    private final Long fromCurrencyId;
    private final Long toCurrencyId;
    private final BigDecimal rate;
    private final Date date;

    public ExchangeRateDetailDTO(Long fromCurrencyId, Long toCurrencyId, BigDecimal rate, Date date) {
        this.fromCurrencyId = fromCurrencyId;
        this.toCurrencyId = toCurrencyId;
        this.rate = rate;
        this.date = date;
    }
}
