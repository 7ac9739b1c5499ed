/* Stand-in for the host platform, not the host's code: attachments kept per form, bill and attachment panel. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttachmentServiceHelper {

    private static final Map<String, List<Map<String, Object>>> ATTACHMENTS = new ConcurrentHashMap<>();

    /** The attachments (maps with name, url, size, uid) of the bill in that panel; empty when none. */
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panelKey) {
        return new ArrayList<>(ATTACHMENTS.getOrDefault(key(formId, pkId, panelKey), new ArrayList<>()));
    }

    /** Adds the attachments to the bill's panel. */
    public static void upload(String formId, Object pkId, String panelKey, List<Map<String, Object>> attachments) {
        ATTACHMENTS.computeIfAbsent(key(formId, pkId, panelKey), k -> new ArrayList<>()).addAll(attachments);
    }

    private static String key(String formId, Object pkId, String panelKey) {
        return formId + "|" + pkId + "|" + panelKey;
    }
}
