/*
 * Marker interface of the income proof template classes; it declares no members.
 */
package kd.swc.hcss.common.common;

/**
 * 收入证明模板公共接口
 */
public interface IncomeProofTplCommon {
}
