/* Stand-in for the host platform, not the host's code: print-template metadata put by the host. */
package kd.bos.print.business.metedata.service;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.print.api.metedata.PrintMetadata;

public abstract class AbstractTplService {

    private static final Map<String, PrintMetadata> METADATA = new ConcurrentHashMap<>();

    /** Host part: the layout of a print template. */
    public static void putMetadata(String tplId, PrintMetadata metadata) {
        METADATA.put(tplId, metadata);
    }

    /** The template's layout; a template nobody described has no pages. */
    public PrintMetadata getMetadata(String tplId) {
        return METADATA.getOrDefault(tplId, new PrintMetadata(new ArrayList<>()));
    }
}
