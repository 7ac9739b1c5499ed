/*
 * Sends one notice through the message centre. The user list is copied, since callers reuse
 * theirs after the call.
 */
package kd.swc.hcss.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/**
 * 消息发送工具
 */
public class MessageSendHelper {

    /**
     * 发送消息
     *
     * @param scene 消息场景
     * @param userIds 接收人
     * @param channels 消息渠道
     * @param entityNumber 业务实体
     * @param bizId 业务数据id
     * @param title 标题
     * @param content 内容
     * @param tag 标签
     */
    public static void sendMessage(String scene, List<Long> userIds, List<String> channels, String entityNumber,
        Long bizId, String title, String content, String tag) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMessageScene(scene);
        messageInfo.setUserIds(new ArrayList<>(userIds));
        messageInfo.setNotifyType(String.join(",", channels));
        messageInfo.setEntityNumber(entityNumber);
        messageInfo.setBizDataId(bizId);
        messageInfo.setTitle(title);
        messageInfo.setContent(content);
        messageInfo.setTag(tag);
        MessageCenterServiceHelper.sendMessage(messageInfo);
    }
}
