/*
 * Stand-in for the host platform, not the host's code: the example start. It does the host's part
 * (seeds a user, an employee with a primary assignment, a template and a bill in a running workflow,
 * delivers one activity message, starts the scheduled task) and drives the bill through its
 * operations with IncomeProofBillService, printing what changed.
 */
package kd.bos.example;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.cronjob.UpdateAgentApplyBillEmpposorgrelTask;
import kd.swc.hcss.business.mq.IncomeBillActivityConsumer;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;

public class IncomeProofExample {

    public static void main(String[] args) {
        DynamicObject user = save("bos_user", "number", "u001", "name", "Zhang San");
        RequestContext.get().setCurrUserId((Long) user.getPkValue());
        DynamicObject org = save("bos_org", "number", "o001", "name", "Head office");
        DynamicObject employee = save("hrpi_employee", "number", "e001", "name", "Zhang San", "user", user);
        DynamicObject relation = save("hrpi_empposorgrel", "employee", employee, "company", org, "adminorg", org,
                "isprimary", Boolean.TRUE);
        DynamicObject msgTpl = save("msg_template", "number", "m001", "msgchannel", "email", "msgscene", "claim");
        DynamicObject tpl = save("hcss_incomeproofscheme", "number", "t001", "org", org, "enable", "1", "status", "C",
                "msgtpl", msgTpl);
        DynamicObject bill = save("hcss_incomeproofbill", "billno", "IP-0001", "billstatus", "B", "datasource", "1",
                "employee", employee, "org", org, "creator", user, "createtime", new Date(), "incometpl", tpl);
        Long billId = (Long) bill.getPkValue();
        WorkflowServiceHelper.startProcess(String.valueOf(billId));
        DynamicObject activity = save("hrcs_activityins", "status", "running");

        new IncomeBillActivityConsumer().consumeMessage("{\"bizBillId\":" + billId + ",\"instanceId\":"
                + activity.getPkValue() + "}", "msg-1", false, messageId -> System.out.println("denied " + messageId));
        printBill("activity message", billId);

        IncomeProofBillService service = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);
        for (String key : Arrays.asList("saveincomeinfo", "firmcommit", "checkapprove", "issued", "claimed", "received")) {
            DynamicObject[] bills = new SWCDataServiceHelper("hcss_incomeproofhandle")
                    .loadDynamicObjectArray(new QFilter[]{new QFilter("id", "=", billId)});
            System.out.println(key + ": " + (service.operateIncomeProofBill(bills, key, null).isSuccess() ? "ok" : "failed"));
            printBill(key, billId);
        }
        DynamicObject instance = new SWCDataServiceHelper("hrcs_activityins").loadSingle(activity.getPkValue());
        System.out.println("activity " + instance.getString("bizbillno") + ": " + instance.getString("status")
                + " (" + instance.getString("consentmsg") + ")");
        MessageCenterServiceHelper.getSentMessages().forEach(message -> System.out.println("message to "
                + message.getUserIds() + " by " + message.getNotifyType() + ": " + message.getContent()));

        DynamicObject other = save("hrpi_employee", "number", "e002", "name", "Li Si");
        long[] agentBillIds = DB.genLongIds("t_hcss_incomeproofbill", 2);
        DB.executeBatch(SWCConstants.SWC_ROUETE, "insert into t_hcss_incomeproofbill "
                + "(fid, femployeeid, fempposorgrelid, fdatasource) values (?, ?, 0, '2')", Arrays.asList(
                new Object[]{agentBillIds[0], employee.getPkValue()}, new Object[]{agentBillIds[1], other.getPkValue()}));
        ScheduleServiceHelper.addTask("task-1", "job-1", "schedule-1");
        UpdateAgentApplyBillEmpposorgrelTask task = new UpdateAgentApplyBillEmpposorgrelTask();
        task.setTaskId("task-1");
        task.execute(RequestContext.get(), new HashMap<>());
        System.out.println("primary position relation of " + employee.getString("name") + ": " + relation.getPkValue());
        DataSet rows = DB.queryDataSet("example", SWCConstants.SWC_ROUETE,
                "select fid, fempposorgrelid from t_hcss_incomeproofbill where fdatasource = '2' order by fid");
        while (rows.hasNext()) {
            Row row = rows.next();
            System.out.println("agent bill " + row.getLong("fid") + ": fempposorgrelid " + row.getLong("fempposorgrelid"));
        }
        System.out.println("job disabled: " + ScheduleManager.isDisabled("job-1")
                + ", schedule disabled: " + ScheduleManager.isDisabled("schedule-1"));
    }

    private static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new SWCDataServiceHelper(entity).save(new DynamicObject[]{data});
        return data;
    }

    private static void printBill(String step, Long billId) {
        DynamicObject bill = new SWCDataServiceHelper("hcss_incomeproofhandle").loadSingle(billId);
        System.out.println(step + " -> billstatus " + bill.getString("billstatus") + ", dealstatus "
                + bill.getString("dealstatus") + ", printnum " + bill.getInt("printnum"));
    }
}
