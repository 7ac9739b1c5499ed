/*
 * Marker interface of the income proof bill classes; it declares no members.
 */
package kd.swc.hcss.common.common;

/**
 * 收入证明单公共接口
 */
public interface IncomeProofCommon {
}
