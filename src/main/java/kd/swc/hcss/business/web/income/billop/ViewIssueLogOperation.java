/*
 * Checks, before the print-log view opens, which selected income proof bills the user may see and
 * which of those have print-log records. The selected ids are filtered through the data-rule
 * permission of the current business app, then narrowed to bills with issued logs. The result is
 * returned as a QFilter on incomeproofbill for the log list. Each stage that comes back empty
 * stops with its own localized failure.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

/**
 * 查看打印日志数据校验
 */
public class ViewIssueLogOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    public ViewIssueLogOperation(BaseOperation initOperation) {
        super(initOperation);
    }

    @Override
    public BaseResult<QFilter> beforeOperation(ListSelectedRowCollection selectedData, OperateOption option, AbstractFormPlugin plug) {

        // With no selection the operation succeeds without a filter. Primary keys are cast to Long
        // below, so a row with a key of another type throws ClassCastException.
        if(selectedData.isEmpty()){
            return BaseResult.success(null);
        }
        // 获取选中数据id集合
        List<Long> idList = selectedData.stream().map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
        // 当前单据列表参数
        String appIdOrNumber = option.getVariableValue("currbizappid", "33EUPRZ1Q202");
        // The app id comes from the currbizappid option variable, falling back to the given
        // default when it is absent, and is resolved from either an app id or an app number.
        String appId = SWCPermissionServiceHelper.getAppIdByAppIdOrAppNumber(appIdOrNumber);
        // 当前用户具有日志打印查看权限的业务单据
        List<Long> havePermBillIds = incomeProofBillService.getHavePermBillIds(appId, idList, "36=VMN4/QZT8");
        // Only permitted bills go on to the log lookup, so unpermitted selections are dropped
        // without notice when at least one bill is permitted.
        if(havePermBillIds.isEmpty()){
            return BaseResult.fail(ResManager.loadKDString("您没有“收入证明办理”“查看打印日志”的数据规则权限，请联系管理员。","ViewIssueLogOperation_1","swc-hcss-business",new Object[0]));
        }
        // 查询打印日志纪录的收入证明单据id集合
        List<Long> logBillIds = incomeProofBillService.getHaveIssuedLogBillIds(havePermBillIds);
        // Bills without log records are dropped the same way: of three permitted bills where only
        // one has logs, the filter holds just that one id.
        if(logBillIds.isEmpty()){
            return BaseResult.fail(ResManager.loadKDString("所选单据无关联日志记录。","ViewIssueLogOperation_0","swc-hcss-business",new Object[0]));
        }
        return BaseResult.success(new QFilter("incomeproofbill", "in",logBillIds));
    }
}
