/*
 * Implements IDataHandle on top of SWCDataServiceHelper. Each method creates a helper for the
 * given entity, calls one helper method and wraps the result in BaseResult.success. The only
 * failed result built here comes from createDynamicCol. The map queries reuse queryCol and reshape
 * its rows, and the two create methods copy field maps into new DynamicObject rows by property
 * name. The class holds no fields, which lets DataHandleFactory share one instance among all
 * callers.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 数据操作接口基础处理类
 *
 */
public class DataHandle implements IDataHandle {

    /**
     * 代理对象查询(包含排序字段)
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @param orderBys 排序字段
     * @return 动态对象
     */
    @Override
    public BaseResult<DynamicObject[]> queryArray(String entityName, String selectFields, QFilter[] filters,
        String orderBys) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.query(selectFields, filters, orderBys));
    }

    /**
     * 动态对象查询(查询所有动态对象字段)
     * 
     * @param entityName 实体id
     * @param filters 过滤条件
     * @return 动态对象
     */
    @Override
    public BaseResult<DynamicObject[]> loadDynamicObjectArray(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.loadDynamicObjectArray(filters));
    }

    /**
     * 代理对象查询一个
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @return 动态对象
     */
    @Override
    public BaseResult<DynamicObject> queryOne(String entityName, String selectFields, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        DynamicObject data = helper.queryOne(selectFields, filters);
        return BaseResult.success(data);
    }

    /**
     * 动态对象集合查询
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @param orderBys 排序数据
     * @return 动态对象集合
     */
    @Override
    public BaseResult<DynamicObjectCollection> queryCol(String entityName, String selectFields,
        QFilter[] filters, String orderBys) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult
            .success(helper.queryOriginalCollection(selectFields, filters, orderBys));
    }

    /**
     * 原始动态对象查询一个
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @return 动态对象
     */
    @Override
    public BaseResult<DynamicObject> queryOriginalOne(String entityName, String selectFields,
        QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        DynamicObject data = helper.queryOriginalOne(selectFields, filters);
        return BaseResult.success(data);
    }

    /**
     * 查询数据条数
     * 
     * @param entityName 实体id
     * @param filters 过滤条件
     * @return 查询数据条数
     */
    @Override
    public BaseResult<Integer> count(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.count(filters));
    }

    /**
     * 判断是否包含数据
     * 
     * @param entityName 实体id
     * @param filters 过滤条件
     * @return 是否包含数据
     */
    @Override
    public BaseResult<Boolean> isExist(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.isExists(filters));
    }

    /**
     * 代理对象查询map
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @param keyField 键
     * @param valueField 值
     * @return Map数据
     */
    @SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
    @Override
    public BaseResult<Map> queryMap(String entityName, String selectFields, QFilter[] filters,
        String keyField, String valueField) {
        BaseResult<DynamicObjectCollection> baseResult =
            this.queryCol(entityName, selectFields, filters, "");
        // Falls through to the empty map when the query finds no rows.
        if (baseResult.isSuccess() && !baseResult.getData().isEmpty()) {
            // With no valueField, each whole row becomes the value. A repeated key keeps the later
            // row, so rows A then B that both have key 1 give {1=B}.
            if (SWCStringUtils.isEmpty(valueField)) {
                return BaseResult.success(baseResult.getData().stream()
                    .collect(Collectors.toMap(data -> data.get(keyField), data -> data, (oldValue, newValue) -> newValue)));
            } else {
                // With a valueField, a plain HashMap collector is used, which, unlike
                // Collectors.toMap, accepts null values; a repeated key again keeps the last row.
                return BaseResult.success(baseResult.getData().stream().collect(HashMap::new,
                    (map, data) -> map.put(data.get(keyField), data.get(valueField)), HashMap::putAll));
            }

        }
        // Collections.EMPTY_MAP is immutable, so callers must not add entries to this result.
        return BaseResult.success(Collections.EMPTY_MAP);
    }

    /**
     * 代理对象查询map
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @param keyField 键
     * @param valueField 值
     * @return Map数据
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public BaseResult<Map<String, String>> queryStringMap(String entityName, String selectFields,
        QFilter[] filters, String keyField, String valueField) {
        BaseResult<DynamicObjectCollection> baseResult =
            this.queryCol(entityName, selectFields, filters, "");
        // Unlike queryMap, an empty valueField gives the empty map here, because there is no
        // whole-row fallback.
        if (baseResult.isSuccess() && !baseResult.getData().isEmpty()
            && !SWCStringUtils.isEmpty(valueField)) {
            return BaseResult.success(baseResult.getData().stream().collect(HashMap::new, (map, data) -> {
                // getString turns both key and value into strings, and a later row with the same
                // key overwrites the earlier one.
                map.put(data.getString(keyField), data.getString(valueField));
            }, HashMap::putAll));
        }
        return BaseResult.success(Collections.EMPTY_MAP);
    }

    /**
     * 代理对象查询map
     * 
     * @param entityName 实体id
     * @param selectFields 字段
     * @param filters 过滤条件
     * @param orderBys 排序字段
     * @param keyField 键
     * @param valueField 值
     * @return Map数据
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public BaseResult<Map<String, String>> queryStringMap(String entityName, String selectFields,
        QFilter[] filters, String orderBys, String keyField, String valueField) {
        BaseResult<DynamicObjectCollection> baseResult =
            this.queryCol(entityName, selectFields, filters, orderBys);
        if (baseResult.isSuccess() && !baseResult.getData().isEmpty()
            && !SWCStringUtils.isEmpty(valueField)) {
            // A LinkedHashMap keeps entries in the order set by orderBys, so callers can walk the
            // map in query order.
            return BaseResult.success(
                baseResult.getData().stream().collect(LinkedHashMap::new, (map, data) -> map.put(data.getString(keyField), data.getString(valueField)), HashMap::putAll));
        }
        return BaseResult.success(Collections.EMPTY_MAP);
    }

    /**
     * 保存或者更新
     * 
     * @param entityName 实体id
     * @param dataArray 动态对象
     * @return 返回操作的主键
     */
    @Override
    public BaseResult<Object[]> save(String entityName, DynamicObject[] dataArray) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        // The result carries the primary keys that the helper returns.
        return BaseResult.success(helper.save(dataArray));
    }

    /**
     * 删除数据
     * 
     * @param entityName 实体id
     * @param filters 过滤条件
     * @return 删除的数量
     */
    @Override
    public BaseResult<Integer> delete(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.deleteByFilter(filters));
    }

    /**
     * 创建动态实体
     * 
     * @param entityName 实体id
     * @param data 每一行数据
     * @param entryKey 实体key
     * @param fieldMapList 每一行数据映射的map
     * @return 动态实体
     */
    @Override
    public BaseResult<DynamicObject> createDynamicEntry(String entityName, DynamicObject data,
        String entryKey, List<Map<String, Object>> fieldMapList) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        // 获取目标分录的属性集合
        DataEntityPropertyCollection properties =
            helper.generateEmptyEntryDynamicObject(entryKey).getDynamicObjectType().getProperties();
        // 分录实体赋值
        DynamicObjectCollection collection = data.getDynamicObjectCollection(entryKey);
        // Existing entry rows are cleared first, so the entry ends up with exactly one row per
        // field map; three maps give three rows.
        collection.clear();
        fieldMapList.forEach(fieldMap -> {
            // A new empty entry row is made for each map. The property list was read once from a
            // separate empty row, since all rows of the entry share one type.
            DynamicObject entry = helper.generateEmptyEntryDynamicObject(entryKey);
            properties.forEach(property -> {
                String propertyName = property.getName();

                // Properties whose name contains "_id" are left unset; any other property missing
                // from the map is set to null.
                if (!propertyName.contains("_id")) {
                    entry.set(propertyName, fieldMap.get(propertyName));
                }
            });
            collection.add(entry);
        });
        // The data object passed in is changed in place and returned inside the result.
        return BaseResult.success(data);
    }

    /**
     * 创建动态实体
     * 
     * @param entityName 实体id
     * @param fieldMapList 每一行数据映射的map
     * @return 动态实体集合
     */
    @Override
    public BaseResult<DynamicObjectCollection> createDynamicCol(String entityName,
        List<Map<String, Object>> fieldMapList) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        // 获取目标实体的属性集合
        DynamicObject dynamicObject = DynamicTransformUtils.getDynamicObjectById(entityName, 0L);
        if (dynamicObject == null) {
            return BaseResult.fail("dynamicObject is null");
        }
        DataEntityPropertyCollection properties = dynamicObject.getDynamicObjectType().getProperties();
        // 实体赋值
        DynamicObjectCollection collection = new DynamicObjectCollection();
        fieldMapList.forEach(fieldMap -> {
            // 设置数据
            DynamicObject data = helper.generateEmptyEntryDynamicObject(entityName);
            properties.forEach(property -> {
                String propertyName = property.getName();
                if (!propertyName.contains("_id")) {
                    Object value = fieldMap.get(propertyName);
                    // A base-data property given a raw value, such as an id, is replaced by the
                    // referenced object loaded from its base entity. A value that is already a
                    // DynamicObject is used as it is.
                    if (property instanceof BasedataProp && !(value instanceof DynamicObject)) {
                        String baseEntityId = ((BasedataProp) property).getBaseEntityId();
                        value = DynamicTransformUtils.getDynamicObjectById(baseEntityId, value);
                    }
                    data.set(propertyName, value);
                }
            });
            collection.add(data);
        });
        return BaseResult.success(collection);
    }

    /**
     * 判断用户是否有某个功能点的权限
     * 
     * @param appId 应用id
     * @param entityKey 实体id
     * @param permItemId 功能id
     * @param entityName 实体
     * @param opName 操作项
     * @return 是否有此功能权限
     */
    @Override
    public BaseResult<OperationResult> hasPerm(String appId, String entityKey, String permItemId,
        String entityName, String opName) {
        // The check uses only appId, entityKey and permItemId; entityName and opName serve only to
        // build the denial message.
        boolean hasPerm = SWCPermissionServiceHelper.hasPerm(appId, entityKey, permItemId);
        OperationResult result = new OperationResult();
        if (hasPerm) {
            result.setSuccess(true);
        } else {
            OperateErrorInfo errorInfo = new OperateErrorInfo();
            errorInfo.setMessage(SWCPermissionServiceHelper.getNoPermTips(entityName, opName));
            // The error level is stored as the string form of ErrorLevel.Error.
            errorInfo.setErrorLevel(String.valueOf(ErrorLevel.Error));
            result.addErrorInfo(errorInfo);
        }
        // The BaseResult is always a success. Whether access is granted must be read from the
        // OperationResult's success flag or its error info.
        return BaseResult.success(result);
    }

}
