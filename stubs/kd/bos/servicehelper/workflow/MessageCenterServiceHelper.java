/* Stand-in for the host platform, not the host's code: a message centre that keeps the sent messages. */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    private static final List<MessageInfo> SENT = new ArrayList<>();

    /** Keeps the message and returns its new id. */
    public static synchronized Long sendMessage(MessageInfo message) {
        SENT.add(message);
        return DB.genLongId("msg_message");
    }

    /** Host part: the messages sent so far, in order. */
    public static synchronized List<MessageInfo> getSentMessages() {
        return new ArrayList<>(SENT);
    }
}
