/* Stand-in for the host platform, not the host's code: the files a print task produced. */
package kd.bos.print.core.service;

import java.util.List;

public class PrtAttach {

    private final String taskId;
    private final List<AttachDetail> attachDetail;

    public PrtAttach(String taskId, List<AttachDetail> attachDetail) {
        this.taskId = taskId;
        this.attachDetail = attachDetail;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<AttachDetail> getAttachDetail() {
        return attachDetail;
    }

    /** One printed file. */
    public static class AttachDetail {

        private final String fileName;
        private final String filePath;
        private final String attachId;

        public AttachDetail(String fileName, String filePath, String attachId) {
            this.fileName = fileName;
            this.filePath = filePath;
            this.attachId = attachId;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getAttachId() {
            return attachId;
        }
    }
}
