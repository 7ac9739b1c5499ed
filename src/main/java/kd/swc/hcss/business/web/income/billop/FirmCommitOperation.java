/*
 * Confirms submission of income proof bills whose deal status is "B". beforeOperation returns the
 * validator's verdict, which is either a failure or a confirmation prompt warning that income
 * details can no longer be edited. operation opens a new distributed transaction and registers
 * every bill with a running workflow with the remote IncomeProofConsentActivityService, then runs
 * the wrapped operation. Any exception, including one from the wrapped operation, marks the
 * transaction for rollback and is rethrown.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.kdtx.sdk.session.DTX;
import kd.bos.kdtx.sdk.session.DTXHandle;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.swc.hcss.business.model.income.IncomeBIllStatusParam;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 确认提交操作校验
 */
public class FirmCommitOperation extends SscOperation {
    public FirmCommitOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject billData) {

        // No checks are added beyond the validator, and a passing bill yields a tips result rather
        // than a plain success.
        return validator(billData);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        String dealStatus = billData.getString("dealstatus");
        // Any other deal status, including null, fails.
        if(!"B".equals(dealStatus)){
            return BaseResult.fail(ResManager.loadKDString("办理状态为“已核定收入”，才能确认提交。","FirmCommitOperation_0","swc-hcss-business",new Object[0]));
        }
        return BaseResult.tips(ResManager.loadKDString("确认后，将无法修改收入信息。确认继续？", "FirmCommitOperation_1", "swc-hcss-business",new Object[0]));
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray,String operationKey) {
        // 初始化分布式事务服务
        try (DTXHandle dtx = DTX.requiresNew("hcss_incomeproofhandle_consentactivity", DBRoute.of("swc"))) {
            try {
                List<Long> billIds = new ArrayList<>(billDataArray.length);
                // 确认提交操作校验
                OperationResult result = finishCheckApprove(billDataArray,billIds);
                if(!result.isSuccess()){
                    // On failure only the first error's code is returned and nothing is
                    // registered.
                    return BaseResult.fail(((OperateErrorInfo) result.getAllErrorInfo().get(0)).getErrorCode());
                }
                /* 配置分布式事务的远程调用参数*/
                if(!billIds.isEmpty()){
                    // Unlike check approval, no uploaded template is required: being in process is
                    // enough to be registered.
                    IncomeBIllStatusParam statusParam = new IncomeBIllStatusParam();
                    statusParam.setBillIds(billIds);
                    statusParam.setOperationKey(operationKey);
                    dtx.register("swc", "hcss", "IncomeProofConsentActivityService", statusParam);
                }
                // Runs inside the inner try, so a failure in the wrapped operation also marks the
                // distributed transaction for rollback.
                return super.operation(billDataArray,operationKey);
            } catch (Exception e) {
                dtx.markRollback();
                throw e;
            }
        }
    }

    /**
     * 收集处于流程中的单据
     */
    private OperationResult finishCheckApprove(DynamicObject[]billDataArray,List<Long> billIds){
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        for(DynamicObject billData : billDataArray){
            Long billId = billData.getLong("id");
            // The id is used as a string business key; bills without a running process are left
            // out here but are still passed to the wrapped operation.
            boolean inProcess = WorkflowServiceHelper.inProcess(String.valueOf(billId));
            if (inProcess) {
                billIds.add(billId);
            }
        }
        return result;
    }
}
