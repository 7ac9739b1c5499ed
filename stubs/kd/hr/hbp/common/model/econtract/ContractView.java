/* Stand-in for the host platform, not the host's code: where a signed contract can be downloaded. */
package kd.hr.hbp.common.model.econtract;

public class ContractView {

    private String downloadUrl;

    /** A file: URL of the signed file. */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
