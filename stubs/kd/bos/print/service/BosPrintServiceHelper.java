/* Stand-in for the host platform, not the host's code: prints by writing one plain text file per task (standing for the PDF). */
package kd.bos.print.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;

public class BosPrintServiceHelper {

    /** Prints the work under a new task id. */
    public static PrtAttach execPrint(PrintWork work) {
        String taskId = String.valueOf(DB.genLongId("t_svc_printresult"));
        return new PrtAttach(taskId, writeFiles(taskId, work.getTaskList()));
    }

    public static InputStream getFileInputStream(String filePath) {
        try {
            return Files.newInputStream(Path.of(filePath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes one file per task into a temp dir of the print task, naming form, template and bills. */
    public static List<PrtAttach.AttachDetail> writeFiles(String taskId, List<PrintTask> tasks) {
        List<PrtAttach.AttachDetail> details = new ArrayList<>();
        try {
            Path dir = Files.createTempDirectory("print-" + taskId + "-");
            for (PrintTask task : tasks) {
                String attachId = String.valueOf(details.size() + 1);
                String fileName = task.getFormId() + "-" + taskId + "-" + attachId + ".txt";
                Path file = dir.resolve(fileName);
                Files.writeString(file, "Printed form: " + task.getFormId() + "\nTemplate: " + task.getTplId()
                        + "\nBills: " + task.getPkIds() + "\n");
                details.add(new PrtAttach.AttachDetail(fileName, file.toString(), attachId));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return details;
    }
}
