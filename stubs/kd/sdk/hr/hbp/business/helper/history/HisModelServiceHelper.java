/* Stand-in for the host platform, not the host's code: disables versioned business objects in the store. */
package kd.sdk.hr.hbp.business.helper.history;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.history.param.HisEnableDisableParam;
import kd.hr.hbp.common.model.history.param.HisEnableDisableReturnData;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HisModelServiceHelper {
    /** Sets enable "0" on each given object and saves them. */
    public static HrApiResponse<HisEnableDisableReturnData> disableBo(HisEnableDisableParam param) {
        DynamicObject[] dataArray = param.getDataList().toArray(new DynamicObject[0]);
        for (DynamicObject data : dataArray) {
            data.set("enable", "0");
        }
        new SWCDataServiceHelper(param.getEntityNumber()).save(dataArray);
        return new HrApiResponse<>(true, new HisEnableDisableReturnData());
    }
}
