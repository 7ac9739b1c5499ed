/*
 * Backs income-proof bills from request through issuing, covering the form-side field rules, the
 * operations run on bills, storage, printing and electronic signing. Field states come from a
 * directed control graph that is walked depth-first, and every operation key becomes a
 * StatusOperation wrapped by at most one operation-specific decorator. Saves go to one of three
 * DAOs, picked by the entity name of the first bill. The rest assembles employee data, permission
 * filters, print and PDF exports, signing requests and callbacks, revenue-field calculation, and a
 * status-pattern table that decides which buttons to show. DAOs and domain services are
 * per-instance fields taken from factories, and no other mutable state is kept between calls.
 */
package kd.swc.hcss.business.service.income;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.print.BosPrintBusinessService;
import kd.bos.orm.query.QFilter;
import kd.bos.print.api.PrintParam;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.business.metedata.service.AbstractTplService;
import kd.bos.print.business.metedata.service.PrintTplService;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.service.ServiceFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.model.econtract.ContractView;
import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.sdk.ssc.hstc.util.ObjectUtils;
import kd.swc.hcss.business.dao.income.AgentIncomeProofBillDao;
import kd.swc.hcss.business.dao.income.IncomeProofBillDao;
import kd.swc.hcss.business.dao.income.IncomeProofBillIssueLogDao;
import kd.swc.hcss.business.dao.income.IncomeProofHandleDao;
import kd.swc.hcss.business.handle.orm.ActivityDataHandle;
import kd.swc.hcss.business.handle.orm.EmployeeDataHandle;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.helper.FileHelper;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeBillIssueTypeDTO;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.mservice.econtract.IEcontractService;
import kd.swc.hcss.business.mservice.employee.IStrategyService;
import kd.swc.hcss.business.mservice.salarymamager.ISalaryManagerService;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.business.web.income.billop.AbandonOperation;
import kd.swc.hcss.business.web.income.billop.AutoCalOperation;
import kd.swc.hcss.business.web.income.billop.AutoSignOperation;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.business.web.income.billop.BeginCheckApproveOperation;
import kd.swc.hcss.business.web.income.billop.CheckApproveOperation;
import kd.swc.hcss.business.web.income.billop.ClaimedOperation;
import kd.swc.hcss.business.web.income.billop.DownCustomAttOperation;
import kd.swc.hcss.business.web.income.billop.FirmCommitOperation;
import kd.swc.hcss.business.web.income.billop.IssueOperation;
import kd.swc.hcss.business.web.income.billop.ReSignOperation;
import kd.swc.hcss.business.web.income.billop.ReceivedDealOperation;
import kd.swc.hcss.business.web.income.billop.ReceivedOperation;
import kd.swc.hcss.business.web.income.billop.SaveDealOperation;
import kd.swc.hcss.business.web.income.billop.SaveOperation;
import kd.swc.hcss.business.web.income.billop.SignBackOperation;
import kd.swc.hcss.business.web.income.billop.StatusOperation;
import kd.swc.hcss.business.web.income.billop.SubmitOperation;
import kd.swc.hcss.business.web.income.billop.UnSubmitOperation;
import kd.swc.hcss.business.web.income.billop.ViewFlowChartOperation;
import kd.swc.hcss.business.web.income.billop.ViewIssueLogOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;

/**
 * Description 收入证明单服务类
 *
 */
@HrDomainEntity
public class IncomeProofBillService extends AbstractHcssService implements IncomeProofCommon {
    private static final Log LOGGER = LogFactory.getLog(IncomeProofBillService.class);

    /**
     * Timeouts in milliseconds for the URLConnection that setAttachemnts opens to download a
     * signed file: 3000 ms to connect and 5000 ms for each read.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 3000;
    private static final int DEFAULT_READ_TIMEOUT = 5000;

    /**
     * Three of these DAOs are chosen by entity name in saveOrUpdateIncomeBillData.
     * incomeProofBillHandleDao also answers most of the ledger queries, permission-filtered id
     * lookups and the sign-notify lookup.
     */
    private IncomeProofBillDao incomeProofBillDao = DaoFactory.getDao(IncomeProofBillDao.class);
    private AgentIncomeProofBillDao agentIncomeProofBillDao = DaoFactory.getDao(AgentIncomeProofBillDao.class);
    private IncomeProofHandleDao incomeProofBillHandleDao = DaoFactory.getDao(IncomeProofHandleDao.class);
    private IncomeProofBillIssueLogDao incomeProofBillIssueLogDao = DaoFactory.getDao(IncomeProofBillIssueLogDao.class);

    /**
     * Domain services come from DomainFactory. revenueFieldService finds revenue-field definitions
     * for getRevenueFieldCol and turns one field plus edit values into a calculation in cal.
     */
    private IncomeProofTplService incomeProofTplService = (IncomeProofTplService) DomainFactory.getInstance(IncomeProofTplService.class);
    private RevenueFieldService revenueFieldService = (RevenueFieldService) DomainFactory.getInstance(RevenueFieldService.class);

    /**
     * Each key is a three-element pattern that isMatch compares position by position with the
     * array passed to showHideButtons, and a null element matches any value. Because the keys are
     * arrays, the map is only iterated and never looked up by key. ImmutableMap keeps insertion
     * order, so the button lists are appended in this order. For example, the input
     * {"I","false","1"} matches only {"I","false","1"}, which shows "resign".
     */
    private static final Map<String[], List<String>> BUTTON_MAP = ImmutableMap.<String[], List<String>>builder()
            .put(new String[]{"A", null, null},
                    Arrays.asList("save", "bar_viewflowchart"))
            .put(new String[]{"B", null, null},
                    Arrays.asList("modify", "firmcommit", "bar_viewflowchart"))
            .put(new String[]{"C", null, null},
                    Collections.singletonList("bar_viewflowchart"))
            .put(new String[]{"I", "false", "0"},
                    Collections.singletonList("issued"))
            .put(new String[]{"I", "false", "1"},
                    Collections.singletonList("resign"))
            .put(new String[]{"I", "true", null},
                    Collections.singletonList("receiveddeal"))
            .put(new String[]{"K", "false", "0"},
                    Arrays.asList("issued", "claimed"))
            .put(new String[]{"K", "false", "1"},
                    Collections.singletonList("claimed"))
            .put(new String[]{"K", "true", null},
                    Collections.singletonList("claimed"))
            .put(new String[]{"S", null, null},
                    Collections.emptyList())
            .put(new String[]{"F", null, null},
                    Collections.singletonList("resign"))
            .build();

    /**
     * 正常单据申请时字段关联关系
     *
     * @return
     */
    public MutableGraph<IncomeBillControlDTO> getFieldControlGraph() {
        // Edges run from a controlling field to the fields it controls: applyreason to printtpl
        // and isuploadtpl, isuploadtpl to printtpl and issuetype, printtpl to econtpl, econtpl to
        // issuetype, and issuetype to receiveway. A new graph with new nodes is built on every
        // call, so a caller may change it, as getDealFieldControlGraph does. The graph has no
        // cycles, which lets the recursive walkers below terminate.
        MutableGraph<IncomeBillControlDTO> graph = GraphBuilder.directed().build();
        IncomeBillControlDTO applyreason = new IncomeBillControlDTO("applyreason");
        IncomeBillControlDTO isuploadtpl = new IncomeBillControlDTO("isuploadtpl");
        IncomeBillControlDTO printtpl = new IncomeBillControlDTO("printtpl");
        IncomeBillControlDTO econtpl = new IncomeBillControlDTO("econtpl");
        IncomeBillControlDTO issuetype = new IncomeBillControlDTO("issuetype");
        IncomeBillControlDTO receiveway = new IncomeBillControlDTO("receiveway");

        // issuetype can be reached along two paths, directly from isuploadtpl or through printtpl
        // and econtpl. A depth-first walk from applyreason therefore reaches issuetype, and
        // receiveway after it, more than once.
        graph.putEdge(applyreason, printtpl);
        graph.putEdge(applyreason, isuploadtpl);
        graph.putEdge(printtpl, econtpl);
        graph.putEdge(isuploadtpl, printtpl);
        graph.putEdge(isuploadtpl, issuetype);
        graph.putEdge(econtpl, issuetype);
        graph.putEdge(issuetype, receiveway);
        return graph;
    }

    /**
     * 办理单据时字段关联关系
     *
     * @return
     */
    public MutableGraph<IncomeBillControlDTO> getDealFieldControlGraph() {
        // lawentity is added as a node with no edges. Guava returns an empty successor set for
        // such a node but rejects a node that is not in the graph, so this lets lawentity be
        // passed to fieldInitData or fieldPropertyChanged without error. The walk then stops at it
        // at once.
        IncomeBillControlDTO lawentity = new IncomeBillControlDTO("lawentity");
        MutableGraph<IncomeBillControlDTO> graph = getFieldControlGraph();
        graph.addNode(lawentity);
        return graph;
    }

    /**
     * 初始化字段控制属性
     *
     * @param changeField
     * @param billData
     * @param graph
     * @param resultMap
     */
    public void fieldInitData(IncomeBillControlDTO changeField, DynamicObject billData,
                              MutableGraph<IncomeBillControlDTO> graph, Map<String, IncomeBillControlDTO> resultMap) {
        // Initial pass over the graph. The field's value is always refreshed from the bill, but
        // its rule runs only the first time its key shows up in resultMap, so resultMap, shared
        // across the recursion, acts as the record of which rules have already run. The recursion
        // still goes into the successors of fields already recorded. A second path to issuetype
        // therefore only refreshes values further down and keeps the first rule results.
        String fieldKey = changeField.getFieldKey();
        changeField.setValue(billData.get(fieldKey));
        // 如果result已经存在就不再走计算判断规则
        if (!resultMap.containsKey(fieldKey)) {
            // No other controller exists during initialisation, so the field is passed as both the
            // controlling and the controlled argument.
            changeField.dealRule(changeField, billData);
            resultMap.put(fieldKey, changeField);
            List<IncomeBillControlDTO> associatedControls = changeField.getAssociatedControls();
            if (associatedControls != null) {
                // Associated controls are recorded under their own keys. If one of those keys is
                // later reached as a graph node, its rule is skipped because the key is already
                // present.
                associatedControls.forEach(data -> resultMap.put(data.getFieldKey(), data));
            }
        }
        // 因为受控字段可能也有关联控制的字段，所以需要深度优先遍历
        Set<IncomeBillControlDTO> successors = graph.successors(changeField);
        if (successors == null) {
            return;
        }
        for (IncomeBillControlDTO field : successors) {
            fieldInitData(field, billData, graph, resultMap);
        }
    }

    /**
     * 字段值变化时处理受控字段
     *
     * @param changeField
     * @param billData
     * @param graph
     * @param resultMap
     */
    public void fieldPropertyChanged(IncomeBillControlDTO changeField, DynamicObject billData,
                                     MutableGraph<IncomeBillControlDTO> graph, Map<String, IncomeBillControlDTO> resultMap) {
        // Runs when a controlling field's value changes. Its own rule is evaluated first, then
        // each direct successor reloads its value from the bill and evaluates its rule against the
        // changed field. The cascade continues below a successor only when that successor's
        // dealRule returns true, so unchanged branches stop early. Unlike fieldInitData, entries
        // in resultMap are overwritten, so the last evaluation wins. The changed field itself is
        // not put into resultMap, only its successors and associated controls.
        Set<IncomeBillControlDTO> successors = graph.successors(changeField);
        if (successors == null) {
            return;
        }
        // 控制字段变化，需要先处理控制字段的属性变化，再根据受控字段的是否改变决定是否继续遍历
        changeField.dealRule(changeField, billData);
        for (IncomeBillControlDTO field : successors) {
            field.setValue(billData.get(field.getFieldKey()));
            // The boolean returned by dealRule is the only signal that the successor's state
            // changed. Returning false for a field also freezes every field below it during this
            // change.
            boolean isChange = field.dealRule(changeField, billData);
            resultMap.put(field.getFieldKey(), field);
            List<IncomeBillControlDTO> associatedControls = field.getAssociatedControls();
            if (associatedControls != null) {
                associatedControls.forEach(data -> resultMap.put(data.getFieldKey(), data));
            }
            if (isChange) {
                fieldPropertyChanged(field, billData, graph, resultMap);
            }
        }
        // The changed field's associated controls are written after the cascade, so they replace
        // any entries with the same key that the successors wrote.
        List<IncomeBillControlDTO> associatedControls = changeField.getAssociatedControls();
        if (associatedControls != null) {
            associatedControls.forEach(data -> resultMap.put(data.getFieldKey(), data));
        }
    }

    /**
     * 获取当前用户的员工信息
     *
     * @return
     */
    public Long getCurEmployeeInfo() {
        // The person data handle's BaseResult payload is returned without checking whether the
        // lookup succeeded.
        BaseResult<Long> baseResult = ((EmployeeDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE))
                .getEmployeeInfo();
        return baseResult.getData();
    }

    /**
     * 获取员工基础信息
     *
     * @param employeeId
     * @param empposorgrel
     * @return
     */
    public Map<String, Object> getEmployeeInfoMap(Long employeeId, DynamicObject empposorgrel) {
        // 获取员工主任职信息
        DynamicObject employeePrimaryEmpposorgrel = empposorgrel;
        if (employeePrimaryEmpposorgrel == null) {
            employeePrimaryEmpposorgrel = getEmployeePrimaryEmpposorgrel(employeeId);
        }
        // 获取员工信息
        Map<String, Object> map = new HashMap<>(16);
        map.put("employee", employeeId);
        if (employeePrimaryEmpposorgrel != null) {
            map.put("company", employeePrimaryEmpposorgrel.getLong("company.id"));
            map.put("adminorg", employeePrimaryEmpposorgrel.getLong("adminorg.id"));
            map.put("job", employeePrimaryEmpposorgrel.get("job.id"));
            map.put("position", employeePrimaryEmpposorgrel.get("position.id"));
        }
        // 获取员工联系方式
        DynamicObject perContact = getPerContact(employeeId);
        if (perContact != null) {
            map.put("phone", perContact.get("phone"));
        }
        //合同信息
		DynamicObject laborRelRecord = getContractInfo(employeeId);
		if (laborRelRecord != null) {
			map.put("lawentity", laborRelRecord.get("signcompany.lawentity.id"));
		}
        return map;
    }

    /**
     * Always fetches the employee's primary assignment, because it passes a null assignment.
     */
    public Map<String, Object> getEmployeeInfoMap(Long employeeId) {
        return this.getEmployeeInfoMap(employeeId, null);
    }

    /**
     * 操作
     *
     * @param billDataArray
     * @param operationKey
     * @param variableValues
     * @return
     */
    public BaseResult<?> operateIncomeProofBill(DynamicObject[] billDataArray, String operationKey,
                                                Map<String, String> variableValues) {
        // The same operation key both builds the decorator chain and is passed into operation().
        // An unknown key therefore runs the bare StatusOperation with that key.
        BaseResult<?> opResult;
        BaseOperation baseOperation = decorator(operationKey);
        opResult = baseOperation.operation(billDataArray, operationKey, variableValues);
        return opResult;
    }

    /**
     * 保存或更新数据
     *
     * @param billDataArray
     */
    public void saveOrUpdateIncomeBillData(DynamicObject[] billDataArray) {
        // The entity type of the first element decides the DAO for the whole array, so the array
        // must hold one entity type only. A null or empty array, or any entity name other than
        // these three, saves nothing and reports nothing.
        if (billDataArray == null || billDataArray.length == 0) {
            return;
        }
        String name = billDataArray[0].getDataEntityType().getName();
        if ("hcss_incomeproofbill".equals(name)) {
            incomeProofBillDao.saveOrUpdateData(billDataArray);
        } else if ("hcss_agentincomeproofbill".equals(name)) {
            agentIncomeProofBillDao.saveOrUpdateData(billDataArray);
        } else if ("hcss_incomeproofhandle".equals(name)) {
            incomeProofBillHandleDao.saveOrUpdateData(billDataArray);
        }
    }

    /**
     * 根据条件过滤单据台账
     *
     * @param filter
     * @param appId
     * @return
     */
    public boolean isExistIncomeProofBillByFilter(QFilter filter, String appId) {
        // The caller's filter is appended to the view-permission data-rule filters of
        // hcss_incomeproofbill, and the whole array goes to the existence check, so the filter is
        // only tested against bills the user may view.
        List<QFilter> dataRuleViewFilter = getIncomeProofHandleDataRuleViewFilter(appId, "hcss_incomeproofbill");
        dataRuleViewFilter.add(filter);
        return incomeProofBillDao.existIncomeProofBill(dataRuleViewFilter.toArray(new QFilter[0]));
    }

    /**
     * 为单据收入信息赋值
     *
     * @param data
     * @param mapList
     */
    public void setIncomeProofBillIncomeInfoEntry(DynamicObject data, List<Map<String, Object>> mapList) {
        // Hands the row maps to the data handle for entity hcss_incomeproofhandle and entry
        // entryentity on the given bill.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        dataHandle.createDynamicEntry("hcss_incomeproofhandle", data, "entryentity",
                mapList);
    }

    /**
     * 记录单据的已下发日志
     *
     * @param billDataArray
     */
    public void saveIncomeProofBillIssuedLog(DynamicObject[] billDataArray) {
        // Writes one issue-log row per bill. Ids are allocated in one batch sized to the array and
        // used in order through index. Each log takes issuenum = printnum + 1, and the bill's
        // printnum is set to that same number; for example, printnum 2 becomes a log with issuenum
        // 3 and a bill with printnum 3. Only the log rows are saved here, so the bills' new
        // printnum stays in memory until the caller saves them. getHaveIssuedLogBillIds depends on
        // that counter.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        long[] ids = dataHandle.getIds("hcss_issueprooflog", billDataArray.length);
        int index = 0;
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (DynamicObject billData : billDataArray) {
            Long billId = billData.getLong("id");
            DynamicObject logData = dataHandle.getEmptyDynamicObject("hcss_issueprooflog");
            logData.set("id", ids[index++]);
            logData.set("incomeproofbill", billId);
            logData.set("creator", RequestContext.get().getCurrUserId());
            logData.set("createtime", new Date());
            int num = billData.getInt("printnum") + 1;
            logData.set("issuenum", num);
            billData.set("printnum", num);
            collection.add(logData);
        }
        incomeProofBillIssueLogDao.saveOrUpdateData(collection.toArray(new DynamicObject[0]));
    }

    /**
     * 获取有权限的单据id
     *
     * @param appId
     * @param billIds
     * @param permissionId
     * @return
     */
    public List<Long> getHavePermBillIds(String appId, List<Long> billIds, String permissionId) {
        // Returns the subset of billIds found in the handle ledger under the data rule and the org
        // list for permissionId. Ids that do not exist or fall outside the user's scope are
        // dropped without notice, and the order follows the query result.
        List<QFilter> dataRuleFilter = getIncomeProofHandleDataRuleFilter(appId, permissionId);
        QFilter filter = new QFilter("id", "in", billIds);
        dataRuleFilter.add(filter);
        DynamicObjectCollection col = incomeProofBillHandleDao.queryDataCol("id", dataRuleFilter.toArray(new QFilter[0]));
        return col.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 获取已下发过的单据id
     *
     * @param billIds
     * @return
     */
    public List<Long> getHaveIssuedLogBillIds(List<Long> billIds) {
        // "Issued" here means printnum > 0, the counter that saveIncomeProofBillIssuedLog
        // increments. No permission filter is applied.
        QFilter filter = new QFilter("id", "in", billIds);
        filter.and(new QFilter("printnum", ">", 0));
        DynamicObjectCollection col = incomeProofBillHandleDao.queryDataCol("id", new QFilter[]{filter});
        return col.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 获取下发日志对应的单据id
     *
     * @param issueLogId
     * @return
     */
    public Long getBillIdByIssueLogId(Long issueLogId) {
        QFilter filter = new QFilter("id", "=", issueLogId);
        DynamicObject issuedLog = incomeProofBillIssueLogDao.queryOneData("incomeproofbill.id", new QFilter[]{filter});
        // An unknown log id gives 0L instead of null, so callers must test for 0.
        if (issuedLog == null) {
            return 0L;
        }
        return issuedLog.getLong("incomeproofbill.id");
    }

    /**
     * 预览收入证明单 并返回网址
     *
     * @param billId
     * @param printTplId
     * @return java.lang.String
     **/
    public String previewIncomeProofBillPdf(Long billId, String printTplId) {
        // Exports the single bill with the given template and builds a download URL from the print
        // task id and attachment id. The loop keeps only the last attachment's URL, and the result
        // is an empty string when there is no attachment. getPreviewPrintTpl calls this with bill
        // id 0L.
        PrtAttach prtAttach = doIncomeProofBillPdf(Collections.singletonList(billId), printTplId);
        String openUrlTpl = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
        String openUrl = "";
        for (PrtAttach.AttachDetail detail : prtAttach.getAttachDetail()) {
            openUrl = String.format(openUrlTpl, prtAttach.getTaskId(), detail.getAttachId());
        }
        return openUrl;
    }

    /**
     * 转换为 PDF
     */
    public PrtAttach doIncomeProofBillPdf(List<Object> billIds, String printTplId) {
        // Builds one PrintWork with a single billForm task on hcss_incomeproofhandle that covers
        // every id in billIds, printed in the request's language. The print runs through
        // BosPrintServiceHelper.execPrint, and the returned PrtAttach is what both the preview URL
        // and the signing upload read.
        PrintWork work = new PrintWork();
        //设置打印多语言
        work.setPrintLang(RequestContext.get().getLang().toString());
        // The export type is the literal "1" here, while buildNewPrintParam uses "pdf".
        work.setExpType("1");
        PrintTask task = new PrintTask();
        work.add(task);
        task.setFormId("hcss_incomeproofhandle");
        task.setTplId(printTplId);
        task.setPrintType("billForm");
        task.setPkIds(billIds);
        return BosPrintServiceHelper.execPrint(work);
    }

    /**
     * 获取预览操作输出的pdf文件的任务id
     *
     * @return
     */
    public String getPreviewIncomeProofBillPdfTaskId() {
        // Allocates a new id for t_svc_printresult and returns it as a string. Passed as taskId to
        // getPreviewIncomeProofBillPdfAttachList, the same id first names the print run and then
        // retrieves its result.
        return String.valueOf(this.getDataHandle(HandleTypeEnum.DATAHANDLE).getId("t_svc_printresult"));
    }

    /**
     * 打印,组合打印
     *
     * @param taskId
     * @param printBillMap
     * @param parentPageId
     * @return
     */
    public List<PrtTaskResult.Attach> getPreviewIncomeProofBillPdfAttachList(String taskId,
                                                                             Map<String, List<Object>> printBillMap, String parentPageId) {
        // One print task per template id, each carrying the bills mapped to it. getPrintTasks
        // returns null when the id or the list is null, and that null is added to taskList as it
        // is.
        List<PrintTask> taskList = new ArrayList<>(10);
        printBillMap.forEach((printId, billIds) -> {
            PrintTask printTasks = getPrintTasks(printId, billIds, parentPageId);
            taskList.add(printTasks);
        });
        // The print runs under taskId, and its attachments are then read back by the same id, so
        // the two calls must share it. Any failure is logged at info level and rethrown as
        // KDBizException with the original message.
        try {
            doNewPreview(taskId, taskList, parentPageId);
            PrtTaskResult taskResult = PrtTaskResultServiceHelper.getPrtResult(taskId);
            return taskResult.getAttach();
        } catch (Exception e) {
            LOGGER.info("PreviewIncomeProofBill error :{}", e.getMessage());
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 获取线下办理附件面板的数据
     *
     * @param billId
     * @return
     */
    public List<Map<String, Object>> getDealAttachmentData(Long billId) {
        // Reads the attachments in the attachmentpanel of the hcss_incomeproofhandle form for this
        // bill id.
        return AttachmentServiceHelper.getAttachments("hcss_incomeproofhandle", billId,
                "attachmentpanel");
    }

    /**
     * 获取打印模板的预览地址
     *
     * @param printTplId
     * @param printTplName
     * @return
     */
    public Map<String, Object> getPreviewPrintTpl(String printTplId, String printTplName) {
        // Builds a file-preview descriptor around the template preview URL, which is produced with
        // bill id 0L. fileId is a new random UUID and fileTime is the current epoch milliseconds
        // on every call, so two calls never share an id. filesource and previewType are fixed
        // strings.
        String url = this.previewIncomeProofBillPdf(0L, printTplId);
        Map<String, Object> map = new HashMap<>(16);
        map.put("fileExt", "pdf");
        map.put("fileId", UUID.randomUUID().toString());
        map.put("fileName", printTplName);
        map.put("fileTime", System.currentTimeMillis());
        map.put("filesource", "1");
        map.put("previewType", "0");
        map.put("previewUrl", url);
        return map;
    }

    /**
     * 根据dataSource获取单据实体名
     *
     * @param dataSource
     * @return
     */
    public String getBillNameByDataSource(String dataSource) {
        // "1" selects hcss_incomeproofbill, and every other value, null included, selects
        // hcss_agentincomeproofbill. getDownUrls relies on this to find the form that holds the
        // attachments.
        if ("1".equals(dataSource)) {
            return "hcss_incomeproofbill";
        } else {
            return "hcss_agentincomeproofbill";
        }
    }

    /**
     * 获得单据上的附件
     *
     * @param formId
     * @param billId
     * @return
     */
    public List<Map<String, Object>> getAttachmentData(String formId, Long billId) {
        // Same attachment-panel read as getDealAttachmentData, but on any form id, which lets
        // getDownUrls read the source bill form.
        return AttachmentServiceHelper.getAttachments(formId, billId, "attachmentpanel");
    }

    /**
     * 回收单号
     *
     * @param number
     */
    public void recycleIncomeProofBillNumber(String number) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // An empty hcss_incomeproofbill object is passed as the data argument next to the number
        // to recycle, with null as the third argument.
        DynamicObject billData = dataHandle.getEmptyDynamicObject("hcss_incomeproofbill");
        dataHandle.recycleNumber("hcss_incomeproofbill",
                billData, null, number
        );
    }

    /**
     * 校验权限
     *
     * @param appId
     * @param permItemId
     * @param opName
     * @return
     */
    public OperationResult hasPerm(String appId, String permItemId, String opName) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // The localized subject name and opName go along with the permission item to describe the
        // check. Only the OperationResult payload is returned, not the wrapping BaseResult.
        return (OperationResult) dataHandle.hasPerm(appId, "hcss_incomeproofhandle", permItemId,
                ResManager.loadKDString("收入证明办理", "IncomeProofBillService_0", "swc-hcss-business", new Object[0]), opName).getData();
    }

    /**
     * 查看权限
     *
     * @param appId
     * @return
     */
    public OperationResult hasViewPerm(String appId) {
        // Same check as hasPerm, fixed to the permission item "47150e89000000ac" with a localized
        // query label. That item id is also the one used by getIncomeProofHandleDataRuleViewFilter
        // and getBillStatusNum.
        return (OperationResult) this.getDataHandle(HandleTypeEnum.DATAHANDLE).hasPerm(appId, "hcss_incomeproofhandle", "47150e89000000ac",
                ResManager.loadKDString("收入证明办理", "IncomeProofBillService_0", "swc-hcss-business", new Object[0]),
                ResManager.loadKDString("查询", "IncomeProofBillService_3", "swc-hcss-business", new Object[0])).getData();
    }

    /**
     * 获取收入证明办理单的数据范围过滤条件
     *
     * @param appId
     * @param permissionId
     * @return
     */
    public List<QFilter> getIncomeProofHandleDataRuleFilter(String appId, String permissionId) {
        // Combines the data-rule filters with an org restriction. When item1 of the permission
        // tuple is true, no org filter is added; otherwise "org in item2" is appended. The data
        // rules always come from the view-permission lookup, and only the org list depends on
        // permissionId.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        List<QFilter> dataRuleFilter = dataHandle.getAuthorizedDataRuleFilterViewPerm(appId, "hcss_incomeproofhandle");
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList(appId, "hcss_incomeproofhandle", permissionId);
        if (!tuple.item1) {
            dataRuleFilter.add(new QFilter("org", "in", tuple.item2));
        }
        return dataRuleFilter;
    }

    /**
     * 获取收入证明办理单查看权限的数据范围过滤条件
     *
     * @param appId
     * @param entityName
     * @return
     */
    public List<QFilter> getIncomeProofHandleDataRuleViewFilter(String appId, String entityName) {
        // Same construction as getIncomeProofHandleDataRuleFilter, but for any entity and with the
        // fixed view permission item.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        List<QFilter> dataRuleFilter = dataHandle.getAuthorizedDataRuleFilterViewPerm(appId, entityName);
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList(appId, entityName,
                "47150e89000000ac");
        if (!tuple.item1) {
            dataRuleFilter.add(new QFilter("org", "in", tuple.item2));
        }
        return dataRuleFilter;
    }

    /**
     * 获取收入证明办理单指定权限项的数据权限
     *
     * @param appId
     * @return
     */
    public Tuple<Boolean, List<Long>> getIncomeProofHandleDataPermOrgList(String appId, String entityName, String permItemId) {
        // Returns the tuple untouched: item1 true means no org restriction, and otherwise item2
        // lists the permitted org ids.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        return dataHandle.getPermOrgList(appId, entityName, permItemId);
    }

    /**
     * 查询有查看权限的单据
     *
     * @param appId
     * @return
     */
    public List<Long> getIncomeProofBillIdListByFilter(String appId) {
        // Ids of every handle bill the user may view, in query order, with no other filter.
        DynamicObjectCollection billCol = incomeProofBillHandleDao.queryDataCol("id",
                getIncomeProofHandleDataRuleViewFilter(appId, "hcss_incomeproofhandle").toArray(new QFilter[0]));
        return billCol.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 根据id获取收入证明单数据
     *
     * @param selectFields
     * @param ids
     * @return
     */
    public DynamicObject[] getSaveIncomeProofBillDataByIds(String selectFields, List<Long> ids) {
        // Ids not found are simply absent from the returned array, and an empty list of ids gives
        // no row for any id.
        QFilter filter = new QFilter("id", "in", ids);
        return incomeProofBillDao.getSaveData(selectFields, new QFilter[]{filter});
    }

    /**
     * 根据id获取收入证明单数据
     *
     * @param selectFields
     * @param id
     * @return
     */
    public DynamicObject getSaveIncomeProofBillDataById(String selectFields, Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return incomeProofBillDao.getSaveOneData(selectFields, new QFilter[]{filter});
    }

    /**
     * 根据id查询单据办理台账信息
     *
     * @param ids
     * @return
     */
    public DynamicObject[] queryIncomeProofBillCol(List<Long> ids) {
        QFilter filter = new QFilter("id", "in", ids);
        // Loads a fixed field list. Callers needing other fields use queryIncomeProofBill or
        // queryIncomeProofBillHandleCol instead.
        return incomeProofBillHandleDao.getSaveData("id,billno,employee.id,dealstatus,printtpl,billstatus,activityins",
                new QFilter[]{filter});
    }

    /**
     * 根据id查询单据办理信息
     *
     * @param selectFields
     * @param id
     * @return
     */
    public DynamicObject queryIncomeProofBill(String selectFields, Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return incomeProofBillHandleDao.queryOneData(selectFields, new QFilter[]{filter});
    }

    /**
     * 根据filter查询单据办理台账信息
     *
     * @param selectFields
     * @param qFilter
     * @return
     */
    public DynamicObjectCollection queryIncomeProofBillHandleCol(String selectFields, QFilter qFilter, String orderBys) {
        // The single filter is wrapped in an array, and orderBys is passed through, so
        // getDownUrls' empty string reaches the DAO as given.
        return incomeProofBillHandleDao.queryDataCol(selectFields, new QFilter[]{qFilter}, orderBys);
    }

    /**
     * 获取打印模板字段
     *
     * @param printTplId
     * @return
     */
    public DynamicObjectCollection getRevenueFieldCol(String printTplId) {
        // Maps a print template to the revenue-field definitions it displays. A blank template id
        // returns an empty collection without loading metadata. All controls on all pages are
        // flattened, only Text controls whose data source is "salaryfields" are kept, and their
        // bound fields are used as revenue-field numbers. The set removes duplicates, so two Text
        // controls bound to the same number give one row. Matching definitions come back sorted by
        // number.
        if (SWCStringUtils.isEmpty(printTplId)) {
            return new DynamicObjectCollection();
        }
        AbstractTplService tplService = new PrintTplService();
        PrintMetadata metadata = tplService.getMetadata(printTplId);
        List<List<Control>> pages = metadata.getPages();
        Set<String> revenueFieldSet = null;
        // With no pages, revenueFieldSet stays null and the method falls through to the empty
        // collection below.
        if (!pages.isEmpty()) {
            revenueFieldSet = pages.stream()
                    .flatMap(Collection::stream)
                    .filter(data -> data instanceof Text)
                    .filter(data -> "salaryfields".equals(((Text) data).getDataSource()))
                    .map(data -> ((Text) data).getBindField()).collect(Collectors.toSet());
        }
        if (revenueFieldSet != null && !revenueFieldSet.isEmpty()) {
            QFilter filter = new QFilter("number", "in", revenueFieldSet);
            return revenueFieldService.queryRevenueFieldCol(new QFilter[]{filter}, "number asc");
        }
        return new DynamicObjectCollection();
    }

    /**
     * 获取单据的收入字段值
     *
     * @param billId
     * @return
     */
    public Map<String, String> getPrintRevenueFieldMap(Long billId) {
        QFilter filter = new QFilter("id", "=", billId);
        // Returns the DAO's string map of revenue-field values for this one bill.
        return incomeProofBillHandleDao.queryRevenueFieldValueMap(new QFilter[]{filter});
    }

    /**
     * 已核定收入/放弃领取
     *
     * @param activityIdList
     * @param msg
     */
    public OperationResult consentBillActivity(List<Long> activityIdList, String msg) {
        // Approves the given activity nodes through the activity data handle, using a localized
        // default message when msg is null or empty. Any exception becomes a failed
        // OperationResult that carries the exception message, so callers must check isSuccess
        // instead of catching.
        try {
            BaseResult<OperationResult> baseResult = ((ActivityDataHandle) this.getDataHandle(HandleTypeEnum.ACTIVITY_DATAHANDLE))
                    .consentBillActivityNode(activityIdList, SWCStringUtils.isEmpty(msg) ?
                            ResManager.loadKDString("已核定收入", "IncomeProofBillService_2", "swc-hcss-business", new Object[0]) : msg);
            LOGGER.info("consentBillActivity OperationResult : {}", baseResult.getMessage());
            return baseResult.getData();
        } catch (Exception e) {
            OperationResult result = new OperationResult();
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            return result;
        }
    }

    /**
     * 调用单据操作
     *
     * @param billDataArray
     * @param opName
     * @return
     */
    public OperationResult invokeOperation(DynamicObject[] billDataArray, String opName) {
        // Runs the named operation in-process with options that mark the right as held and skip
        // both the data-permission and the special data-permission org checks. Any permission
        // limit must therefore be applied by the caller, for example with getHavePermBillIds,
        // before the call.
        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        //忽略校验有权限组织
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        //忽略校验引用特权有权限组织
        operateOption.setVariableValue("skipCheckSpecialDataPermission", "true");
        return opImpl.localInvokeOperation(opName, billDataArray, operateOption);
    }

    /**
     * 获得各种状态的单据数量
     *
     * @param dealStatusList
     * @param appId
     * @return
     */
    public int getBillStatusNum(List<String> dealStatusList, String appId) {
        // Counts handle bills whose dealstatus is in the list, limited by the data rules and the
        // org list of the view permission item.
        return incomeProofBillHandleDao.queryIncomeProofHandleNum(getStatusFilter(dealStatusList, appId,
                "47150e89000000ac").toArray(new QFilter[0]));
    }

    /**
     * 单据操作装饰器
     *
     * @param operationKey
     * @return
     */
    public BaseOperation decorator(String operationKey) {
        // StatusOperation is always the innermost layer, and at most one operation-specific
        // decorator wraps it. "abandonmob" and "abandoned" share AbandonOperation, and any other
        // unknown key returns the bare StatusOperation. operationKey must not be null, because a
        // switch on a null String throws NullPointerException.
        BaseOperation operation = new StatusOperation();
        switch (operationKey) {
            case "save":
                operation = new SaveOperation(operation);
                break;
            case "submit":
                operation = new SubmitOperation(operation);
                break;
            case "abandonmob":
            case "abandoned":
                operation = new AbandonOperation(operation);
                break;
            case "begincheckapprove":
                operation = new BeginCheckApproveOperation(operation);
                break;
            case "checkapprove":
                operation = new CheckApproveOperation(operation);
                break;
            case "saveincomeinfo":
                operation = new SaveDealOperation(operation);
                break;
            case "firmcommit":
                operation = new FirmCommitOperation(operation);
                break;
            case "autocal":
                operation = new AutoCalOperation(operation);
                break;
            case "issued":
                operation = new IssueOperation(operation);
                break;
            case "claimed":
                operation = new ClaimedOperation(operation);
                break;
            case "received":
                operation = new ReceivedOperation(operation);
                break;
            case "receiveddeal":
                operation = new ReceivedDealOperation(operation);
                break;
            case "viewissuelog":
                operation = new ViewIssueLogOperation(operation);
                break;
            case "viewflowchart":
                operation = new ViewFlowChartOperation(operation);
                break;
            case "downcustomatt":
                operation = new DownCustomAttOperation(operation);
                break;
            case "resign":
                operation = new ReSignOperation(operation);
                break;
            case "autosign":
                operation = new AutoSignOperation(operation);
                break;
            case "signsuccess":
                operation = new SignBackOperation(operation);
                break;
            case "unsubmit":
                operation = new UnSubmitOperation(operation);
                break;
            default:
                break;
        }
        return operation;
    }

    /**
     * 获取办理方式枚举字典
     *
     * @param fieldControl
     * @return
     */
    public List<IncomeBillIssueTypeDTO> getIncomeBillMobileIssueType(IncomeBillControlDTO fieldControl) {
        // Builds the two issue-type labels for mobile, but only for the issuetype field; any other
        // field gets an empty list. An empty value gives both labels unselected and disabled. "0"
        // selects labelpage and any other value selects labelelec, and the other label takes the
        // field's enable flag. For example, a value of "1" with enable false gives a selected
        // labelelec followed by a disabled, unselected labelpage.
        String fieldKey = fieldControl.getFieldKey();
        if (!"issuetype".equals(fieldKey)) {
            return new ArrayList<>(10);
        }
        String issueType = (String) fieldControl.getValue();
        Boolean enable = fieldControl.getEnable();
        List<IncomeBillIssueTypeDTO> issueTypeList = new ArrayList<>(10);
        if (SWCStringUtils.isEmpty(issueType)) {
            issueTypeList.add(IncomeBillIssueTypeDTO.getNotSelectInstance("labelpage",
                    Boolean.FALSE));
            issueTypeList.add(IncomeBillIssueTypeDTO.getNotSelectInstance("labelelec", Boolean.FALSE));
            return issueTypeList;
        }
        String issueLabSelectType;
        String issueLabNotSelectType;
        if ("0".equals(issueType)) {
            issueLabSelectType = "labelpage";
            issueLabNotSelectType = "labelelec";
        } else {
            issueLabSelectType = "labelelec";
            issueLabNotSelectType = "labelpage";
        }
        issueTypeList.add(IncomeBillIssueTypeDTO.getSelectInstance(issueLabSelectType));
        issueTypeList.add(IncomeBillIssueTypeDTO.getNotSelectInstance(issueLabNotSelectType, enable));
        return issueTypeList;
    }

    /**
     * 调用电子签署接口发起签署
     *
     * @return
     */
    public BaseResult<SignRespParam> encontractSign(DynamicObject billData, Long lawEntityId, boolean autoSign) {
        // Starts electronic signing for one bill. The legal entity (null or 0), the print template
        // and the signing template are all checked first, and every missing one is named in one
        // failure message, so nothing is exported or sent until all three are present. The bill is
        // then exported to PDF and uploaded, and the relative path, the template name as file
        // name, the autoSign flag and the fixed app and cloud codes go into the request.
        List<String> errors = new ArrayList<>(10);
        if (lawEntityId == null || lawEntityId == 0L) {
            errors.add(ResManager.loadKDString("证明开具单位", "IncomeProofBillService_5",
                    "swc-hcss-business", new Object[0]));
        }
        DynamicObject printTpl = billData.getDynamicObject("printtpl");
        String printTplId = "";
        String printTplName = "";
        if (printTpl == null) {
            errors.add(ResManager.loadKDString("打印模板", "IncomeProofBillService_6",
                    "swc-hcss-business", new Object[0]));
        } else {
            printTplId = printTpl.getString("id");
            printTplName = printTpl.getString("name");
        }
        DynamicObject econTpl = billData.getDynamicObject("econtpl");
        Long econTplId = 0L;
        if (econTpl == null) {
            errors.add(ResManager.loadKDString("电子签署配置", "IncomeProofBillService_7",
                    "swc-hcss-business", new Object[0]));
        } else {
            econTplId = econTpl.getLong("id");
        }
        // All missing labels are joined into the localized "%s为空。" pattern by
        // CueHelper.splicingCue. With both templates missing, one failure names both.
        if (!errors.isEmpty()) {
            String message = CueHelper.splicingCue(ResManager.loadKDString("%s为空。",
                    "IncomeProofBillService_8", "swc-hcss-business", new Object[0]),
                    errors);
            return BaseResult.fail(message);
        }
        // The PDF export and upload run before the new transaction below, so a failed signing call
        // does not undo the uploaded file.
        String filePath = getIncomeProofBillPdfFilePath(billData.getLong("id"), printTplId);
        SignReqParam reqParam = new SignReqParam(lawEntityId, Boolean.TRUE);
        reqParam.setTemplateId(econTplId);
        reqParam.setFileName(printTplName);
        reqParam.setFilePath(filePath);
        reqParam.setAutoSign(autoSign);
        reqParam.setAppNum("hcss");
        reqParam.setCloud("swc");
        // requiresNew gives the signing call its own transaction, apart from the caller's. On any
        // exception, that inner transaction is marked for rollback and a failed BaseResult
        // carrying the message is returned instead of throwing.
        try (TXHandle txh = TX.requiresNew()) {
            try {
                IEcontractService instance = IEcontractService.getInstance();
                return instance.toSign(reqParam);
            } catch (Exception e) {
                txh.markRollback();
                return BaseResult.fail(e.getMessage());
            }
        }
    }

    /**
     * Re-signs using the bill's existing econnumber and the id of its econtpl, and skips the
     * validation that encontractSign performs. It uses the same separate-transaction and
     * rollback-on-exception handling.
     */
    public BaseResult<SignRespParam> signNew(DynamicObject billData, Long lawEntityId) {
        SignReqParam reqParam = new SignReqParam(lawEntityId, Boolean.TRUE);
        reqParam.setTemplateId(billData.getLong("econtpl.id"));
        try (TXHandle txh = TX.requiresNew()) {
            try {
                IEcontractService instance = IEcontractService.getInstance();
                return instance.signNew(reqParam, billData.getString("econnumber"));
            } catch (Exception e) {
                txh.markRollback();
                return BaseResult.fail(e.getMessage());
            }
        }
    }

    /**
     * 证明签署结果通知
     *
     * @param contractNo
     */
    public void encontractSignNotify(String contractNo, boolean isSuccess) {
        // Callback for a signing result. The handle bill is found by contract number, and an
        // unknown number is ignored without error. The "signsuccess" key runs SignBackOperation
        // with issignsuccess set to "1" on success and to an empty string otherwise.
        QFilter filter = new QFilter("econnumber", "=", contractNo);
        // getSaveOneData loads only the fields listed here, so the operation that follows works
        // with just these fields.
        DynamicObject billHandle = incomeProofBillHandleDao.getSaveOneData(
                "econtpl" +//电子签署配置
                        ",lawentity" +//法人实体
                        ",printtpl" +//打印模板
                        ",employee" +//员工
                        ",econnumber" +//合同编号
                        ",econtfailreason" +//电子签署失败原因
                        ",billstatus" +//单据状态
                        ",dealstatus" +//办理状态
                        "", new QFilter[]{filter});
        if (billHandle == null) {
            return;
        }
        Map<String, String> variableValues = new HashMap<>(16);
        variableValues.put("issignsuccess", isSuccess ? "1" : "");
        operateIncomeProofBill(new DynamicObject[]{billHandle}, "signsuccess", variableValues);
    }

    /**
     * Asks the signing service for preview and download data of the signed contract, identified by
     * the bill's econnumber under its legal entity. The file is attached only when that call
     * succeeds. No separate transaction wraps this method, so exceptions from setAttachemnts
     * propagate to the caller.
     */
    public BaseResult<SignRespParam> dealSign(DynamicObject billHandle) {
        IEcontractService instance = IEcontractService.getInstance();
        SignReqParam reqParam = new SignReqParam(billHandle.getLong("lawentity.id"), Boolean.TRUE);
        BaseResult<SignRespParam> baseResult = instance.getPrevAndDownNew(reqParam, billHandle.getString("econnumber"));
        if (baseResult.isSuccess()) {
            this.setAttachemnts(billHandle, baseResult.getData());
        }
        return baseResult;
    }

    /**
     * 从电子签署的地址中获取流 保存到单据中
     *
     * @param respParam
     */
    public void setAttachemnts(DynamicObject billData, SignRespParam respParam) {
        // Downloads the signed PDF and attaches it to the bill's attachmentpanel on the handle
        // form. A missing sealInfo is logged and returns without attaching anything. The file is
        // named "<template name>-<employee name>" inside the localized "%s-已签署.pdf" pattern, then
        // uploaded to file storage, and its URL and size go into the attachment entry.
        List<Map<String, Object>> attachmentData = new ArrayList<>(10);

        URL fileUrl = null;
        InputStream inputStream = null;
        int fileSize = 0;
        ContractView sealInfo = respParam.getSealInfo();
        if (sealInfo == null) {
            LOGGER.info("sealInfo is null");
            return;
        }
        try {
            fileUrl = new URL(sealInfo.getDownloadUrl());
            URLConnection connection = fileUrl.openConnection();
            connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            // URLConnection reports -1 when the server sends no content length, and that value is
            // passed on as the attachment size unchanged.
            fileSize = connection.getContentLength();
            inputStream = connection.getInputStream();
        } catch (Exception exception) {
            // Any failure while opening the connection, such as a malformed URL or a timeout,
            // becomes a KDBizException. Nothing has been uploaded at that point.
            LOGGER.info("get url error {}", exception.getMessage());
            throw new KDBizException(exception.getMessage());
        }
        Long billDataId = billData.getLong("id");
        try {
            String name = billData.getString("printtpl.name") + "-" + billData.getString("employee.name");
            // Locale.ROOT keeps the format independent of the server's default locale. Only the
            // pattern text itself is localized.
            String fileName = String.format(Locale.ROOT, ResManager.loadKDString("%s-已签署.pdf", "IncomeProofBillService_9",
                    "swc-hcss-business", new Object[0]), name);

            String patch = FileHelper.getUploadFileRelativePatch(fileName);
            String url = FileHelper.uploadFileGetUrl(inputStream, fileName, patch);

            Map<String, Object> attachemntParam = FileHelper.getUploadAttachemntParam(
                    "hcss_incomeproofhandle",
                    "attachmentpanel", fileName, url, fileSize,
                    billDataId);
            attachmentData.add(attachemntParam);
        } finally {
            // The stream is closed whether or not the upload succeeded. A failure to close is only
            // logged, so it never hides the upload result.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    LOGGER.info("get file error {}", exception.getMessage());
                }
            }
        }

        // Binding the uploaded file to the bill runs in its own transaction, separate from the
        // caller's.
        try (TXHandle txHandle = TX.requiresNew()) {
            FileHelper.uploadAttachemnts("hcss_incomeproofhandle",
                    "attachmentpanel", billDataId, attachmentData);
        }
    }

    /**
     * 获取合同信息
     *
     * @param employeeId
     * @return
     */
    public DynamicObject getContractInfo(Long employeeId) {
        // Asks for the contracts of one employee and keeps only the first record, returning null
        // when there is none.
        BaseResult<DynamicObject[]> baseResult = ((EmployeeDataHandle) this.getDataHandle(HandleTypeEnum.PERSON_HANDLE))
                .getContractInfo(Collections.singletonList(employeeId));
        if (baseResult.getData().length > 0) {
            return baseResult.getData()[0];
        }
        return null;
    }

    /**
     * 获取联系方式
     *
     * @param employeeId
     * @return
     */
    public DynamicObject getPerContact(Long employeeId) {
        // Same single-employee pattern as getContractInfo: the first contact record, or null.
        BaseResult<DynamicObject[]> baseResult = ((EmployeeDataHandle) this.getDataHandle(HandleTypeEnum.PERSON_HANDLE))
                .getPerContact(Collections.singletonList(employeeId));
        if (baseResult.getData().length > 0) {
            return baseResult.getData()[0];
        }
        return null;
    }

    /**
     * 批量获取联系方式
     * @param employeeIdList
     * @return
     */
    public DynamicObject[] getListBatchPerContact(List<Long> employeeIdList) {
        // The array from the person handle is returned as is, with no check on length or order.
        BaseResult<DynamicObject[]> baseResult = ((EmployeeDataHandle) this.getDataHandle(HandleTypeEnum.PERSON_HANDLE))
                .getPerContact(employeeIdList);
        return baseResult.getData();
    }

    /**
     * 批量计算收入数据
     *
     * @param revenueFieldCol 收入证明定义字段
     * @param exrateDate      获取汇率的日期
     * @return
     */
    public IncomeDealCalResultDTO calIncomeInfo(DynamicObject dataDeal, DynamicObjectCollection revenueFieldCol,
                                                Date exrateDate) {
        // Calculates every revenue field for one handle bill. A bill with no print template
        // returns null rather than an empty result. For each field, the show values are kept in
        // order under the field id, the exchange-rate details from all of its results are merged
        // into one map per field, and any failure message becomes the field's error set. A field
        // can show up in both resultMap and errorMap when the calculation returns data and also
        // reports failure.
        String printTplId = dataDeal.getString("printtpl.id");
        if (SWCStringUtils.isEmpty(printTplId)) {
            return null;
        }
        Long employeeId = dataDeal.getLong("employee.id");
        Map<Long, List<String>> resultMap = new LinkedHashMap<>(16);
        Map<Long, Map<Long, ExchangeRateDetailDTO>> revenueFieldRateMap = new LinkedHashMap<>(16);
        Map<Long, Set<String>> errorMap = new HashMap<>(16);
        for (DynamicObject revenueField : revenueFieldCol) {
            BaseResult<List<RevenueFieldCalResult>> baseResult = cal(revenueField, exrateDate, employeeId,
                    dataDeal.getLong("id"));
            Long fieldId = revenueField.getLong("id");
            List<RevenueFieldCalResult> baseResultData = baseResult.getData();
            if (baseResultData != null) {
                resultMap.put(fieldId, baseResultData.stream().map(RevenueFieldCalResult::getShowValue)
                        .collect(Collectors.toList()));
                baseResultData.forEach(calResult -> calResult.getRateInfoMap().forEach((key, value) -> {
                    // The per-field rate map is created on the first entry and put back each time.
                    // A later result with the same rate key replaces the earlier detail.
                    Map<Long, ExchangeRateDetailDTO> detailMap = revenueFieldRateMap.getOrDefault(fieldId, new LinkedHashMap<>(16));
                    detailMap.put(key, value);
                    revenueFieldRateMap.put(fieldId, detailMap);
                }));
            }
            if (!baseResult.isSuccess()) {
                // A failure message is expected to be JSON array text, which fastjson parses into
                // a Set. Any other text makes the parse throw and aborts the whole calculation.
                errorMap.put(fieldId, JSON.parseObject(baseResult.getMessage(), Set.class));
            }
        }

        return new IncomeDealCalResultDTO(resultMap, revenueFieldRateMap, errorMap);
    }

    /**
     * 字段计算
     *
     * @param revenueField
     * @param exrateDate
     * @param employeeId
     * @return
     */
    private BaseResult<List<RevenueFieldCalResult>> cal(DynamicObject revenueField, Date exrateDate,
                                                        Long employeeId, Long billId) {
        // A revenue field whose exratedate is "1" uses the caller's date for exchange rates; any
        // other value uses the current time. The employee and bill id travel with the date, and
        // the revenue-field service turns them into the calculation parameters.
        Map<String, Object> editMap = new HashMap<>(16);
        if ("1".equals(revenueField.getString("exratedate"))) {
            editMap.put("exratedate", exrateDate);
        } else {
            editMap.put("exratedate", new Date());
        }
        editMap.put("employee", employeeId);
        editMap.put("billId", billId);
        Map<String, Object> param = revenueFieldService.getRevenueFieldCalMap(revenueField, editMap);
        return revenueFieldService.calRevenueField(param);
    }

    private DynamicObject getEmployeePrimaryEmpposorgrel(Long employeeId) {
        // Returns the payload of the primary-assignment lookup, which getEmployeeInfoMap treats as
        // possibly null.
        BaseResult<DynamicObject> baseResult = ((EmployeeDataHandle) this.getDataHandle(HandleTypeEnum.PERSON_HANDLE))
                .getEmployeePrimaryEmpposorgrel(employeeId);
        return baseResult.getData();
    }

    /**
     * 获取员工档案组织id
     *
     * @param employeeId
     * @return
     */
    public Long getEmployeeFileOrgId(Long employeeId) {
        // 0L stands for "no org" when getEmployeeFileOrg returns null. Otherwise the id of the
        // returned org object is used.
        DynamicObject employeeFileOrg = getEmployeeFileOrg(employeeId);
        if (employeeFileOrg == null) {
            return 0L;
        }
        return employeeFileOrg.getLong("id");
    }

    /**
     * Finds the org for an employee. An id of 0 gives a new empty bos_org object, and a null id
     * fails on unboxing in the comparison. The first choice is the org on the employee's salary
     * adjustment file. If that lookup fails, the primary assignment's admin org (0 when there is
     * none) goes to the strategy service, whose "hrbu" entry is returned on success. If that also
     * fails, a new empty bos_org object is returned, so this method does not return null on these
     * fallback paths.
     */
    public DynamicObject getEmployeeFileOrg(Long employeeId) {
        if (employeeId == 0) {
            return BusinessDataServiceHelper.newDynamicObject("bos_org");
        }
        BaseResult<DynamicObject> baseResult = ISalaryManagerService
                .getInstance().getAdjFileInfo("org.id,org.name", employeeId);

        if (!baseResult.isSuccess()) {
            // 获取员工主任职信息
            BaseResult<DynamicObject> primaryResult = ((EmployeeDataHandle) this.getDataHandle(HandleTypeEnum
                    .PERSON_HANDLE)).getEmployeePrimaryEmpposorgrel(employeeId);
            Long adminOrgId = primaryResult.getData() == null ? 0 : primaryResult.getData().getLong("adminorg.id");
			BaseResult<Map<String, Object>> empstrategyResult = IStrategyService.getInstance()
					.getHrBuFromManageEmpStrategy(adminOrgId, employeeId, 1050L, 0L);
			if (empstrategyResult.isSuccess()) {
				return (DynamicObject) empstrategyResult.getData().get("hrbu");
			}
            return BusinessDataServiceHelper.newDynamicObject("bos_org");
        }
        return baseResult.getData().getDynamicObject("org");
    }

    private List<QFilter> getStatusFilter(List<String> dealStatusList, String appId, String permissionId) {
        // Adds the deal-status condition on top of the permission filters, so counts include only
        // bills the user may see.
        List<QFilter> dataRuleFilter = getIncomeProofHandleDataRuleFilter(appId, permissionId);
        dataRuleFilter.add(new QFilter("dealstatus", "in", dealStatusList));
        return dataRuleFilter;
    }

    /**
     * Every pattern in BUTTON_MAP is evaluated. The buttons of matching patterns go to showButtons
     * and those of the rest go to hideButtons, and duplicates are kept. For example,
     * {"K","true","0"} matches {"K","true",null} and shows "claimed", but it misses
     * {"K","false","0"}, so "issued" and "claimed" are also hidden. "claimed" therefore ends up in
     * both lists.
     */
    public Map<String, List<String>> showHideButtons(String[] btnArray) {
        Map<String, List<String>> buttonsMap = new HashMap<>(16);
        List<String> showButtons = new ArrayList<>(10);
        List<String> hideButtons = new ArrayList<>(10);
        BUTTON_MAP.forEach((array, list) -> {
            if (isMatch(btnArray, array)) {
                showButtons.addAll(list);
            } else {
                hideButtons.addAll(list);
            }
        });
        buttonsMap.put("showButtons", showButtons);
        buttonsMap.put("hideButtons", hideButtons);
        return buttonsMap;
    }

    /**
     * Arrays of different lengths never match. A null in the pattern matches anything, while a
     * non-null pattern element must equal the input element; a null input against a non-null
     * pattern does not match.
     */
    private boolean isMatch(String[] btnArray, String[] array) {
        if (btnArray.length != array.length) {
            return false;
        }
        for (int index = 0; index < btnArray.length; index++) {
            String value = array[index];
            // value不为空，并且和btnArray对应位置的值不一样就说明不符合条件
            if (value != null && !value.equals(btnArray[index])) {
                return false;
            }
        }
        return true;
    }

    private void doNewPreview(String taskId, List<PrintTask> taskList, String parentPageId) {
        // An empty task list skips printing entirely. The print service is looked up from
        // ServiceFactory and runs the param under the caller's taskId, which is how the
        // attachments are found again afterwards.
        PrintParam param = buildNewPrintParam(taskList, parentPageId);
        if (param.getTaskList().isEmpty()) {
            return;
        }
        BosPrintBusinessService service = (BosPrintBusinessService) ServiceFactory.getService(BosPrintBusinessService.class);
        service.doPrint(taskId, param);
    }

    private PrintTask getPrintTasks(String tplId, List<Object> billIds, String parentPageId) {
        // Returns null when either argument is missing, instead of a task with empty ids.
        if (billIds == null || tplId == null) {
            return null;
        }
        PrintTask task = new PrintTask();
        task.setPkIds(billIds);
        task.setFormId("hcss_incomeproofhandle");
        task.setPageId(parentPageId);
        task.setTplId(tplId);
        task.setPrintType("billForm");
        return task;
    }

    private PrintParam buildNewPrintParam(List<PrintTask> taskList, String parentPageId) {
        // The page id, request language, "pdf" export type and the handle form id apply to every
        // task in the list.
        PrintParam param = new PrintParam();
        param.setPageId(parentPageId);
        //设置打印多语言
        param.setPrintLang(RequestContext.get().getLang().toString());
        param.setExpType("pdf");
        param.setTaskList(taskList);
        param.setBillFormId("hcss_incomeproofhandle");
        return param;
    }

    /**
     * 将收入证明单导出pdf
     * 并将pdf上传
     * 返回文件相对路径
     *
     * @param billId
     * @param printTplId
     * @return java.lang.String
     **/
    private String getIncomeProofBillPdfFilePath(Long billId, String printTplId) {
        // Exports the single bill and uploads each attachment's stream under a relative path built
        // from its file name. The upload URL is discarded, and only the last attachment's relative
        // path is returned, or an empty string if there were none. encontractSign puts that path
        // into the signing request.
        PrtAttach prtAttach = doIncomeProofBillPdf(Collections.singletonList(billId), printTplId);

        String pathParam = "";
        for (PrtAttach.AttachDetail detail : prtAttach.getAttachDetail()) {
            String fileName = detail.getFileName();
            pathParam = FileHelper.getUploadFileRelativePatch(fileName);
            try (InputStream inputStream = BosPrintServiceHelper.getFileInputStream(detail.getFilePath())) {
                FileHelper.uploadFileGetUrl(inputStream, fileName, pathParam);
            } catch (IOException exception) {
                LOGGER.info("get file error {}", exception.getMessage());
            }
        }
        return pathParam;
    }

    /**
     * Blocks an operation on bills that already have shared-service tasks. The ssc task service is
     * asked about every bill under hcss_incomeproofbill, and a bill counts as taken when its
     * taskList is not empty. Only the first blocked bill's message, formatted with its billno, is
     * returned as the failure. When the service reports anything but the string "true" for
     * success, or returns no data, every bill passes. Any exception, including a missing "success"
     * key or a response of the wrong shape, is logged and rethrown as KDBizException.
     */
    public BaseResult<?> beforeSscOperation(DynamicObject[] dynamicObjects) {
        try {
            List<Map<String, Object>> list = Lists.newArrayListWithExpectedSize(11);
            for (DynamicObject dynamicObject : dynamicObjects) {
                Map<String, Object> paramListMap = Maps.newHashMapWithExpectedSize(16);
                paramListMap.put("billId", dynamicObject.getLong("id"));
                paramListMap.put("entityNumber", "hcss_incomeproofbill");
                list.add(paramListMap);
            }
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
            paramMap.put("list", list);
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService(
                    "ssc", "task",
                    "ITaskService", "taskQueryByBillId",
                    new Object[]{paramMap});
            Map<Long, String> matchMap = Maps.newHashMapWithExpectedSize(16);
            if (ObjectUtils.isNotEmpty(result) && result.get("success").equals("true")) {
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (ObjectUtils.isNotEmpty(data)) {
                    List<Map<String, Object>> billTaskMapList = (List<Map<String, Object>>) data.get("billTaskMapList");
                    if (CollectionUtils.isNotEmpty(billTaskMapList)) {
                        for (Map<String, Object> billTaskMap : billTaskMapList) {
                            List<Map<String, Object>> taskList = (List<Map<String, Object>>) billTaskMap.get("taskList");
                            if (CollectionUtils.isNotEmpty(taskList)) {
                                // The billId in the response must be a Long, or the cast throws
                                // and the whole check fails. A bill with an empty task list is not
                                // recorded.
                                matchMap.put((Long) billTaskMap.get("billId"), "1");
                            }
                        }
                    }
                }
                List<String> messageList = Lists.newArrayListWithExpectedSize(10);
                for (DynamicObject dynamicObject : dynamicObjects) {
                    // getLong boxes the id to Long, so the lookup matches the Long keys placed in
                    // matchMap.
                    String billIdStr = matchMap.get(dynamicObject.getLong("id"));
                    String billno = dynamicObject.getString("billno");
                    if (SWCStringUtils.isNotEmpty(billIdStr)) {
                        messageList.add(ResManager.loadKDString("{0}：该任务已进入HR共享中心处理，不支持该操作，如有需要请联系HR共享中心管理员。",
                                "IncomeProofBillService_11", "swc-hcss-business",
                                new Object[]{billno}));
                    }
                }
                if (!messageList.isEmpty()) {
                    return BaseResult.fail(messageList.get(0));
                }
            }
        } catch (Exception exception) {
            LOGGER.error("共享流程数据异常", exception);
            throw new KDBizException(exception.getMessage());
        }
        return BaseResult.success(null);
    }

    /**
     * 获取台账中所有的附件
     *
     * @param successIds
     * @return
     */
    public List<String> getDownUrls(List<Object> successIds) {
        // Collects the attachment URLs of the given bills. For each ledger row, datasource picks
        // the source bill form, and that form's attachmentpanel is read, not the handle form's.
        // URLs are appended in query order, and an attachment without a "url" entry adds null.
        List<String> downUrls = new ArrayList<>(10);
        QFilter filter = new QFilter("id", "in", successIds);
        DynamicObjectCollection billHandleCol = queryIncomeProofBillHandleCol("id,datasource", filter, "");
        for (DynamicObject billData : billHandleCol) {
            String name = getBillNameByDataSource(billData.getString("datasource"));
            List<Map<String, Object>> attachmentData = getAttachmentData(name, billData.getLong("id"));
            attachmentData.forEach(data -> downUrls.add(MapUtils.getString(data, "url")));
        }
        return downUrls;
    }
}
