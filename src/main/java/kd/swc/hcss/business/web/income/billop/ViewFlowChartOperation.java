/*
 * Opens the flow chart of an income proof bill. Nothing is added to the chain, and the wrapped
 * status step has no status to set for the viewflowchart key, so nothing changes.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * 查看流程图执行对象
 */
public class ViewFlowChartOperation extends BaseOperationDecorator {
    public ViewFlowChartOperation(BaseOperation initOperation) {
        super(initOperation);
    }
}
