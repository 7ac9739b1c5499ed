/* Stand-in for the host platform, not the host's code: parameters of a print run under a given task id. */
package kd.bos.print.api;

import java.util.List;

public class PrintParam {

    private List<PrintTask> taskList;
    private String pageId;
    private String printLang;
    private String expType;
    private String billFormId;

    public List<PrintTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<PrintTask> taskList) {
        this.taskList = taskList;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPrintLang(String printLang) {
        this.printLang = printLang;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
