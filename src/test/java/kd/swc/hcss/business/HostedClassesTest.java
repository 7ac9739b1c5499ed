/*
 * Tests the classes the host calls outside the forms: the workflow activity message consumer, the
 * consent activity service and the scheduled task that fills the position relation of agent bills.
 * Each test seeds records through the shared support class, calls the class as the host would,
 * then loads the stored rows back to check them. The consumer's deny callback adds each denied
 * message id to the denied list.
 */
package kd.swc.hcss.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.exception.KDBizException;
import kd.bos.kdtx.common.exception.NoRetryException;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.swc.hcss.business.cronjob.UpdateAgentApplyBillEmpposorgrelTask;
import kd.swc.hcss.business.model.income.IncomeBIllStatusParam;
import kd.swc.hcss.business.mq.IncomeBillActivityConsumer;
import kd.swc.hcss.business.service.eventual.IncomeProofConsentActivityService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;

class HostedClassesTest extends HcssTestSupport {
    /**
     * Filled by the consumer's deny callback; a handled message must leave it empty.
     */
    private final List<String> denied = new ArrayList<>();

    /**
     * Every activity starts running, so a status other than running proves the consent service
     * touched it.
     */
    private static DynamicObject activity() {
        return save("hrcs_activityins", "status", "running");
    }

    private static String status(DynamicObject activity) {
        return new SWCDataServiceHelper("hrcs_activityins").loadSingle(activity.getPkValue()).getString("status");
    }

    /**
     * Starts a workflow process keyed by the bill id; bills not passed through here count as
     * stopped in the consent test.
     */
    private static DynamicObject inWorkflow(DynamicObject bill) {
        WorkflowServiceHelper.startProcess(String.valueOf(bill.getPkValue()));
        return bill;
    }

    /**
     * The message id is "msg-" plus the bill id, so a denial can be matched to its bill.
     */
    private void deliver(DynamicObject bill, Object instanceId) {
        new IncomeBillActivityConsumer().consumeMessage("{\"bizBillId\":" + bill.getPkValue() + ",\"instanceId\":"
                + instanceId + "}", "msg-" + bill.getPkValue(), false, denied::add);
    }

    private static Object consent(Object param) throws Exception {
        return new IncomeProofConsentActivityService().execute(param, null);
    }

    /**
     * Bill ids follow the order of the given bills; the key decides which consent message is
     * written.
     */
    private static IncomeBIllStatusParam param(String key, DynamicObject... bills) {
        IncomeBIllStatusParam param = new IncomeBIllStatusParam();
        param.setBillIds(Arrays.stream(bills).map(HcssTestSupport::id).toList());
        param.setOperationKey(key);
        return param;
    }

    @Test
    void activityMessageBindsTheInstanceAndBeginsTheCheck() {
        // A plain bill has no instance yet, so the message binds one and the check begins.
        DynamicObject bill = bill();
        DynamicObject activity = activity();
        deliver(bill, activity.getPkValue());
        DynamicObject saved = handle(bill);
        // Binding works both ways: the bill points at the activity, and the activity gets the bill
        // id and number but stays running.
        assertEquals(activity.getPkValue(), saved.get("activityins.id"));
        assertEquals("A", saved.getString("dealstatus"));
        assertTrue(saved.getBoolean("ischeck"));
        DynamicObject bound = new SWCDataServiceHelper("hrcs_activityins").loadSingle(activity.getPkValue());
        assertEquals(id(bill), bound.getLong("bizbillid"));
        assertEquals(bill.getString("billno"), bound.getString("bizbillno"));
        assertEquals("running", bound.getString("status"));
        assertTrue(denied.isEmpty());
    }

    @Test
    void aMessageWhoseActivityCannotBeConsentedIsDenied() {
        // isuploadtpl is set and the instance id has no stored row, so the consent fails, the
        // consumer throws, and the message id is denied.
        DynamicObject bill = inWorkflow(bill("isuploadtpl", true));
        assertThrows(KDBizException.class, () -> deliver(bill, DB.genLongId("hrcs_activityins")));
        assertEquals(List.of("msg-" + bill.getPkValue()), denied);
    }

    @Test
    void consentServiceConsentsInstancesOfBillsInARunningWorkflow() throws Exception {
        // Three cases. A running bill with an instance is consented. A running bill without an
        // instance is skipped. A bill with an instance but no workflow leaves its activity
        // running.
        DynamicObject[] acts = {activity(), activity(), activity()};
        DynamicObject running = inWorkflow(bill("activityins", acts[0]));
        DynamicObject withoutInstance = inWorkflow(bill());
        DynamicObject stopped = bill("activityins", acts[1]);
        assertNull(consent(param("begincheckapprove", running, withoutInstance, stopped)));
        DynamicObject consented = new SWCDataServiceHelper("hrcs_activityins").loadSingle(acts[0].getPkValue());
        assertEquals("consented", consented.getString("status"));
        assertEquals("员工上传自定义模板，无需进行收入核定。", consented.getString("consentmsg"));
        assertEquals("running", status(acts[1]));
        DynamicObject other = inWorkflow(bill("activityins", acts[2]));
        // A null parameter or a bare id list is not a status parameter, so nothing is consented
        // and null comes back.
        assertNull(consent(null));
        assertNull(consent(List.of(id(other))));
        assertEquals("running", status(acts[2]));
        // The firmcommit key writes a different consent message from begincheckapprove.
        consent(param("firmcommit", other));
        assertEquals("已核定收入", new SWCDataServiceHelper("hrcs_activityins").loadSingle(acts[2].getPkValue())
                .getString("consentmsg"));
    }

    @Test
    void aFailedConsentIsThrownAsNoRetryException() {
        // The instance id has no stored row, so the failing consent must surface as
        // NoRetryException.
        DynamicObject bill = inWorkflow(bill("activityins", DB.genLongId("hrcs_activityins")));
        assertThrows(NoRetryException.class, () -> consent(param("begincheckapprove", bill)));
    }

    private static void insert(Object[]... rows) {
        // Rows go straight into the table so the relation can start at 0, null or a set value,
        // which the forms would not allow.
        DB.executeBatch(SWCConstants.SWC_ROUETE, "insert into t_hcss_incomeproofbill "
                + "(fid, femployeeid, fempposorgrelid, fdatasource) values (?, ?, ?, ?)", Arrays.asList(rows));
    }

    /** fempposorgrelid of every bill row, by fid. */
    private static Map<Long, Long> relations() {
        Map<Long, Long> relations = new HashMap<>();
        DataSet rows = DB.queryDataSet("test", SWCConstants.SWC_ROUETE,
                "select fid, fempposorgrelid from t_hcss_incomeproofbill");
        while (rows.hasNext()) {
            Row row = rows.next();
            relations.put(row.getLong("fid"), row.getLong("fempposorgrelid"));
        }
        return relations;
    }

    /**
     * Each run uses fresh task, job and schedule ids. The task must disable both its job and its
     * schedule when it ends.
     */
    private static void runTask() {
        String taskId = "task-" + DB.genLongId("task");
        ScheduleServiceHelper.addTask(taskId, "job-" + taskId, "schedule-" + taskId);
        UpdateAgentApplyBillEmpposorgrelTask task = new UpdateAgentApplyBillEmpposorgrelTask();
        task.setTaskId(taskId);
        task.execute(RequestContext.get(), new HashMap<>());
        assertTrue(ScheduleManager.isDisabled("job-" + taskId));
        assertTrue(ScheduleManager.isDisabled("schedule-" + taskId));
    }

    @Test
    void scheduledTaskGivesAgentBillsThePrimaryPositionRelation() {
        // The non-primary relation is saved first, so the task has to pick by isprimary and not by
        // order.
        save("hrpi_empposorgrel", "employee", employee, "company", org, "isprimary", false);
        DynamicObject primary = save("hrpi_empposorgrel", "employee", employee, "company", org, "isprimary", true);
        DynamicObject other = save("hrpi_employee", "number", "e2", "name", "Li Si");
        long[] ids = DB.genLongIds("t_hcss_incomeproofbill", 5);
        // Rows are (fid, employee, relation, data source). Rows 0 and 1 are agent rows with
        // relation 0 or null. Row 2 belongs to an employee with no relation. Row 3 comes from
        // source "1". Row 4 already holds 77.
        insert(new Object[]{ids[0], id(employee), 0L, "2"}, new Object[]{ids[1], id(employee), null, "2"},
                new Object[]{ids[2], id(other), 0L, "2"}, new Object[]{ids[3], id(employee), 0L, "1"},
                new Object[]{ids[4], id(employee), 77L, "2"});
        runTask();
        Map<Long, Long> relations = relations();
        // The expected list follows the rows above. Rows 0 and 1 take the primary relation, row 2
        // gets -1, row 3 keeps 0 because it is not an agent row, and row 4 keeps 77.
        assertEquals(List.of(id(primary), id(primary), -1L, 0L, 77L), Arrays.stream(ids).mapToObj(relations::get).toList());
    }

    @Test
    void scheduledTaskWorksThroughMoreRowsThanOneBatch() {
        DynamicObject primary = save("hrpi_empposorgrel", "employee", employee, "isprimary", true);
        // 5001 rows that all qualify; any row left unchanged would fail the allMatch below.
        long[] ids = DB.genLongIds("t_hcss_incomeproofbill", 5001);
        insert(Arrays.stream(ids).mapToObj(fid -> new Object[]{fid, id(employee), 0L, "2"}).toArray(Object[][]::new));
        runTask();
        Map<Long, Long> relations = relations();
        assertTrue(Arrays.stream(ids).allMatch(fid -> id(primary).equals(relations.get(fid))));
    }
}
