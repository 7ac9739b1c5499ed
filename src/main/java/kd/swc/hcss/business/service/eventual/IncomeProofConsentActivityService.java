/*
 * Runs as one step of an eventual-consistency transaction: it takes an IncomeBIllStatusParam,
 * loads the income proof bills by id and consents to their pending workflow activities. execute
 * opens a new local transaction and hands the bills to finishCheckApprove. finishCheckApprove
 * gathers the activity instance ids of bills still in a workflow process and passes them, with an
 * optional message, to IncomeProofBillService.consentBillActivity. Any failure rolls the
 * transaction back and is rethrown.
 */
package kd.swc.hcss.business.service.eventual;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.exception.NoRetryException;
import kd.bos.kdtx.common.invoke.DtxResponse;
import kd.bos.kdtx.sdk.api.EventualConsistencyService;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBIllStatusParam;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.common.IncomeProofCommon;

public class IncomeProofConsentActivityService extends EventualConsistencyService implements IncomeProofCommon, HcssCommon {

    /**
     * Obtained once per instance from DomainFactory and shared by execute and finishCheckApprove.
     */
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    /**
     * A null parameter, a parameter of the wrong type, or a null bill array ends the step quietly.
     * The response is always null and lastReturn is never read.
     */
    @Override
    public DtxResponse execute(Object param, Object lastReturn) throws Exception {
        // region 进行审批流同意操作
        try (TXHandle tx = TX.requiresNew()) {
            try {
                if (param == null) {
                    return null;
                }
                if (!(param instanceof IncomeBIllStatusParam)) {
                    return null;
                }
                IncomeBIllStatusParam statusParam = (IncomeBIllStatusParam) param;
                DynamicObject[] billArray = incomeProofBillService.queryIncomeProofBillCol(statusParam.getBillIds());
                if (billArray == null) {
                    return null;
                }
                String msg = "";
                // Only the begincheckapprove operation attaches a localized message saying the
                // employee uploaded a custom template, so no income check is needed; other keys
                // send no message text.
                if ("begincheckapprove".equals(statusParam.getOperationKey())) {
                    msg = ResManager.loadKDString("员工上传自定义模板，无需进行收入核定。", "BeginCheckApproveOperation_0", "swc-hcss-business");
                }
                OperationResult result = finishCheckApprove(billArray, msg);
                if (result != null && !result.isSuccess()) {
                    throw new KDBizException(result.getMessage());
                }
            } catch (Throwable e) {
                // Catching Throwable marks the new transaction for rollback before it closes, then
                // wraps the failure as a NoRetryException that carries only the cause's message.
                tx.markRollback();
                throw new NoRetryException(e.getMessage());
            }
        }
        // endregion
        return null;
    }

    /**
     * Bills not in a workflow process, or whose activityins.id is 0, are skipped. For example,
     * three bills where only two are in process, and one of those has no activity instance, yield
     * a single id. With no ids it returns null without calling the service.
     */
    private OperationResult finishCheckApprove(DynamicObject[] billDataArray, String msg) {
        // region 审批流进行同意
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        List<Long> activityIdList = new ArrayList<>(10);
        for (DynamicObject billData : billDataArray) {
            Long billId = billData.getLong("id");
            // The workflow check uses the bill id, turned into a string, as its business key.
            boolean inProcess = WorkflowServiceHelper.inProcess(String.valueOf(billId));
            if (inProcess) {
                long activityinsId = billData.getLong("activityins.id");
                if (activityinsId != 0) {
                    activityIdList.add(activityinsId);
                }
            }
        }
        if (activityIdList.isEmpty()) {
            return null;
        }
        result = incomeProofBillService.consentBillActivity(activityIdList, msg);
        // endregion
        return result;
    }
}
