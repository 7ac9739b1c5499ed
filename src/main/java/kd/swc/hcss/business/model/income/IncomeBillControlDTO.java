/*
 * One field of the apply and handle forms in the field control graph. Its rule reads the bill to
 * decide whether the field is enabled; when a change in another field disables it, the field
 * loses its value in this object and on the bill, so fields further down see the cleared value.
 * Nodes compare by identity (equals and hashCode are not overridden), and each keeps its enable
 * flag between calls so that dealRule can tell whether anything changed. isuploadtpl carries the
 * attachment panel as an associated control, enabled while isuploadtpl is true.
 */
package kd.swc.hcss.business.model.income;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 收入证明单字段控制
 */
public class IncomeBillControlDTO {
    private final String fieldKey;
    private Object value;
    private Boolean enable;
    private final List<IncomeBillControlDTO> associatedControls;

    public IncomeBillControlDTO(String fieldKey) {
        this.fieldKey = fieldKey;
        this.associatedControls = "isuploadtpl".equals(fieldKey)
            ? Collections.singletonList(new IncomeBillControlDTO("attachmentpanel")) : null;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Boolean getEnable() {
        return enable;
    }

    /**
     * 关联控制的字段，仅isuploadtpl有（附件面板）
     */
    public List<IncomeBillControlDTO> getAssociatedControls() {
        return associatedControls;
    }

    /**
     * 按单据数据计算字段是否可用，被其他字段触发且变为不可用时清空值
     *
     * @param controlField 触发的字段
     * @param billData 单据数据
     * @return 可用性或值是否变化
     */
    public boolean dealRule(IncomeBillControlDTO controlField, DynamicObject billData) {
        boolean newEnable = isEnable(billData);
        boolean changed = !Boolean.valueOf(newEnable).equals(enable);
        enable = newEnable;
        if (controlField != this && !newEnable && hasValue(value)) {
            value = null;
            billData.set(fieldKey, null);
            changed = true;
        }
        if (associatedControls != null) {
            associatedControls.forEach(control -> control.enable = isTrue(billData.get(fieldKey)));
        }
        return changed;
    }

    private boolean isEnable(DynamicObject billData) {
        switch (fieldKey) {
            case "isuploadtpl":
                return hasValue(billData.get("applyreason"));
            case "printtpl":
                return hasValue(billData.get("applyreason")) && !isTrue(billData.get("isuploadtpl"));
            case "econtpl":
                return hasValue(billData.get("printtpl"));
            case "issuetype":
                return !isTrue(billData.get("isuploadtpl")) && hasValue(billData.get("econtpl"));
            case "receiveway":
                return hasValue(billData.get("issuetype"));
            default:
                return true;
        }
    }

    private static boolean hasValue(Object value) {
        return value != null && !"".equals(value);
    }

    private static boolean isTrue(Object value) {
        return "true".equals(String.valueOf(value));
    }
}
