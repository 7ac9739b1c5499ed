/*
 * Serves the income proof template screens and operations with queries and helpers. It reads
 * template rows through IncomeProofTplDao and picks receive-way and reason/print-template entries
 * from a loaded template. It also maps operation keys to TplBaseOperation handlers, disables bo
 * data through the history model service, and runs named operations with permission checks
 * skipped. Lookups by org add the inherited enable and audit filters plus BaseDataHisHelper's
 * current-history filter.
 */
package kd.swc.hcss.business.service.income;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.hr.hbp.common.model.history.param.HisEnableDisableParam;
import kd.hr.hbp.common.model.history.param.HisEnableDisableReturnData;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.sdk.hr.hbp.business.helper.history.HisModelServiceHelper;
import kd.swc.hcss.business.dao.common.ICommonDao;
import kd.swc.hcss.business.dao.common.impl.CommonDaoImpl;
import kd.swc.hcss.business.dao.income.IncomeProofTplDao;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.business.web.incometpl.AuditOperation;
import kd.swc.hcss.business.web.incometpl.ConfirmChangeOperation;
import kd.swc.hcss.business.web.incometpl.DisEnableOperation;
import kd.swc.hcss.business.web.incometpl.EnableOperation;
import kd.swc.hcss.business.web.incometpl.TplBaseOperation;
import kd.swc.hcss.common.common.IncomeProofTplCommon;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 打印模板设计业务bo
 */
@HrDomainEntity
public class IncomeProofTplService extends AbstractHcssService implements IncomeProofTplCommon {

    /**
     * DAOs are resolved once per instance through DaoFactory; commonDao is requested by its
     * implementation class.
     */
    private IncomeProofTplDao incomeProofTplDao = DaoFactory.getDao(IncomeProofTplDao.class);
    private ICommonDao commonDao = DaoFactory.getDao(CommonDaoImpl.class);

    /**
     * 获取应该在模板设计界面过滤打印模板id
     *
     * @return 可用打印模板id列表
     */
    public List<String> getEnablePrintTplIds() {
        // Print template ids are looked up for the hcss_incomeproofhandle entity.
        return commonDao.getPrintTplIdsByManagePrintTpl("hcss_incomeproofhandle");
    }

    /**
     * 获取模板上打印模板对应的信息
     *
     * @param tplIdSet 模板id集合（每次可以查询多个模板的数据）
     * @return 模板id和模型dy映射关系的map
     */
    public Map<Long, DynamicObject> getTplMsgMap(Set<Long> tplIdSet) {
        return incomeProofTplDao.getTplMsgMap(tplIdSet);
    }

    /**
     * Both flags start false and are set by the comma-separated codes in issuetype: 1 turns on
     * iselecissue, 0 turns on ispageissue, and other values are ignored. For example, 0,1 gives
     * both true, while 1 gives only iselecissue. Values are compared exactly, so a code with
     * surrounding spaces does not match.
     */
    public Map<String, Boolean> getIssueTypeMap(DynamicObject tplData) {
        Map<String, Boolean> issueTypeMap = new HashMap<>(16);
        issueTypeMap.put("ispageissue", Boolean.FALSE);
        issueTypeMap.put("iselecissue", Boolean.FALSE);
        String issueType = tplData.getString("issuetype");
        String[] split = issueType.split(",");
        for (String value : split) {
            if (SWCStringUtils.equals("1", value)) {
                issueTypeMap.put("iselecissue", Boolean.TRUE);
            }
            if (SWCStringUtils.equals("0", value)) {
                issueTypeMap.put("ispageissue", Boolean.TRUE);
            }
        }
        return issueTypeMap;
    }

    /**
     * Never returns null: a null template or a missing receivewayentry collection yields a new
     * empty collection, so callers can stream the result directly.
     */
    public DynamicObjectCollection getReceiveWays(DynamicObject tplData) {
        if (tplData == null) {
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection collection = tplData.getDynamicObjectCollection("receivewayentry");
        return collection == null ? new DynamicObjectCollection() : collection;
    }

    public List<Long> getReceiveWayIds(DynamicObject tplData) {
        DynamicObjectCollection receiveWays = this.getReceiveWays(tplData);
        // Ids follow the order of the entry rows, and duplicates are kept.
        return receiveWays.stream().map(data -> data.getLong("receiveway.id")).collect(Collectors.toList());
    }

    public DynamicObject getMatchEntryByReceiveWay(Long receiveWayId, DynamicObject incomeTpl) {
        DynamicObjectCollection receiveWays = this.getReceiveWays(incomeTpl);
        // A null receiveWayId matches the first entry; with no match or no entries the result is
        // null.
        return receiveWays.stream().filter(entry -> receiveWayId == null || receiveWayId.equals(entry.getLong("receiveway.id"))).findFirst().orElse(null);
    }

    /**
     * 根据id查询收入证明模板
     * 收入证明模板用户id查询时候，一定要使用id字段作为id查询，不能bo查询
     *
     * @param tplId 收入证明模板id
     * @return 收入证明模板
     */
    public DynamicObject getIncomeProofTplById(Long tplId) {
        // Filters on id, not boid, and reads only the org, status, enable and boid fields; an
        // empty result gives null, otherwise the first row is returned.
        QFilter filter = new QFilter("id", "=", tplId);
        DynamicObjectCollection dataCol = incomeProofTplDao.queryDataCol("org.id,org.name,status,enable,boid", new QFilter[]{filter});
        if (dataCol.isEmpty()) {
            return null;
        }
        return dataCol.get(0);
    }

    /**
     * 根据id查询收入证明模板
     *
     * @param tplIdList 收入证明模板id列表
     * @return 收入证明模板
     */
    public DynamicObjectCollection getIncomeProofTplByIds(List<Long> tplIdList) {
        // Only the enable and status fields are loaded for each id in the list.
        QFilter filter = new QFilter("id", "in", tplIdList);
        return incomeProofTplDao.queryDataCol("enable,status", new QFilter[]{filter});
    }

    /**
     * 获取给定组织下面启用并且不是给定boid的所有模板数据
     *
     * @param org  组织
     * @param boId 模板bo
     * @return 给定组织下面启用并且不是给定boid的所有模板数据
     */
    public DynamicObject[] getAuditAndEnableOtherDataArrayByOrg(Long org, Long boId) {
        // Excluding the given boid leaves the other templates of the same org that pass the
        // enable, audit and current-history filters, loaded with all fields.
        QFilter filter = new QFilter("org.id", "=", org);
        filter.and(new QFilter("boid", "!=", boId));
        QFilter hisCurrFilter = BaseDataHisHelper.getHisCurrFilter();
        return incomeProofTplDao.getSaveDataWithAllFields(new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER, hisCurrFilter});
    }

    /**
     * 获取给定组织下面启用的数据
     *
     * @param org 组织
     * @return 给定组织下面启用的数据
     */
    public DynamicObject[] getAuditAndEnableDataArrayByOrg(Long org) {
        QFilter filter = new QFilter("org.id", "=", org);
        QFilter hisCurrFilter = BaseDataHisHelper.getHisCurrFilter();
        // Reads the same org's rows as the method above, but with a fixed field list that includes
        // sourcevid and without excluding any boid.
        return incomeProofTplDao.getSaveData("org.id,org.name,enable,status,boid,sourcevid", new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER, hisCurrFilter});
    }

    /**
     * 通过申请原因和打印模板查询行
     *
     * @param incomeTpl  收入证明模板
     * @param reasonId   申请原因id
     * @param printTplId 打印模板id
     * @return 匹配的分录行
     */
    public DynamicObject getMatchEntryByReasonAndPrintTpl(DynamicObject incomeTpl, Long reasonId, String printTplId) {
        // Returns the first entryentity row whose print template id equals printTplId and that
        // holds a mulreasonentry row whose fbasedataid.id equals reasonId. A null printTplId
        // accepts any print template and a null reasonId accepts any reason, but a row with no
        // reason rows never matches. For example, with reasonId 5, a row holding reasons 3 and 5
        // matches at its second reason row.
        return incomeTpl.getDynamicObjectCollection("entryentity").stream().filter(entry -> {
            if (printTplId == null || printTplId.equals(entry.getString("printtpl.id"))) {
                DynamicObjectCollection reasonMul = entry.getDynamicObjectCollection("mulreasonentry");
                for (DynamicObject reason : reasonMul) {
                    if (reasonId != null && !reasonId.equals(reason.getLong("fbasedataid.id"))) {
                        continue;
                    }
                    return true;
                }
            }
            return false;
        }).findFirst().orElse(null);
    }

    /**
     * Sends the given rows to HisModelServiceHelper.disableBo for the hcss_incomeproofscheme
     * entity, dated today with the time part removed. A refused request throws KDBizException.
     */
    public void disableBo(List<DynamicObject> dataList) {
        // region 版本bo禁用
        HisEnableDisableParam param = new HisEnableDisableParam();
        // bo number
        param.setEntityNumber("hcss_incomeproofscheme");
        // 操作日期
        param.setOperateDate(SWCDateTimeUtils.getTodayDateWithoutTime());
        param.setDataList(dataList);
        HrApiResponse<HisEnableDisableReturnData> response = HisModelServiceHelper.disableBo(param);
        if (!response.isSuccess()) {
            throw new KDBizException(ResManager.loadKDString("被替换数据禁用失败。", "IncomeProofTplService_0", "swc-hcss-business", new Object[0]));
        }
        // endregion
    }

    /**
     * 获取给定操作key的操作类
     *
     * @param operationKey 操作key
     * @return 给定操作key的操作类
     */
    public TplBaseOperation decorator(String operationKey) {
        // Each call builds a new handler; an unknown key falls through to default and returns
        // null, so callers must check the result before use.
        TplBaseOperation baseOperation = null;
        switch (operationKey) {
            case "enable":
                baseOperation = new EnableOperation();
                break;
            case "audit":
                baseOperation = new AuditOperation();
                break;
            case "disable":
                baseOperation = new DisEnableOperation();
                break;
            case "confirmchange":
                baseOperation = new ConfirmChangeOperation();
                break;
            default:
                break;
        }
        return baseOperation;
    }

    /**
     * 执行给定的操作
     *
     * @param dataArray  数据dy
     * @param opName 操作名称
     * @return 单据操作结果
     */
    public OperationResult invokeOperation(DynamicObject[] dataArray, String opName) {
        // The three option variables grant rights and skip data permission checks, including the
        // special ones for unaudit, delete and disable, so the operation runs without the current
        // user's permission filtering. The result of localInvokeOperation is returned as is.
        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // region 管理员跳过部分校验
        operateOption.setVariableValue("ishasright", "true");
        // 跳过数据权限校验
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        // 跳过特殊的数据权限校验（反审核、删除、禁用的特殊权限）
        operateOption.setVariableValue("skipCheckSpecialDataPermission", "true");
        // endregion
        return opImpl.localInvokeOperation(opName,
                dataArray,
                operateOption);
    }
}
