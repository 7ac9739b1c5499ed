/* Stand-in for the host platform, not the host's code: the context of the running request (current user, language). */
package kd.bos.context;

import java.util.Locale;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    /** Host part: sets the user the following calls run for. */
    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public Locale getLang() {
        return Locale.SIMPLIFIED_CHINESE;
    }
}
