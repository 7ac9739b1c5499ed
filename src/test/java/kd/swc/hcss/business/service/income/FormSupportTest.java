/*
 * Exercises the income-proof bill service against the shared fixtures of HcssTestSupport. The
 * areas covered are the field-control graph that decides which bill fields are enabled and how a
 * change cascades, toolbar buttons per status, employee lookups, data permissions, bill queries
 * and saves, attachments, number recycling, and the generic data handle and service factory. Each
 * test builds its own records with save, bill and handle, then compares service results with
 * values those records imply. Permission checks read the current user from RequestContext, so
 * grants and setCurrUserId calls must come before the service calls that depend on them.
 */
package kd.swc.hcss.business.service.income;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import com.google.common.graph.MutableGraph;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.swc.hcss.business.HcssTestSupport;
import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

class FormSupportTest extends HcssTestSupport {
    private static final String APP = "hcss";
    /**
     * VIEW is used both as the item granted and as the item the service checks, so a grant only
     * takes effect while the two stay the same string.
     */
    private static final String VIEW = "47150e89000000ac";
    private static final String HANDLE = "hcss_incomeproofhandle";
    private static final String PANEL = "attachmentpanel";

    /**
     * Looks up a graph node by field key; orElseThrow fails the test with NoSuchElementException
     * when the graph has no node for that key.
     */
    private static IncomeBillControlDTO node(MutableGraph<IncomeBillControlDTO> graph, String key) {
        return graph.nodes().stream().filter(n -> key.equals(n.getFieldKey())).findFirst().orElseThrow();
    }

    /**
     * Runs the initial rule pass from one starting node and returns the fresh map the service
     * fills with every field it touched, keyed by field key.
     */
    private Map<String, IncomeBillControlDTO> init(MutableGraph<IncomeBillControlDTO> graph, String key, DynamicObject bill) {
        Map<String, IncomeBillControlDTO> result = new HashMap<>();
        billService.fieldInitData(node(graph, key), bill, graph, result);
        return result;
    }

    /**
     * Copying into a TreeMap sorts the keys, so the enabled fields join into a fixed alphabetical
     * string such as "applyreason,isuploadtpl,printtpl" that can be compared directly.
     */
    private static String enabled(Map<String, IncomeBillControlDTO> result) {
        return new TreeMap<>(result).entrySet().stream().filter(e -> e.getValue().getEnable())
                .map(Map.Entry::getKey).collect(joining(","));
    }

    /**
     * Renders each issue-type option as label:selected:enabled, joined with commas in the order
     * the service returns them.
     */
    private String labels(IncomeBillControlDTO field) {
        return billService.getIncomeBillMobileIssueType(field).stream()
                .map(d -> d.getLabel() + ":" + d.getSelect() + ":" + d.getEnable()).collect(joining(","));
    }

    @Test
    void fieldRulesInitAndCascade() {
        var reason = save("hcss_appliyreason");
        var newBill = BusinessDataServiceHelper.newDynamicObject("hcss_incomeproofbill");
        newBill.set("applyreason", reason);
        // With only an apply reason set, seven fields are touched and three are enabled, while
        // both issue-type options stay unselected and disabled.
        var result = init(billService.getFieldControlGraph(), "applyreason", newBill);
        assertEquals(7, result.size());
        assertEquals("applyreason,isuploadtpl,printtpl", enabled(result));
        assertEquals("labelpage:false:false,labelelec:false:false", labels(result.get("issuetype")));

        // Turning on the uploaded-template flag swaps the print template for the attachment panel
        // among the enabled fields, and the flag's value comes back as true.
        var upload = bill("applyreason", reason, "isuploadtpl", true);
        var graph = billService.getFieldControlGraph();
        result = init(graph, "applyreason", upload);
        assertEquals("applyreason,attachmentpanel,isuploadtpl", enabled(result));
        assertEquals(true, result.get("isuploadtpl").getValue());
        // issuetype stays disabled under an uploaded template, so receiveway is not reached
        upload.set("econtpl", save("hlcm_econtpl"));
        Map<String, IncomeBillControlDTO> changed = new HashMap<>();
        // fieldPropertyChanged fills the map only with the fields it recomputed from econtpl, so
        // issuetype is its sole key and it is not enabled.
        billService.fieldPropertyChanged(node(graph, "econtpl"), upload, graph, changed);
        assertEquals(Set.of("issuetype"), changed.keySet());
        assertEquals("", enabled(changed));

        var full = bill("applyreason", reason, "printtpl", save("bos_printmeta"), "econtpl", save("hlcm_econtpl"),
                "issuetype", "0", "receiveway", save("hcss_receiveway"));
        graph = billService.getFieldControlGraph();
        result = init(graph, "applyreason", full);
        // With every field filled and issuetype "0", all six fields are enabled and the page
        // option is selected. The selected option is listed first, as the switch to value "1" just
        // below shows by moving labelelec to the front.
        assertEquals("applyreason,econtpl,issuetype,isuploadtpl,printtpl,receiveway", enabled(result));
        assertEquals("labelpage:true:true,labelelec:false:true", labels(result.get("issuetype")));
        result.get("issuetype").setValue("1");
        assertEquals("labelelec:true:true,labelpage:false:true", labels(result.get("issuetype")));
        // Clearing the apply reason cascades down the graph: every dependent field is disabled,
        // and its value is nulled both on the bill and in the result map.
        full.set("applyreason", null);
        billService.fieldPropertyChanged(node(graph, "applyreason"), full, graph, result);
        assertEquals("applyreason", enabled(result));
        for (String key : List.of("printtpl", "econtpl", "issuetype", "receiveway")) {
            assertNull(full.get(key), key);
            assertNull(result.get(key).getValue(), key);
        }

        // The deal graph, started at lawentity, touches no other field and keeps the law entity
        // object itself as the value.
        var deal = billService.getDealFieldControlGraph();
        var law = save("hbss_lawentity");
        full.set("lawentity", law);
        result = init(deal, "lawentity", full);
        assertEquals(Set.of("lawentity"), result.keySet());
        assertEquals("lawentity", enabled(result));
        assertEquals(id(law), ((DynamicObject) result.get("lawentity").getValue()).getPkValue());
    }

    @Test
    void buttonsFollowStatuses() {
        // Each status array holds three strings; status "I" shows only the resign button and hides
        // save, issued and claimed.
        var resign = billService.showHideButtons(new String[]{"I", "false", "1"});
        assertEquals(List.of("resign"), resign.get("showButtons"));
        assertTrue(resign.get("hideButtons").containsAll(List.of("save", "issued", "claimed")));
        assertEquals(List.of("claimed"), billService.showHideButtons(new String[]{"K", "true", "0"}).get("showButtons"));
        assertEquals(List.of("modify", "firmcommit", "bar_viewflowchart"),
                billService.showHideButtons(new String[]{"B", "true", "1"}).get("showButtons"));
    }

    @Test
    void employeeDataAndFileOrg() {
        // getCurEmployeeInfo is expected to resolve the current context to the employee record
        // from HcssTestSupport.
        Long emp = id(employee);
        assertEquals(emp, billService.getCurEmployeeInfo());
        var hrbu = save("bos_org");
        var dept = save("bos_org", "hrbu", hrbu);
        var job = save("hbjm_job");
        var pos = save("hbpm_position");
        // Two position relations exist, and the expected map takes company, adminorg, job and
        // position only from the one marked isprimary. Phone comes from the contact record, and
        // lawentity comes through the contract's sign company.
        save("hrpi_empposorgrel", "employee", employee, "adminorg", hrbu);
        save("hrpi_empposorgrel", "employee", employee, "company", org, "adminorg", dept, "job", job,
                "position", pos, "isprimary", true);
        save("hrpi_percontact", "employee", employee, "phone", "123");
        var law = save("hbss_lawentity");
        save("hlcm_contract", "employee", employee, "signcompany", save("hlcm_signcompany", "lawentity", law));
        assertEquals(Map.of("employee", emp, "company", id(org), "adminorg", id(dept), "job", id(job),
                "position", id(pos), "phone", "123", "lawentity", id(law)), billService.getEmployeeInfoMap(emp));

        // An employee with a contact but no contract gets a null contract, while the batch contact
        // query returns one row for each of the two employees.
        Long other = id(save("hrpi_employee"));
        save("hrpi_percontact", "employee", other, "phone", "456");
        assertNull(billService.getContractInfo(other));
        assertEquals(2, billService.getListBatchPerContact(List.of(emp, other)).length);

        // Before any adjustment file exists, the file org is expected to be hrbu, which was set as
        // the primary department's hrbu. Once an hcdm_adjfile names an org, that org is returned
        // instead, and an employee with neither gets 0.
        assertEquals(id(hrbu), billService.getEmployeeFileOrgId(emp));
        var fileOrg = save("bos_org");
        save("hcdm_adjfile", "employee", employee, "org", fileOrg);
        assertEquals(id(fileOrg), billService.getEmployeeFileOrgId(emp));
        assertEquals(0L, billService.getEmployeeFileOrgId(other));
    }

    @Test
    void permissionsForAllSomeAndNoOrgs() {
        long uid = id(user);
        var branch = save("bos_org");
        Long a = id(bill("dealstatus", "A"));
        Long b = id(bill("dealstatus", "B", "org", branch));
        var isA = new QFilter("dealstatus", "=", "A");
        // A null org list grants the item on all orgs, so both bills are visible and the unknown
        // id -1 is simply dropped.
        SWCPermissionServiceHelper.grant(uid, null, VIEW);
        assertEquals(Set.of(a, b), new HashSet<>(billService.getHavePermBillIds(APP, List.of(a, b, -1L), VIEW)));
        // Of statuses B and K, only bill b matches, giving a count of one.
        assertEquals(1, billService.getBillStatusNum(List.of("B", "K"), APP));
        assertTrue(billService.hasViewPerm(APP).isSuccess());
        assertTrue(billService.isExistIncomeProofBillByFilter(isA, APP));
        // An item the user was never granted yields a failed result whose first error is the
        // function-permission message for the Save operation.
        var denied = billService.hasPerm(APP, "otheritem", "Save");
        assertFalse(denied.isSuccess());
        assertEquals("无“收入证明办理”的“Save”操作的功能权限。", denied.getAllErrorInfo().get(0).getMessage());

        // A second user is granted only the branch org, so item1 is false and item2 lists just the
        // branch. Only bill b, which belongs to the branch, then passes the id, list, count and
        // existence checks.
        uid = id(save("bos_user"));
        RequestContext.get().setCurrUserId(uid);
        SWCPermissionServiceHelper.grant(uid, List.of(id(branch)), VIEW);
        var orgs = billService.getIncomeProofHandleDataPermOrgList(APP, HANDLE, VIEW);
        assertFalse(orgs.item1);
        assertEquals(List.of(id(branch)), orgs.item2);
        assertEquals(List.of(b), billService.getHavePermBillIds(APP, List.of(a, b), VIEW));
        assertEquals(List.of(b), billService.getIncomeProofBillIdListByFilter(APP));
        // Statuses A and B match both bills, but bill a lies outside the branch, so the count is
        // one.
        assertEquals(1, billService.getBillStatusNum(List.of("A", "B"), APP));
        assertFalse(billService.isExistIncomeProofBillByFilter(isA, APP));

        // A third user has no grant at all, so the data-rule filter rejects even a fresh bill and
        // every permission check comes back empty or false.
        RequestContext.get().setCurrUserId(id(save("bos_user")));
        assertFalse(billService.getIncomeProofHandleDataRuleFilter(APP, VIEW).get(0).test(handle(bill())));
        assertTrue(billService.getHavePermBillIds(APP, List.of(a, b), VIEW).isEmpty());
        assertFalse(billService.isExistIncomeProofBillByFilter(isA, APP));
        assertFalse(billService.hasViewPerm(APP).isSuccess());
    }

    @Test
    void lookupsSavesAndIssueLog() {
        // printnum starts at 2 so that issuing can later be checked to add one.
        var first = bill("billno", "IP-1", "printnum", 2);
        Long id1 = id(first);
        Long id2 = id(bill("billno", "IP-2", "datasource", "2"));
        assertEquals("IP-1", billService.getSaveIncomeProofBillDataById("id,billno", id1).getString("billno"));
        // The unknown id -1 is ignored, leaving the two saved bills.
        assertEquals(2, billService.getSaveIncomeProofBillDataByIds("id", List.of(id1, id2, -1L)).length);
        assertEquals("IP-2", billService.queryIncomeProofBillCol(List.of(id2))[0].getString("billno"));
        // Both bills belong to the fixture employee, and "billno desc" orders IP-2 before IP-1.
        assertEquals(List.of("IP-2", "IP-1"), billService.queryIncomeProofBillHandleCol("billno",
                new QFilter("employee", "=", id(employee)), "billno desc").stream().map(r -> r.getString("billno")).collect(toList()));

        var h = handle(first);
        // The second bill has datasource 2 and is loaded through the agent entity; saving it with
        // dealstatus E must persist under the same id.
        var agent = new SWCDataServiceHelper("hcss_agentincomeproofbill").loadSingle(id2);
        agent.set("dealstatus", "E");
        billService.saveOrUpdateIncomeBillData(new DynamicObject[]{agent});
        assertEquals("E", billService.queryIncomeProofBill("dealstatus", id2).getString("dealstatus"));

        // Issuing raises printnum on the handle object from 2 to 3 and writes a log whose issuenum
        // carries the same 3 and points back to bill id1. An unknown log id maps to 0.
        billService.saveIncomeProofBillIssuedLog(new DynamicObject[]{h});
        assertEquals(3, h.getInt("printnum"));
        var log = new SWCDataServiceHelper("hcss_issueprooflog").loadDynamicObjectArray(null)[0];
        assertEquals(3, log.getInt("issuenum"));
        assertEquals(id1, billService.getBillIdByIssueLogId(id(log)));
        assertEquals(0L, billService.getBillIdByIssueLogId(-1L));

        var field = save("hcss_revenuefield", "number", "rf1");
        // The second call replaces the rows written by the first rather than appending, so after
        // saving only the single "120" row remains, with its revenue field resolvable by number.
        billService.setIncomeProofBillIncomeInfoEntry(h, List.of(Map.of("revenuefield", field, "fieldvalue", "100"),
                Map.of("fieldvalue", "110")));
        billService.setIncomeProofBillIncomeInfoEntry(h, List.of(Map.of("revenuefield", field, "fieldvalue", "120")));
        billService.saveOrUpdateIncomeBillData(new DynamicObject[]{h});
        var entry = handle(first).getDynamicObjectCollection("entryentity");
        assertEquals(1, entry.size());
        assertEquals("120", entry.get(0).getString("fieldvalue"));
        assertEquals("rf1", entry.get(0).getString("revenuefield.number"));
    }

    @Test
    void attachmentsNumbersAndOperations() {
        var own = bill();
        Long agent = id(bill("datasource", "2"));
        // The same bill id gets one attachment under the bill entity and another under the handle
        // form, and the agent bill gets one under the agent entity.
        AttachmentServiceHelper.upload("hcss_incomeproofbill", id(own), PANEL, List.of(Map.of("url", "u-own")));
        AttachmentServiceHelper.upload("hcss_agentincomeproofbill", agent, PANEL, List.of(Map.of("url", "u-agent")));
        AttachmentServiceHelper.upload(HANDLE, id(own), PANEL, List.of(Map.of("url", "u-deal")));
        assertEquals("u-deal", billService.getDealAttachmentData(id(own)).get(0).get("url"));
        assertEquals("u-own", billService.getAttachmentData("hcss_incomeproofbill", id(own)).get(0).get("url"));
        // Download URLs come from the bill-level panels, so the handle-form attachment u-deal is
        // not among them.
        assertEquals(Set.of("u-own", "u-agent"), new HashSet<>(billService.getDownUrls(List.of(id(own), agent))));

        // nanoTime makes the number unique per run, so the recycled-number check cannot pass on a
        // leftover entry.
        String number = "IP-R-" + System.nanoTime();
        billService.recycleIncomeProofBillNumber(number);
        assertTrue(CodeRuleServiceHelper.getRecycledNumbers("hcss_incomeproofbill").contains(number));
        assertTrue(DataHandleFactory.getHandle(HandleTypeEnum.DATAHANDLE).recycleNumber("hcss_incomeproofbill", null, null, number).isSuccess());

        // Auditing through the handle form moves billstatus to C, and enabling a template through
        // tplService flips its stored enable flag from 0 to 1.
        assertTrue(billService.invokeOperation(new DynamicObject[]{handle(own)}, "audit").isSuccess());
        assertEquals("C", handle(own).getString("billstatus"));
        var tpl = save("hcss_incomeproofscheme", "enable", "0");
        assertTrue(tplService.invokeOperation(new DynamicObject[]{tpl}, "enable").isSuccess());
        assertEquals("1", new SWCDataServiceHelper("hcss_incomeproofscheme").loadSingle(id(tpl)).getString("enable"));
    }

    @Test
    void dataHandleAndServiceFactory() {
        var dataHandle = DataHandleFactory.getHandle(HandleTypeEnum.DATAHANDLE);
        String entity = "hcss_revenuefield";
        var currency = save("bd_currency", "name", "Yuan");
        // Maps become new rows, and a currency given as an id is resolved into the referenced
        // object, hence the name Yuan.
        var rows = dataHandle.createDynamicCol(entity, List.of(Map.of("number", "w0", "name", "A", "currency", id(currency)),
                Map.of("number", "w1", "name", "B"), Map.of("number", "w2", "name", "C"))).getData();
        assertEquals("Yuan", rows.get(0).getDynamicObject("currency").getString("name"));
        assertEquals(3, dataHandle.save(entity, rows.toArray(new DynamicObject[0])).getData().length);
        QFilter[] some = {new QFilter("number", "in", List.of("w0", "w2"))};
        // Only w0 and w2 match the in filter, and they come back in descending number order.
        assertEquals(List.of("w2", "w0"), Arrays.stream(dataHandle.queryArray(entity, "number", some, "number desc").getData())
                .map(r -> r.getString("number")).collect(toList()));
        assertEquals(Map.of("w0", "A", "w1", "B", "w2", "C"), dataHandle.queryMap(entity, "number,name", null, "number", "name").getData());
        // queryStringMap keeps the sort order in its key order, which is why the key set can be
        // compared as a list.
        assertEquals(List.of("w2", "w1", "w0"),
                List.copyOf(dataHandle.queryStringMap(entity, "number,name", null, "number desc", "number", "name").getData().keySet()));
        assertEquals(2, dataHandle.count(entity, some).getData());
        QFilter[] w2 = {new QFilter("number", "=", "w2")};
        // Deleting by number reports one removed row, after which isExist is false.
        assertEquals(1, dataHandle.delete(entity, w2).getData());
        assertFalse(dataHandle.isExist(entity, w2).getData());

        // An unknown entity name yields an unsuccessful result rather than an exception.
        assertFalse(dataHandle.createDynamicCol("no_such_entity", List.of()).isSuccess());

        for (String name : List.of("IEmployeeService", "IStrategyService", "ISalaryManagerService",
                "IActivityService", "IEcontractService")) {
            assertEquals(name.substring(1) + "Impl", ServiceFactory.getService(name).getClass().getSimpleName());
        }
        var unknown = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("INoService"));
        assertEquals("未找到INoService对应的服务实现。", unknown.getMessage());
    }
}
