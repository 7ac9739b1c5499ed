/* Stand-in for the host platform, not the host's code: prints under a caller's task id and records the result. */
package kd.bos.mservice.print;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.api.PrintParam;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;

public class BosPrintBusinessService {

    /** Writes one file per task; the result is read back with PrtTaskResultServiceHelper.getPrtResult(taskId). */
    public void doPrint(String taskId, PrintParam param) {
        List<PrtTaskResult.Attach> attach = new ArrayList<>();
        for (PrtAttach.AttachDetail detail : BosPrintServiceHelper.writeFiles(taskId, param.getTaskList())) {
            attach.add(new PrtTaskResult.Attach(detail.getFileName(), detail.getFilePath()));
        }
        PrtTaskResultServiceHelper.putPrtResult(taskId, new PrtTaskResult(attach));
    }
}
