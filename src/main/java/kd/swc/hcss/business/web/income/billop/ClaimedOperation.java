/*
 * Handles the claim step for income proof bills. A single bill passes validation only when its
 * deal status is "K", and the wrapped operation then runs on the whole array. Afterwards each
 * bill's creator receives a claim notice. Message templates are loaded once for all distinct
 * income proof templates on the bills, and each bill then gets one message sent through its
 * template's channel and scene. beforeOperation adds nothing and defers to the parent.
 */
package kd.swc.hcss.business.web.income.billop;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.helper.MessageSendHelper;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 收入证明领取校验
 */
public class ClaimedOperation extends SscOperation {
    private IncomeProofTplService incomeProofTplService = (IncomeProofTplService) DomainFactory.getInstance(IncomeProofTplService.class);

    public ClaimedOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject billData, OperateOption operateOption, AbstractFormPlugin abstractFormPlugin) {
        return super.beforeOperation(billData,operateOption,abstractFormPlugin);
    }

    /**
     * 领取校验：办理状态为“已开具”，才能通知领取。
     * @param billData 收入证明单据
     */
    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        // Any status other than "K", including null, fails with the localized message.
        String dealStatus = billData.getString("dealstatus");
        if("K".equals(dealStatus)){
            // 办理状态为“已开具”，才能领取。
           return BaseResult.success(null);
        }else {
            return BaseResult.fail(ResManager.loadKDString("办理状态为“已开具”，才能通知领取。","ClaimedOperation_0","swc-hcss-business",new Object[0]));
        }
    }

    /**
     * 领取后生成消息通知
     * @param billDataArray 收入证明单据
     * @param operationKey 收入证明操作Key
     * @return 执行结果
     */
    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray,String operationKey) {
        // Messages are sent after the wrapped operation whatever its result, and the wrapped
        // result is returned unchanged.
        BaseResult<?> baseResult = super.operation(billDataArray,operationKey);
        // 生成消息通知
        sendMessage(billDataArray);
        return baseResult;
    }

    /**
     * 发送消息通知
     */
    private void sendMessage(DynamicObject[] billDataArray) {
        // 1、获取收入证明模板ID集合
        Set<Long> tplIdSet = new HashSet<>(billDataArray.length);
        // Collecting ids in a set means bills that share a template need only one lookup entry.
        for (DynamicObject billData : billDataArray) {
            tplIdSet.add(billData.getLong("incometpl.id"));
        }

        // 2、查询收入证明模板，获取相应的消息通知模板
        Map<Long, DynamicObject> tplMsgMap = incomeProofTplService.getTplMsgMap(tplIdSet);

        // 3、获取发送人、接收人，发送通知
        List<Long> userList = new ArrayList<>(1);
        // A creator id of 0 means there is no receiver, and that bill is skipped without a
        // message.
        for (DynamicObject billData : billDataArray) {
            // 3.1 获取消息接收人
            long userId = billData.getLong("creator.id");
            // 3.2 判断是否有接收人
            if (userId != 0) {
                // The list is reused for every bill and cleared after each send, so each message
                // goes to exactly one receiver.
                userList.add(userId);
                DynamicObject msgTpl = tplMsgMap.get(billData.getLong("incometpl.id"));
                String channel = msgTpl.getString("msgtpl.msgchannel");
                String scene = msgTpl.getString("msgtpl.msgscene");
                String msgTitle = ResManager.loadKDString("收入证明领取通知", "ClaimedOperation_3", "swc-hcss-business", new Object[0]);
                // Placeholder {0} takes the creator's name and {1} the bill number, so a bill
                // numbered BN001 yields content naming its creator and BN001.
                String msgContent = MessageFormat.format(ResManager.loadKDString("{0},您申请的收入证明（单据编号：{1}）已完成开具。请及时领取。", "ClaimedOperation_4", "swc-hcss-business", new Object[0]),
                        billData.getString("creator.name"),billData.getString("billno"));
                // The bill id is sent with the form key hcss_incomeproofhandle as the message's
                // business reference, and the title is passed again as the last argument.
                MessageSendHelper.sendMessage(scene, userList, Collections.singletonList(channel),
                        "hcss_incomeproofhandle",
                        billData.getLong("id"), msgTitle, msgContent, msgTitle);
                userList.clear();
            }
        }
    }
}
