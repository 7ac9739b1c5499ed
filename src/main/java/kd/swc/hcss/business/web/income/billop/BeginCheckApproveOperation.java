/*
 * Starts the check-approval step for income proof bills inside a new distributed transaction.
 * Bills with an uploaded template and a running workflow are collected, and every bill is flagged
 * as checked. If any were collected, their ids and the operation key are registered with the
 * remote IncomeProofConsentActivityService before the wrapped operation runs. Any exception,
 * including one from the wrapped operation, marks the transaction for rollback and is rethrown.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DBRoute;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.kdtx.sdk.session.DTX;
import kd.bos.kdtx.sdk.session.DTXHandle;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.swc.hcss.business.model.income.IncomeBIllStatusParam;
import kd.swc.hcss.common.util.BaseResult;

/**
 * IncomeProofConsentPlugin 业务操作层，开始审批操作
 */
public class BeginCheckApproveOperation extends BaseOperationDecorator {

    public BeginCheckApproveOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray,String operationKey) {
        try(DTXHandle dtx = DTX.requiresNew("hcss_incomeproofhandle_consentactivity", DBRoute.of("swc"))) {
            try {
                // Filled by finishCheckApproveBegin; the capacity matches the input, so it never
                // resizes even if every bill qualifies.
                List<Long> billIds = new ArrayList<>(billDataArray.length);
                // 开始审批操作校验
                OperationResult result = finishCheckApproveBegin(billDataArray,billIds);
                // On failure only the code of the first error is returned, and no remote call is
                // registered.
                if(!result.isSuccess()){
                    return BaseResult.fail(((OperateErrorInfo) result.getAllErrorInfo().get(0)).getErrorCode());
                }

                /* 配置分布式事务的远程调用参数*/
                if(!billIds.isEmpty()){
                    // Registration is skipped when no bill is both uploaded and in process, so no
                    // remote service call joins the transaction in that case.
                    IncomeBIllStatusParam statusParam = new IncomeBIllStatusParam();
                    statusParam.setBillIds(billIds);
                    statusParam.setOperationKey(operationKey);
                    dtx.register("swc", "hcss", "IncomeProofConsentActivityService", statusParam);
                }
                // Runs inside the inner try, so a failure in the wrapped operation also marks the
                // distributed transaction for rollback.
                return super.operation(billDataArray,operationKey);
            }catch (Exception e) {
                dtx.markRollback();
                throw e;
            }
        }
    }

    /**
     * 收集已上传模板且处于流程中的单据，并将单据标记为已核对
     */
    private OperationResult finishCheckApproveBegin(DynamicObject[]billDataArray,List<Long> billIds){
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        for(DynamicObject billData : billDataArray){
            Long billId = billData.getLong("id");
            boolean isUpload = billData.getBoolean("isuploadtpl");
            boolean inProcess = WorkflowServiceHelper.inProcess(String.valueOf(billId));
            // Both conditions are needed: a bill with an uploaded template but no running process
            // is still flagged as checked below but is not sent to the remote service.
            if (isUpload && inProcess) {
                billIds.add(billId);
            }
            // Set on every bill, collected or not, so the wrapped operation sees all of them as
            // checked.
            billData.set("ischeck",Boolean.TRUE);
        }
        return result;
    }
}
