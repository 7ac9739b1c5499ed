/*
 * Builds organization-based query filters for the hcss_appliyreason base data and uses them to
 * find the apply reasons an organization can use. getQueryFilter asks SWCPermissionServiceHelper
 * for the base data filter of the given org ids. getDataRuleViewFilter feeds it the orgs a user
 * may see. queryUsedApplyReasonIdSet combines it with the inherited enable and audit filters.
 */
package kd.swc.hcss.business.service.income;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.dao.income.AppliyReasonDao;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

@HrDomainEntity
public class AppliyReasonService extends AbstractHcssService {

    private AppliyReasonDao appliyReasonDao = DaoFactory.getDao(AppliyReasonDao.class);

    /**
     * Only reasons that pass the org's base data filter and are both enabled and audited are
     * returned, as a set of ids, so duplicate rows collapse into one id.
     */
    public Set<Long> queryUsedApplyReasonIdSet(Long orgId) {
        QFilter filter = getQueryFilter(Collections.singletonList(orgId));
        DynamicObjectCollection dataCol = appliyReasonDao.queryDataCol("id", new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER});
        return dataCol.stream().map(reasonData -> reasonData.getLong("id")).collect(Collectors.toSet());
    }


    public QFilter getDataRuleViewFilter(String appId) {
        // region 参考数据规则校验，获取用户可以的组织范围并设定过滤条件
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // item1 tells whether the user holds permission over all organizations; when it is false,
        // item2 lists the permitted org ids used for filtering.
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList(appId, "hcss_appliyreason", "47150e89000000ac");
        // 没有所有权限，则按有权限的组织过滤
        if (!tuple.item1) {
            return getQueryFilter(tuple.item2);
        }
        // 有所有权限，则不设定过滤条件
        // endregion
        return new QFilter("1", "=", 1);
    }

    public QFilter getQueryFilter(List<Long> orgIdList) {
        // 获取查询视图的过滤条件
        QFilter filter = SWCPermissionServiceHelper.getBaseDataFilter("hcss_appliyreason", orgIdList, true);

        // A null filter from the helper is replaced by the always-true 1 = 1 condition, so callers
        // can always place the result in a QFilter array.
        if (filter == null) {
            filter = new QFilter("1", "=", 1);
        }
        return filter;
    }
}
