/*
 * Parameter of the consent step registered in a distributed transaction: the bills and the
 * operation that started it. Serializable, since the transaction keeps it until it commits.
 */
package kd.swc.hcss.business.model.income;

import java.io.Serializable;
import java.util.List;

/**
 * 收入证明单状态参数
 */
public class IncomeBIllStatusParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> billIds;
    private String operationKey;

    public List<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(List<Long> billIds) {
        this.billIds = billIds;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
}
