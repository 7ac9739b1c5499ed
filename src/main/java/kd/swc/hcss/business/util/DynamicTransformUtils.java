/*
 * Turns an entity name and an id into a DynamicObject: the stored object when one exists, else a
 * new object of that entity carrying the id (id 0 gives an empty object of the entity's type).
 * An entity without metadata gives null.
 */
package kd.swc.hcss.business.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 动态对象转换工具
 */
public class DynamicTransformUtils {

    /**
     * 根据id获取动态对象
     *
     * @param entityName 实体id
     * @param id 主键
     * @return 动态对象，实体不存在时为null
     */
    public static DynamicObject getDynamicObjectById(String entityName, Object id) {
        DynamicObject emptyData;
        try {
            emptyData = BusinessDataServiceHelper.newDynamicObject(entityName);
        } catch (KDBizException e) {
            return null;
        }
        DynamicObject data = id == null ? null : new SWCDataServiceHelper(entityName).loadSingle(id);
        if (data != null) {
            return data;
        }
        emptyData.set("id", id);
        return emptyData;
    }
}
