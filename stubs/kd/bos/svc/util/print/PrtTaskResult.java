/* Stand-in for the host platform, not the host's code: the files a print run produced. */
package kd.bos.svc.util.print;

import java.util.List;

public class PrtTaskResult {

    private final List<Attach> attach;

    public PrtTaskResult(List<Attach> attach) {
        this.attach = attach;
    }

    public List<Attach> getAttach() {
        return attach;
    }

    /** One printed file. */
    public static class Attach {

        private final String fileName;
        private final String filePath;

        public Attach(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
