/*
 * Declares the electronic signature calls the module needs. getInstance resolves the
 * implementation through ServiceFactory.
 */
package kd.swc.hcss.business.mservice.econtract;

import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 电子签署解耦接口服务向上提供方法规范
 */
public interface IEcontractService {
    static IEcontractService getInstance() {
        return ServiceFactory.getService(IEcontractService.class);
    }

    BaseResult<SignRespParam> toSign(SignReqParam reqParam);

    BaseResult<SignRespParam> signNew(SignReqParam reqParam, String contractNo);

    BaseResult<SignRespParam> getPrevAndDownNew(SignReqParam reqParam, String contractNo);
}
