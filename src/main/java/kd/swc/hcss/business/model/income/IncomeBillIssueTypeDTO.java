/*
 * State of one issue-type label on the mobile form: whether it is selected and whether it can be
 * clicked.
 */
package kd.swc.hcss.business.model.income;

/**
 * 开具方式选项
 */
public class IncomeBillIssueTypeDTO {
    private final String label;
    private final Boolean select;
    private final Boolean enable;

    private IncomeBillIssueTypeDTO(String label, Boolean select, Boolean enable) {
        this.label = label;
        this.select = select;
        this.enable = enable;
    }

    /**
     * 选中且可用的选项
     */
    public static IncomeBillIssueTypeDTO getSelectInstance(String label) {
        return new IncomeBillIssueTypeDTO(label, Boolean.TRUE, Boolean.TRUE);
    }

    /**
     * 未选中的选项
     */
    public static IncomeBillIssueTypeDTO getNotSelectInstance(String label, Boolean enable) {
        return new IncomeBillIssueTypeDTO(label, Boolean.FALSE, enable);
    }

    public String getLabel() {
        return label;
    }

    public Boolean getSelect() {
        return select;
    }

    public Boolean getEnable() {
        return enable;
    }
}
