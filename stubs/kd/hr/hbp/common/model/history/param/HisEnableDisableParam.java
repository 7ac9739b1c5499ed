/* Stand-in for the host platform, not the host's code: what to enable or disable in a versioned entity. */
package kd.hr.hbp.common.model.history.param;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class HisEnableDisableParam {
    private String entityNumber;
    private Date operateDate;
    private List<DynamicObject> dataList;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public void setOperateDate(Date operateDate) {
        this.operateDate = operateDate;
    }

    public List<DynamicObject> getDataList() {
        return dataList;
    }

    public void setDataList(List<DynamicObject> dataList) {
        this.dataList = dataList;
    }
}
