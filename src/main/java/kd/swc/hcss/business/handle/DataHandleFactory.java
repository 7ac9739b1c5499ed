/*
 * Maps each HandleTypeEnum to one IDataHandle instance, built once when the class loads, and hands
 * that instance out on request. As a result, every caller asking for the same type shares one
 * handle object.
 */
package kd.swc.hcss.business.handle;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.bos.exception.KDException;
import kd.swc.hcss.business.handle.orm.ActivityDataHandle;
import kd.swc.hcss.business.handle.orm.DataHandle;
import kd.swc.hcss.business.handle.orm.EmployeeDataHandle;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 统一操作数据的工厂类(后期能够代理)
 *
 */
public class DataHandleFactory {

    private static Map<HandleTypeEnum, IDataHandle> SERVICE_MAP =
        ImmutableMap.<HandleTypeEnum, IDataHandle> builder()
            .put(HandleTypeEnum.DATAHANDLE, new DataHandle())
            .put(HandleTypeEnum.PERSON_HANDLE, new EmployeeDataHandle())
            .put(HandleTypeEnum.ACTIVITY_DATAHANDLE, new ActivityDataHandle())
            .build();

    /**
     * 获取处理方式
     * 
     * @param handleTypeEnum HandleTypeEnum
     * @return IDataHandle
     * @exception KDException 异常
     */
    public static IDataHandle getHandle(HandleTypeEnum handleTypeEnum) throws KDException {
        // A type with no entry in the immutable map yields null, not an exception.
        return SERVICE_MAP.get(handleTypeEnum);
    }
}
