/* Stand-in for the host platform, not the host's code: stands in for the shared-service module's task service (ITaskService), reading ssc_task rows. */
package kd.bos.mservice.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class SscTaskService {

    /**
     * Takes {"list": [{billId, entityNumber}]} and answers
     * {success: "true", data: {billTaskMapList: [{billId: Long, taskList: [{id, subject}]}]}}.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> taskQueryByBillId(Map<String, Object> param) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("ssc_task");
        List<Map<String, Object>> billTaskMapList = new ArrayList<>();
        for (Map<String, Object> bill : (List<Map<String, Object>>) param.get("list")) {
            Long billId = ((Number) bill.get("billId")).longValue();
            List<Map<String, Object>> taskList = new ArrayList<>();
            for (DynamicObject task : helper.query("id,subject", new QFilter[]{new QFilter("billid", "=", billId)})) {
                Map<String, Object> taskMap = new HashMap<>();
                taskMap.put("id", task.getLong("id"));
                taskMap.put("subject", task.getString("subject"));
                taskList.add(taskMap);
            }
            Map<String, Object> billTaskMap = new HashMap<>();
            billTaskMap.put("billId", billId);
            billTaskMap.put("taskList", taskList);
            billTaskMapList.add(billTaskMap);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("billTaskMapList", billTaskMapList);
        Map<String, Object> result = new HashMap<>();
        result.put("success", "true");
        result.put("data", data);
        return result;
    }
}
