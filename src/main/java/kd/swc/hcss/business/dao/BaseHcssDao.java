/*
 * Base data-access class tied to one entity name, which is set in the constructor; every read,
 * save and delete targets that entity. Each method gets the DATAHANDLE handle from
 * DataHandleFactory, calls the matching IDataHandle method and unwraps the BaseResult with
 * getData, so callers receive plain DynamicObject values. Overloads without an order argument pass
 * an empty string as orderBys.
 */
package kd.swc.hcss.business.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 收入证明基础DAO,唯一依赖orm层
 *
 */
public abstract class BaseHcssDao implements HcssCommon {
    /**
     * 主实体Id
     */
    private String entityName;

    public BaseHcssDao(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * 获取处理方式
     * 
     * @param handleTypeEnum 处理类型
     * @return 处理类
     */
    public IDataHandle getDataHandle(HandleTypeEnum handleTypeEnum) {
        // Looks the handle up in the factory's fixed map on every call; nothing is cached in this
        // class.
        return DataHandleFactory.getHandle(handleTypeEnum);
    }

    /**
     * 保存或更新
     * 
     * @param dataArray 动态对象数组
     */
    public void saveOrUpdateData(DynamicObject[] dataArray) {
        // Returns nothing; the primary keys that the handle reports are dropped.
        this.getDataHandle(HandleTypeEnum.DATAHANDLE).save(entityName, dataArray);
    }

    /**
     * 删除
     * 
     * @param filters 过滤条件
     */
    public void deleteData(QFilter[] filters) {
        // The deleted-row count reported by the handle is dropped as well.
        this.getDataHandle(HandleTypeEnum.DATAHANDLE).delete(entityName, filters);
    }

    /**
     * 动态对象查询(包含排序字段)
     * 
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObject[] getSaveData(String selectFields, QFilter[] filters, String orderBys) {
        return this.getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryArray(entityName, selectFields, filters, orderBys).getData();
    }

    /**
     * 动态对象查询(查询所有动态对象字段)
     * 
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObject[] getSaveDataWithAllFields(QFilter[] filters) {
        // Loads complete objects of the entity instead of a chosen field list.
        return this.getDataHandle(HandleTypeEnum.DATAHANDLE)
            .loadDynamicObjectArray(entityName, filters).getData();
    }

    /**
     * 动态对象查询(不包含排序字段)
     * 
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObject[] getSaveData(String selectFields, QFilter[] filters) {
        return this.getSaveData(selectFields, filters, "");
    }

    /**
     * 动态对象查询一个
     * 
     * @param selectFields 字段
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObject getSaveOneData(String selectFields, QFilter[] filters) {
        // Uses the handle's queryOne, while queryOneData below uses queryOriginalOne; the two
        // reach different helper methods.
        return this.getDataHandle(HandleTypeEnum.DATAHANDLE).queryOne(entityName, selectFields, filters)
            .getData();
    }

    /**
     * 动态对象查询(包含排序字段)
     * 
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObjectCollection queryDataCol(String selectFields, QFilter[] filters, String orderBys) {
        // Returns the collection that the handle obtains through queryOriginalCollection.
        return this.getDataHandle(HandleTypeEnum.DATAHANDLE).queryCol(entityName, selectFields, filters, orderBys)
            .getData();
    }

    /**
     * 动态对象查询(不包含排序字段)
     * 
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObjectCollection queryDataCol(String selectFields, QFilter[] filters) {
        return this.queryDataCol(selectFields, filters, "");
    }

    /**
     * 动态对象查询一个
     * 
     * @param selectFields 字段
     * @param filters 过滤条件
     * @return 动态对象
     */
    public DynamicObject queryOneData(String selectFields, QFilter[] filters) {
        // The single-row counterpart of queryDataCol, going through the handle's queryOriginalOne.
        return this.getDataHandle(HandleTypeEnum.DATAHANDLE).queryOriginalOne(entityName, selectFields, filters)
            .getData();
    }

}
