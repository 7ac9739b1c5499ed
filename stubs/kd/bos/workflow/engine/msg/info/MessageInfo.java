/* Stand-in for the host platform, not the host's code: a message for the message centre. */
package kd.bos.workflow.engine.msg.info;

import java.util.List;

public class MessageInfo {

    private String title;
    private String content;
    private String tag;
    private String entityNumber;
    private Long bizDataId;
    private List<Long> userIds;
    private String notifyType;
    private String messageScene;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Long getBizDataId() {
        return bizDataId;
    }

    public void setBizDataId(Long bizDataId) {
        this.bizDataId = bizDataId;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    /** Channels joined by ",". */
    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getMessageScene() {
        return messageScene;
    }

    public void setMessageScene(String messageScene) {
        this.messageScene = messageScene;
    }
}
