/* Stand-in for the host platform, not the host's code: request to the electronic-signature service. */
package kd.hr.hbp.common.model.econtract;

public class SignReqParam {

    private final Long lawEntityId;
    private Long templateId;
    private String fileName;
    private String filePath;
    private boolean autoSign;
    private String appNum;
    private String cloud;

    /** The second argument is a flag the stand-in does not use. */
    public SignReqParam(Long lawEntityId, Boolean flag) {
        this.lawEntityId = lawEntityId;
    }

    public Long getLawEntityId() {
        return lawEntityId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Path of the file to sign in the file store. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }
}
