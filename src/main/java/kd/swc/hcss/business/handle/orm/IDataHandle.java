/*
 * Declares a data-access contract for entity queries, saves, deletes, id generation and permission
 * lookups, returning most results wrapped in BaseResult. The query, save and create defaults do no
 * work and return a successful result with null data, so implementers override the ones they need
 * and callers must null-check the data. The id, empty-object, permission and number-recycling
 * defaults call platform helpers directly and work as they stand. saveOne and the older permission
 * overloads delegate to other methods here, so overriding save or the three-argument
 * getAuthorizedDataRuleFilter also changes them.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

/**
 * @Description dataEntity CRUD操作 数据处理类
 */
public interface IDataHandle {
    /**
     * 查询entity
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @param orderBys       例：字段1,字段2
     * @return
     */
    default BaseResult<DynamicObject[]> queryArray(String entityKey, String selectProperty, QFilter[] filters, String orderBys) {
        // Default returns success with null data, not an empty array, so a caller that trusts
        // isSuccess alone will see null unless an implementer overrides this.
        return BaseResult.success(null);
    }

    /**
     * 加载单据数组
     *
     * @param entityKey
     * @param filters
     * @return
     */
    default BaseResult<DynamicObject[]> loadDynamicObjectArray(String entityKey, QFilter[] filters) {
        return BaseResult.success(null);
    }

    /**
     * 查询entityKey中的数据
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @return
     */
    default BaseResult<DynamicObject> queryOne(String entityKey, String selectProperty, QFilter[] filters) {
        return BaseResult.success(null);
    }

    /**
     * 查询数据集合
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @param orderBys       例：字段1,字段2
     * @return
     */
    default BaseResult<DynamicObjectCollection> queryCol(String entityKey, String selectProperty, QFilter[] filters, String orderBys) {
        return BaseResult.success(null);
    }

    /**
     * 获取原始的DynamicObject
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @return
     */
    default BaseResult<DynamicObject> queryOriginalOne(String entityKey, String selectProperty, QFilter[] filters) {
        return BaseResult.success(null);
    }

    /**
     * 查找对应数量
     *
     * @param entityKey 实体key
     * @param filters
     * @return
     */
    default BaseResult<Integer> count(String entityKey, QFilter[] filters) {
        // The default count is null, not zero, so unboxing the data without a check throws
        // NullPointerException.
        return BaseResult.success(null);
    }

    /**
     * 判断数据是否存在
     *
     * @param entityKey 实体key
     * @param filters
     * @return
     */
    default BaseResult<Boolean> isExist(String entityKey, QFilter[] filters) {
        // The default existence result is a null Boolean, which is neither true nor false until
        // this is overridden.
        return BaseResult.success(null);
    }

    /**
     * 查询指定字段，并转成key - value形式
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @param keyProperty    key字段 例字段1
     * @param valueProperty  value字段 例字段2
     * @return
     */
    default BaseResult<Map> queryMap(String entityKey, String selectProperty, QFilter[] filters, String keyProperty, String valueProperty) {
        // The raw Map type leaves key and value types to the implementer; the String-typed
        // overloads below state them.
        return BaseResult.success(null);
    }

    /**
     * 查询指定字段，并转成key - value形式
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @param keyProperty    key字段 例字段1
     * @param valueProperty  value字段 例字段2
     * @return
     */
    default BaseResult<Map<String, String>> queryStringMap(String entityKey, String selectProperty, QFilter[] filters, String keyProperty, String valueProperty) {
        return BaseResult.success(null);
    }

    /**
     * 查询指定字段，并转成key - value形式
     *
     * @param entityKey      实体key
     * @param selectProperty 例 dyn0001,dyn0002
     * @param filters
     * @param orderBys       例：字段1,字段2
     * @param keyProperty    key字段 例字段1
     * @param valueProperty  value字段 例字段2
     * @return
     */
    default BaseResult<Map<String, String>> queryStringMap(String entityKey, String selectProperty, QFilter[] filters, String orderBys, String keyProperty, String valueProperty) {
        return BaseResult.success(null);
    }

    /**
     * 保存数据
     *
     * @param entityKey    实体key
     * @param dataDynArray DynamicObject[]
     * @return
     */
    default BaseResult<Object[]> save(String entityKey, DynamicObject[] dataDynArray) {
        return BaseResult.success(null);
    }

    /**
     * 删除数据
     *
     * @param entityKey 实体key
     * @param filters
     * @return
     */
    default BaseResult<Integer> delete(String entityKey, QFilter[] filters) {
        return BaseResult.success(null);
    }

    /**
     * 保存单个数据
     *
     * @param entityKey   实体key
     * @param dataDynamic DynamicObject
     * @return
     */
    default BaseResult<Object[]> saveOne(String entityKey, DynamicObject dataDynamic) {
        // Wraps the single object in a one-element array and delegates, so overriding save is
        // enough to change this too; with the default save the result data is null.
        return save(entityKey, new DynamicObject[]{dataDynamic});
    }

    /**
     * 动态表单创建（增加子表数据）
     *
     * @param entityKey     实体key
     * @param data          需要载入的数据
     * @param childEntry    子表
     * @param fieldMap      字段格式
     * @return
     */
    default BaseResult<DynamicObject> createDynamicEntry(String entityKey, DynamicObject data, String childEntry, List<Map<String, Object>> fieldMap) {
        return BaseResult.success(null);
    }

    /**
     * 动态创建一条或多条数据
     *
     * @param entityKey  实体key
     * @param fieldMap   字段格式
     * @return
     */
    default BaseResult<DynamicObjectCollection> createDynamicCol(String entityKey, List<Map<String, Object>> fieldMap) {
        return BaseResult.success(null);
    }

    /**
     * 获取一个只有类型未加载数据的空DynamicObject
     *
     * @param entityKey 实体key
     * @return DynamicObject
     */
    default DynamicObject getEmptyDynamicObject(String entityKey) {
        // Only creates an object of the entity's type; nothing is read from the database, and
        // nothing is stored until it is passed to save.
        return BusinessDataServiceHelper.newDynamicObject(entityKey);
    }

    /**
     * 获取指定个数的ID
     *
     * @param entityKey
     * @param num
     * @return
     */
    default long[] getIds(String entityKey, int num) {
        // Asks the database layer for num long ids in one call, e.g. num 3 gives an array of three
        // ids for entityKey, which is cheaper than calling getId three times.
        return DB.genLongIds(entityKey, num);
    }

    /**
     * 获取单个ID
     *
     * @param entityKey
     * @return
     */
    default long getId(String entityKey) {
        return DB.genLongId(entityKey);
    }

    /**
     * 获取应用数据权限过滤的点
     *
     * @param entityKey    应用实体key
     * @param funcNumber
     * @return QFilter
     */
    @Deprecated
    default List<QFilter> getAuthorizedDataRuleFilter(String entityKey, String funcNumber) {
        // Passes a fixed application id string ahead of the given entity key and function number,
        // then applies the null handling of the three-argument overload.
        return getAuthorizedDataRuleFilter("33EUPRZ1Q202", entityKey, funcNumber);
    }

    /**
     * 获取应用数据权限过滤的点
     *
     * @param appId        应用id
     * @param formId       应用实体key
     * @param controlPoint 功能号
     * @return
     */
    default List<QFilter> getAuthorizedDataRuleFilter(String appId, String formId, String controlPoint) {
        // The helper result is returned as is when it is non-null, so callers receive whatever
        // filters the permission service builds.
        List<QFilter> qFilterList = SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter(appId, formId, controlPoint);
        if (qFilterList == null) {
            // 表示无数据权限，返回一个永久为false的QFilter
            qFilterList = new ArrayList<>(10);
            qFilterList.add(new QFilter("1", "!=", Integer.valueOf(1)));
        }
        return qFilterList;
    }

    /**
     * 用户是否拥有全部组织的业务权限
     *
     * @param appId
     * @param formId
     * @param itemId
     * @return key-是否拥有全部业务组织权限；value-用户拥有的有权限的业务组织
     */
    default Tuple<Boolean, List<Long>> getPermOrgList(String appId, String formId, String itemId) {
        // Asks the permission service which business organisations the current user may use for
        // this app, form and item.
        HasPermOrgResult result = SWCPermissionServiceHelper.getPermOrgs(appId, formId, itemId);
        // The organisation list is returned only when a result exists and reports less than full
        // access; every other case returns TRUE with a null list, so callers must read the flag
        // before the list.
        if (result != null && !result.hasAllOrgPerm()) {
            return new Tuple(Boolean.FALSE, result.getHasPermOrgs());
        }
        return new Tuple(Boolean.TRUE, null);
    }

    /**
     * 获取应用数据权限过滤的点(查看权限)
     *
     * @param entityKey 应用实体key
     * @return QFilter
     */
    @Deprecated
    default List<QFilter> getAuthorizedDataRuleFilterViewPerm(String entityKey) {
        // Uses the same fixed application id string as the other deprecated overload, together
        // with a fixed permission item string.
        return getAuthorizedDataRuleFilter("33EUPRZ1Q202", entityKey, "47150e89000000ac");
    }

    /**
     * 获取应用数据权限过滤的点(查看权限)
     *
     * @param appId     应用id
     * @param entityKey 应用实体key
     * @return
     */
    default List<QFilter> getAuthorizedDataRuleFilterViewPerm(String appId, String entityKey) {
        // Same as the deprecated overload, but the caller chooses the application id; the
        // permission item string stays fixed.
        return getAuthorizedDataRuleFilter(appId, entityKey, "47150e89000000ac");
    }

    /**
     * 是否有功能权限
     *
     * @param appId
     * @param entityKey
     * @param permItemId
     * @param entityName
     * @param opName
     * @return 有无权限
     */
    default BaseResult<OperationResult> hasPerm(String appId, String entityKey, String permItemId, String entityName, String opName) {
        return BaseResult.success(null);
    }

    /**
     * 回收CodeRuleServiceHelper.recycleNumber
     *
     * @param entityKey
     * @param dataInfo
     * @param object
     * @param number
     * @return
     */
    default BaseResult<OperationResult> recycleNumber(String entityKey, DynamicObject dataInfo, String object, String number) {
        boolean recycleNumber = CodeRuleServiceHelper.recycleNumber(entityKey, dataInfo, object, number);
        if (recycleNumber) {
            return BaseResult.success(null);
        }
        return BaseResult.fail("");
    }
}
