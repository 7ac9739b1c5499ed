/* Stand-in for the host platform, not the host's code: base of message-queue consumers. */
package kd.hr.hbp.business.service.message;

import kd.bos.mq.MessageAcker;

public abstract class HRMessageConsumer {
    public abstract void consumeMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker);
}
