/* Stand-in for the host platform, not the host's code: lets a consumer refuse a delivered message. */
package kd.bos.mq;

public interface MessageAcker {
    void deny(String messageId);
}
