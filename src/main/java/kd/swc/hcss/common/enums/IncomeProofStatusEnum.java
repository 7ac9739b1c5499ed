/*
 * Status table of the income proof bill operations: each constant pairs an operation key with the
 * bill status and deal status the operation writes. "default_status" leaves that field as it is.
 * A key with several constants (begin check approve, signing) is resolved per bill by the caller;
 * a key with none writes nothing.
 */
package kd.swc.hcss.common.enums;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 收入证明操作状态枚举
 */
public enum IncomeProofStatusEnum {
    SAVE("save", "A", IncomeProofStatusEnum.DEFAULT),
    SUBMIT("submit", "B", IncomeProofStatusEnum.DEFAULT),
    UNSUBMIT("unsubmit", "A", IncomeProofStatusEnum.DEFAULT),
    ABANDONED("abandoned", IncomeProofStatusEnum.DEFAULT, "E"),
    ABANDON_MOB("abandonmob", IncomeProofStatusEnum.DEFAULT, "E"),
    BEGIN_CHECK_APPROVE("begincheckapprove", IncomeProofStatusEnum.DEFAULT, "A"),
    BEGIN_CHECK_APPROVE_CUSTOM("begincheckapprove", IncomeProofStatusEnum.DEFAULT, "C"),
    SAVE_INCOME_INFO("saveincomeinfo", IncomeProofStatusEnum.DEFAULT, "B"),
    FIRM_COMMIT("firmcommit", IncomeProofStatusEnum.DEFAULT, "C"),
    CHECK_APPROVE("checkapprove", "C", "I"),
    ISSUED("issued", IncomeProofStatusEnum.DEFAULT, "K"),
    RECEIVED_DEAL("receiveddeal", IncomeProofStatusEnum.DEFAULT, "K"),
    RECEIVED("received", IncomeProofStatusEnum.DEFAULT, "S"),
    AUTO_SIGN_SUCCESS("autosign", IncomeProofStatusEnum.DEFAULT, "I"),
    AUTO_SIGN_FAIL("autosign", IncomeProofStatusEnum.DEFAULT, "F"),
    RE_SIGN_SUCCESS("resign", IncomeProofStatusEnum.DEFAULT, "I"),
    RE_SIGN_FAIL("resign", IncomeProofStatusEnum.DEFAULT, "F"),
    SIGNBACK_SUCCESS("signsuccess", IncomeProofStatusEnum.DEFAULT, "K"),
    SIGNBACK_FAIL("signsuccess", IncomeProofStatusEnum.DEFAULT, "F");

    /**
     * 不修改状态
     */
    private static final String DEFAULT = "default_status";

    private final String operationKey;
    private final String billStatus;
    private final String dealStatus;

    IncomeProofStatusEnum(String operationKey, String billStatus, String dealStatus) {
        this.operationKey = operationKey;
        this.billStatus = billStatus;
        this.dealStatus = dealStatus;
    }

    /**
     * 获取操作对应的状态枚举，按声明顺序
     *
     * @param operationKey 操作key
     * @return 状态枚举列表，无对应时为空列表
     */
    public static List<IncomeProofStatusEnum> getOperationEnumList(String operationKey) {
        return Arrays.stream(values()).filter(value -> value.operationKey.equals(operationKey))
            .collect(Collectors.toList());
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getDealStatus() {
        return dealStatus;
    }
}
