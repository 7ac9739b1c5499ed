/*
 * Base class of the domain services. It gives them the shared filter constants of HcssCommon and
 * the data handles of DataHandleFactory.
 */
package kd.swc.hcss.business.service;

import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 收入证明服务基类
 */
public abstract class AbstractHcssService implements HcssCommon {

    /**
     * 获取处理方式
     *
     * @param handleTypeEnum 处理类型
     * @return 处理类
     */
    public IDataHandle getDataHandle(HandleTypeEnum handleTypeEnum) {
        return DataHandleFactory.getHandle(handleTypeEnum);
    }
}
