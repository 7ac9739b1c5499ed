/*
 * Exercises the income proof bill operations against the store seeded by the support class.
 * Operations run through billService.operateIncomeProofBill on bills loaded through the handle
 * form. The form-side and list-side checks run through the chain that billService.decorator
 * returns for a key. Each test then reloads records and checks statuses, workflow and activity
 * state, issue logs, sent messages, attachment urls or refusal messages, so the expected strings
 * must match the resource texts exactly.
 */
package kd.swc.hcss.business.web.income.billop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.swc.hcss.business.HcssTestSupport;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

class IncomeProofBillOperationTest extends HcssTestSupport {
    /**
     * The bill record can be loaded through each of these forms; cycling through them checks that
     * a save made through one form is seen through another.
     */
    private static final String[] FORMS = {"hcss_incomeproofbill", "hcss_agentincomeproofbill", "hcss_incomeproofhandle"};

    /**
     * Reloads by primary key through the given form, so assertions read stored values rather than
     * the in-memory object the operation changed.
     */
    private static DynamicObject load(String form, DynamicObject data) {
        return new SWCDataServiceHelper(form).loadSingle(data.getPkValue());
    }

    /**
     * Turns each bill into its handle-form view before the call, so operations see the handle form
     * whichever form created the bill.
     */
    private BaseResult<?> run(String key, DynamicObject... bills) {
        return billService.operateIncomeProofBill(Arrays.stream(bills).map(HcssTestSupport::handle)
                .toArray(DynamicObject[]::new), key, null);
    }

    /**
     * Runs only the form-side check of the chain for the key; the plugin is null, so the checks
     * tested here must work without a form.
     */
    private BaseResult<?> before(String key, DynamicObject bill) {
        return billService.decorator(key).beforeOperation(bill, OperateOption.create(), null);
    }

    /**
     * Runs the list-side check of the viewissuelog chain on the selected primary keys; with no
     * bills the collection is empty.
     */
    private BaseResult<?> beforeList(DynamicObject... bills) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        Arrays.stream(bills).forEach(bill -> rows.add(new ListSelectedRow(bill.getPkValue())));
        return billService.decorator("viewissuelog").beforeOperation(rows, OperateOption.create(), null);
    }

    /**
     * Starts a process keyed by the bill id as a string, the same key inProcess is later asked
     * about.
     */
    private static void startFlow(DynamicObject bill) {
        WorkflowServiceHelper.startProcess(String.valueOf(id(bill)));
    }

    @Test
    void statusOperationsSaveTheStatusTable() {
        // Each row is key, expected bill status, expected deal status. Every bill starts at D and
        // Q, so a D or Q left in place shows the key keeps that field: saveincomeinfo keeps bill
        // status D and sets deal status B.
        String[][] table = {{"save", "A", "Q"}, {"submit", "B", "Q"}, {"unsubmit", "A", "Q"}, {"saveincomeinfo", "D", "B"},
                {"checkapprove", "C", "I"}, {"received", "D", "S"}, {"receiveddeal", "D", "K"}};
        for (int i = 0; i < table.length; i++) {
            DynamicObject bill = bill("billstatus", "D", "dealstatus", "Q");
            String key = table[i][0];
            // Row i runs through FORMS[i % 3] and is read back through FORMS[(i + 1) % 3]; for
            // saveincomeinfo, i = 3, that is the apply form, then the agent form.
            assertTrue(billService.operateIncomeProofBill(new DynamicObject[]{load(FORMS[i % FORMS.length], bill)}, key, null).isSuccess());
            DynamicObject saved = load(FORMS[(i + 1) % FORMS.length], bill);
            assertEquals(table[i][1], saved.getString("billstatus"), key);
            assertEquals(table[i][2], saved.getString("dealstatus"), key);
        }
    }

    @Test
    void abandonEndsTheWorkflowAndSetsE() {
        // The running bill has a workflow and a print count of 2; the idle one has neither, so
        // abandon must also handle a bill with no process.
        DynamicObject running = bill("dealstatus", "C", "printnum", 2), idle = bill("dealstatus", "A");
        startFlow(running);
        assertTrue(run("abandoned", running, idle).isSuccess());
        assertFalse(WorkflowServiceHelper.inProcess(String.valueOf(id(running))));
        for (DynamicObject bill : new DynamicObject[]{running, idle}) {
            assertEquals("E", handle(bill).getString("dealstatus"));
            assertEquals(id(employee), handle(bill).getLong("employee.id"));
        }
        // Abandoning sets only the deal status; the print count of 2 is kept.
        assertEquals(2, handle(running).getInt("printnum"));
    }

    @Test
    void beginCheckApproveConsentsCustomTemplateBillsInWorkflow() {
        DynamicObject[] acts = new DynamicObject[3];
        DynamicObject[] bills = new DynamicObject[3];
        for (int i = 0; i < 3; i++) {
            acts[i] = save("hrcs_activityins", "status", "open");
            // Bill 0 uses the standard template and bills 1 and 2 a custom one; only bills 0 and 1
            // are put in a workflow.
            bills[i] = bill("dealstatus", "Q", "isuploadtpl", i > 0, "activityins", acts[i]);
        }
        startFlow(bills[0]);
        startFlow(bills[1]);
        assertTrue(run("begincheckapprove", bills).isSuccess());
        // Custom-template bills get deal status C and the other gets A, yet only bill 1, custom
        // and in a workflow, has its activity consented; bill 2 stays open because it has no
        // process.
        String[] deal = {"A", "C", "C"};
        String[] status = {"open", "consented", "open"};
        for (int i = 0; i < 3; i++) {
            assertTrue(handle(bills[i]).getBoolean("ischeck"));
            assertEquals(deal[i], handle(bills[i]).getString("dealstatus"));
            assertEquals(status[i], load("hrcs_activityins", acts[i]).getString("status"));
        }
        assertEquals("员工上传自定义模板，无需进行收入核定。", load("hrcs_activityins", acts[1]).getString("consentmsg"));
    }

    @Test
    void firmCommitNeedsIncomeCheckedAndConsentsActivity() {
        // Deal status A is refused, since firm commit needs B.
        BaseResult<?> refused = before("firmcommit", handle(bill("dealstatus", "A")));
        assertFalse(refused.isSuccess());
        assertEquals("办理状态为“已核定收入”，才能确认提交。", refused.getMessage());
        DynamicObject act = save("hrcs_activityins", "status", "open");
        DynamicObject inFlow = bill("dealstatus", "B", "activityins", act), free = bill("dealstatus", "B");
        // A passing check on a bill with an activity comes back as a success that carries a
        // confirmation prompt.
        BaseResult<?> prompt = before("firmcommit", handle(inFlow));
        assertTrue(prompt.isSuccess());
        assertEquals("确认后，将无法修改收入信息。确认继续？", prompt.getMessage());
        startFlow(inFlow);
        // The free bill has no activity record, so firm commit must reach deal status C with or
        // without one.
        assertTrue(run("firmcommit", inFlow, free).isSuccess());
        assertEquals("C", handle(inFlow).getString("dealstatus"));
        assertEquals("C", handle(free).getString("dealstatus"));
        assertEquals("consented", load("hrcs_activityins", act).getString("status"));
        assertEquals("已核定收入", load("hrcs_activityins", act).getString("consentmsg"));

        DynamicObject open = save("hrcs_activityins", "status", "open"), failing = bill("dealstatus", "B", "activityins", open);
        startFlow(failing);
        // A wrapped step that throws stands for a failed save; the exception must propagate and
        // the activity of the failing bill must stay open.
        BaseOperation failingSave = new BaseOperation() {
            @Override
            public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
                throw new KDBizException("save failed");
            }
        };
        assertThrows(KDBizException.class, () -> new FirmCommitOperation(failingSave).operation(new DynamicObject[]{handle(failing)}, "firmcommit"));
        assertEquals("open", load("hrcs_activityins", open).getString("status"));
    }

    @Test
    void issueWritesOneLogPerBillAndCountsPrints() {
        // The first bill has no print count yet; the second already has 2.
        DynamicObject first = bill("dealstatus", "I"), again = bill("dealstatus", "I", "printnum", 2);
        assertTrue(run("issued", first, again).isSuccess());
        // Expected counts after one issue: first bill 0 + 1 = 1, second 2 + 1 = 3, and each log's
        // issuenum equals the new count.
        int[] nums = {1, 3};
        DynamicObject[] bills = {first, again};
        for (int i = 0; i < 2; i++) {
            DynamicObject[] logs = new SWCDataServiceHelper("hcss_issueprooflog")
                    .query("", new QFilter[]{new QFilter("incomeproofbill", "=", id(bills[i]))});
            assertEquals(1, logs.length);
            assertEquals(nums[i], logs[0].getInt("issuenum"));
            assertEquals(id(user), logs[0].getLong("creator.id"));
            assertEquals(nums[i], handle(bills[i]).getInt("printnum"));
            assertEquals("K", handle(bills[i]).getString("dealstatus"));
        }
    }

    @Test
    void claimedNeedsIssuedAndNotifiesEachCreator() {
        DynamicObject msgTpl = save("msg_template", "number", "m1", "msgchannel", "email", "msgscene", "claimnotice");
        DynamicObject tpl = save("hcss_incomeproofscheme", "number", "t1", "msgtpl", msgTpl);
        DynamicObject other = save("bos_user", "number", "u2", "name", "Li Si");
        DynamicObject mine = bill("dealstatus", "K", "incometpl", tpl);
        // A bill created by another user checks that each notice goes to that bill's creator, not
        // to the current user.
        DynamicObject theirs = bill("dealstatus", "K", "incometpl", tpl, "creator", other);
        BaseResult<?> refused = before("claimed", handle(bill("dealstatus", "I")));
        assertFalse(refused.isSuccess());
        assertEquals("办理状态为“已开具”，才能通知领取。", refused.getMessage());
        assertTrue(before("claimed", handle(mine)).isSuccess());
        DynamicObject[] handles = {handle(mine), handle(theirs)};
        // An unsaved change of the print count to 5; the stored count must stay 0, so claiming
        // does not persist it.
        handles[0].set("printnum", 5);
        assertTrue(billService.operateIncomeProofBill(handles, "claimed", null).isSuccess());
        assertEquals(0, handle(mine).getInt("printnum"));
        // Pairs each bill with the user who should get its notice: exactly one message per bill,
        // with channel and scene from the template's message template.
        for (DynamicObject[] pair : new DynamicObject[][]{{mine, user}, {theirs, other}}) {
            List<MessageInfo> sent = MessageCenterServiceHelper.getSentMessages().stream()
                    .filter(m -> id(pair[0]).equals(m.getBizDataId())).collect(Collectors.toList());
            assertEquals(1, sent.size());
            MessageInfo message = sent.get(0);
            assertEquals(List.of(id(pair[1])), message.getUserIds());
            assertEquals("email", message.getNotifyType());
            assertEquals("claimnotice", message.getMessageScene());
            assertEquals("hcss_incomeproofhandle", message.getEntityNumber());
            assertEquals("收入证明领取通知", message.getTitle());
            assertEquals(pair[1].getString("name") + ",您申请的收入证明（单据编号：" + pair[0].getString("billno")
                    + "）已完成开具。请及时领取。", message.getContent());
        }
    }

    @Test
    void viewIssueLogFiltersPermittedIssuedBills() {
        DynamicObject branch = save("bos_org", "number", "o2", "name", "Branch");
        // The user may see the head office only, and the data rule keeps handle bills with a print
        // count below 5.
        SWCPermissionServiceHelper.grant(id(user), List.of(id(org)), "36=VMN4/QZT8", "47150e89000000ac");
        SWCPermissionServiceHelper.addDataRule(id(user), "hcss_incomeproofhandle", new QFilter("printnum", "<", 5));
        // Each other bill fails one condition: notIssued was never printed, elsewhere is in an org
        // without permission, and ruledOut has 7, which fails the data rule.
        DynamicObject issued = bill("printnum", 1), notIssued = bill("printnum", 0), elsewhere = bill("org", branch, "printnum", 1);
        DynamicObject ruledOut = bill("printnum", 7);
        BaseResult<?> result = beforeList(issued, notIssued, elsewhere, ruledOut);
        assertTrue(result.isSuccess());
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("hcss_issueprooflog");
        for (DynamicObject bill : new DynamicObject[]{issued, notIssued, elsewhere, ruledOut}) {
            log.set("incomeproofbill", id(bill));
            // The returned data is a filter on the issue log that matches only the bill passing
            // all three conditions.
            assertEquals(bill == issued, ((QFilter) result.getData()).test(log));
        }
        // When no selected bill is permitted, the failure is about rights; when bills are
        // permitted but none was printed, it is about missing logs.
        BaseResult<?> noPerm = beforeList(elsewhere, ruledOut);
        assertFalse(noPerm.isSuccess());
        assertEquals("您没有“收入证明办理”“查看打印日志”的数据规则权限，请联系管理员。", noPerm.getMessage());
        BaseResult<?> noLog = beforeList(notIssued);
        assertFalse(noLog.isSuccess());
        assertEquals("所选单据无关联日志记录。", noLog.getMessage());
        // An empty selection passes with no filter.
        BaseResult<?> empty = beforeList();
        assertTrue(empty.isSuccess());
        assertNull(empty.getData());
    }

    @Test
    void downCustomAttCollectsUrlsFromTheSourceForm() {
        DynamicObject own = bill(), onBehalf = bill("datasource", "2");
        // Data source 1 points at the apply form and 2 at the agent form; each bill also gets a
        // file on another form, and only the two files on the matching forms must come back.
        Object[][] uploads = {{"hcss_incomeproofbill", own, "file:/own.pdf"}, {"hcss_agentincomeproofbill", own, "file:/no1.pdf"},
                {"hcss_agentincomeproofbill", onBehalf, "file:/other.pdf"}, {"hcss_incomeproofhandle", onBehalf, "file:/no2.pdf"}};
        for (Object[] up : uploads) {
            AttachmentServiceHelper.upload((String) up[0], ((DynamicObject) up[1]).getPkValue(), "attachmentpanel",
                    List.of(Map.of("name", "a.pdf", "url", up[2], "size", 1, "uid", up[2])));
        }
        List<?> urls = (List<?>) run("downcustomatt", own, onBehalf).getData();
        assertEquals(2, urls.size());
        assertEquals(Set.of("file:/own.pdf", "file:/other.pdf"), new HashSet<>(urls));
    }

    @Test
    void viewFlowChartChangesNothing() {
        DynamicObject bill = bill("dealstatus", "C");
        DynamicObject loaded = handle(bill);
        // The in-memory change to Z must not be saved; with no status for viewflowchart, the
        // stored C stays.
        loaded.set("dealstatus", "Z");
        assertTrue(billService.operateIncomeProofBill(new DynamicObject[]{loaded}, "viewflowchart", null).isSuccess());
        assertEquals("C", handle(bill).getString("dealstatus"));
    }

    @Test
    void sharedServiceTaskRefusesTheBill() {
        DynamicObject taken = bill("dealstatus", "B"), free = bill("dealstatus", "B");
        save("ssc_task", "billid", id(taken), "entitynumber", "hcss_incomeproofbill", "subject", "income proof");
        // The refusal names the taken bill's number; its deal status B would pass firm commit's
        // own check, so this failure comes from the task lookup.
        String refusal = taken.getString("billno") + "：该任务已进入HR共享中心处理，不支持该操作，如有需要请联系HR共享中心管理员。";
        // The firm commit check and the direct batch lookup give the same refusal, and the free
        // bill in the batch adds nothing to the message.
        for (BaseResult<?> result : List.of(before("firmcommit", handle(taken)),
                billService.beforeSscOperation(new DynamicObject[]{handle(free), handle(taken)}))) {
            assertFalse(result.isSuccess());
            assertEquals(refusal, result.getMessage());
        }
        // Without a task the lookup passes.
        assertTrue(billService.beforeSscOperation(new DynamicObject[]{handle(free)}).isSuccess());
    }
}
