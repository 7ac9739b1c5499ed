/*
 * Calls the hlcm electronic contract service. A missing reply or a reply that reports failure
 * becomes a failed BaseResult with a message; otherwise the reply is the data.
 */
package kd.swc.hcss.business.mservice.econtract.impl;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.swc.hcss.business.mservice.econtract.IEcontractService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * @Description 电子签署解耦实现类
 */
public class EcontractServiceImpl implements IEcontractService {

    /**
     * Each of the three public methods forwards to invoke, using the remote method of the same
     * name and passing its arguments in their declared order.
     */
    @Override
    public BaseResult<SignRespParam> toSign(SignReqParam reqParam) {
        return invoke("toSign", new Object[]{reqParam});
    }

    @Override
    public BaseResult<SignRespParam> signNew(SignReqParam reqParam, String contractNo) {
        return invoke("signNew", new Object[]{reqParam, contractNo});
    }

    @Override
    public BaseResult<SignRespParam> getPrevAndDownNew(SignReqParam reqParam, String contractNo) {
        return invoke("getPrevAndDownNew", new Object[]{reqParam, contractNo});
    }

    private BaseResult<SignRespParam> invoke(String methodName, Object[] args) {
        // The method name picks the operation on the hlcm IEContractService, and the reply is cast
        // to SignRespParam.
        SignRespParam respParam = (SignRespParam) SWCMServiceUtils.invokeHRMPService("hlcm",
            "IEContractService", methodName, args);
        // A null reply becomes a failed result with a localized message.
        if (respParam == null) {
            return BaseResult.fail(ResManager.loadKDString("电子签署服务无返回结果。", "EcontractServiceImpl_0",
                "swc-hcss-business", new Object[0]));
        }
        // When the remote side reports failure, its own message becomes the failure text, so
        // callers show the remote reason.
        if (!respParam.isSuccess()) {
            return BaseResult.fail(respParam.getMessage());
        }
        // On success the whole reply is the data, so callers can read any of its fields.
        return BaseResult.success(respParam);
    }
}
