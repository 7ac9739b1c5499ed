/*
 * Abandons income proof bills as a decorator step. Each bill's workflow is ended in its own new
 * transaction, and the ids that come back true are reloaded with only the status-related fields.
 * The wrapped operation then runs on that reloaded set. Bills whose abandon step reports failure
 * are gathered in an id-to-message map, and when that map is non-empty it replaces the wrapped
 * operation's result.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 废弃执行对象
 */
public class AbandonOperation extends BaseOperationDecorator {
    private static final Log LOGGER = LogFactory.getLog(AbandonOperation.class);
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);
    public AbandonOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray,String operationKey) {
        List<Long> billIds = new ArrayList<>(10);
        Map<Long,String> errorMap = new HashMap<>(16);
        // 流程终止
        for(DynamicObject billData : billDataArray){
            if(abandonIncomeBill(billData)){
                billIds.add(billData.getLong("id"));
            }else{
                errorMap.put(billData.getLong("id"),ResManager.loadKDString("废弃失败，流程异常，请联系管理员。","AbandonOperation_0","swc-hcss-business",new Object[0]));
            }
        }
        // Reloading by id hands the wrapped operation fresh rows holding just billno, billstatus,
        // dealstatus, isuploadtpl and ischeck, and only for bills whose workflow step returned
        // true.
        DynamicObject[] billDataSaveArray = incomeProofBillService.getSaveIncomeProofBillDataByIds("billno,billstatus,dealstatus,isuploadtpl,ischeck",billIds);
        // 执行业务操作
        BaseResult<?> baseResult = super.operation(billDataSaveArray,operationKey);
        // Bills that succeeded have already been processed by the wrapped operation even when
        // others failed; only the returned result changes.
        return errorMap.isEmpty() ? baseResult : BaseResult.failMap(errorMap);
    }

    private boolean abandonIncomeBill(DynamicObject billData){
        // requiresNew gives each bill its own transaction, so rolling back one bill's workflow
        // change does not undo another's.
        TXHandle txHandle = TX.requiresNew();
        try {
            // 流程废弃
            String businessKey = billData.getString("id");
            // A bill with no running process counts as success without any workflow call.
            if (WorkflowServiceHelper.inProcess(businessKey)) {
                // 终止该流程
                WorkflowServiceHelper.abandonByBusienssKey(businessKey);
            }
            return true;
        }catch (Exception exception){
            // The transaction is marked for rollback and the error is rethrown as KDBizException,
            // so it leaves operation() for the caller rather than producing a false return.
            txHandle.markRollback();
            LOGGER.info("abandonIncomeBill error :{}",exception.getMessage());
            throw new KDBizException(exception.getMessage());
        }finally {
            txHandle.close();
        }
    }
}
