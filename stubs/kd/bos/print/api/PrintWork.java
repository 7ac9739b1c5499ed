/* Stand-in for the host platform, not the host's code: a print job of several tasks. */
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintWork {

    private final List<PrintTask> taskList = new ArrayList<>();
    private String printLang;
    private String expType;

    public void add(PrintTask task) {
        taskList.add(task);
    }

    public List<PrintTask> getTaskList() {
        return taskList;
    }

    public void setPrintLang(String printLang) {
        this.printLang = printLang;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }
}
