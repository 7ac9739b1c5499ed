/*
 * Consumes a workflow activity message for an income proof bill and starts the bill's
 * check-and-approve operation. The message gives a bill id and an activity instance id; the bill
 * is loaded with a fixed field list, linked to the activity instance, and the task service is told
 * the bill's id and number. The loaded objects then go to the bill service's begincheckapprove
 * operation. An operation that reports failure is only logged, while an exception in that call
 * denies the message and is rethrown.
 */
package kd.swc.hcss.business.mq;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.hr.hbp.business.service.message.HRMessageConsumer;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 活动mq消费者，收入证明单
 */
public class IncomeBillActivityConsumer extends HRMessageConsumer implements IncomeProofCommon {

    private static final Log LOGGER = LogFactory.getLog(IncomeBillActivityConsumer.class);
    /**
     * One service instance per consumer object, taken from DomainFactory when the consumer is
     * created.
     */
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);


    @Override
    public void consumeMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker) {
        LOGGER.info(MessageFormat.format("ActivityConsumer.onMessage---start---message:{0}", message));

        // The message is turned into a map first so both ids can be read by key.
        Map<String, Object> messageMap = HRJSONUtils.convertJSONObjectToMap(message);
        Long bizBillId = HRJSONUtils.getLongValOfCustomParam(messageMap.get("bizBillId"));
        Long activityInstanceId = HRJSONUtils.getLongValOfCustomParam(messageMap.get("instanceId"));


        // Loads only the fields named here, for a single bill id; a field not listed cannot be
        // read from these objects later.
        DynamicObject[] billDataArray = this.incomeProofBillService.getSaveIncomeProofBillDataByIds(
                "billno,billstatus,dealstatus,activityins,isuploadtpl,ischeck", Collections.singletonList(bizBillId));


        // Each bill gets its activityins value set in memory before the operation runs, and the
        // same objects are passed on to it.
        for (DynamicObject billData : billDataArray) {
            //添加单据工作流实例关联
            billData.set("activityins", DynamicTransformUtils.getDynamicObjectById("hrcs_activityins", activityInstanceId));
            //更新任务关联单据对象activityId,billId,billNo
            HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "updateTaskBindBillInfo", new Object[]{activityInstanceId, billData.get("id"), billData.get("billno")});
        }
        try {
            BaseResult<?> baseResult = this.incomeProofBillService.operateIncomeProofBill(billDataArray,
                    "begincheckapprove",
                    null);
            // A failed result is logged but does not deny the message or throw, so processing
            // counts as finished.
            if (!baseResult.isSuccess()) {
                LOGGER.info(MessageFormat.format("operation.onMessage---error---message:{0}", baseResult.getMessage()));
            }
        } catch (Exception e) {
            //异常处理，拒绝消息
            messageAcker.deny(messageId);
            LOGGER.info(MessageFormat.format("ActivityConsumer.onMessage---error---exception:{0}", e));
            LOGGER.info(MessageFormat.format("ActivityConsumer.onMessage---error---message:{0}", message));
            throw new KDBizException(e.getMessage());
        }


    }
}
