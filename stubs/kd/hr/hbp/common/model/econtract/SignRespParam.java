/* Stand-in for the host platform, not the host's code: reply of the electronic-signature service. */
package kd.hr.hbp.common.model.econtract;

public class SignRespParam {

    private boolean success;
    private String message;
    private String contractNo;
    private ContractView sealInfo;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public ContractView getSealInfo() {
        return sealInfo;
    }

    public void setSealInfo(ContractView sealInfo) {
        this.sealInfo = sealInfo;
    }
}
