/*
 * Fills the position relation on income proof bills whose fempposorgrelid is 0 or null and whose
 * fdatasource is '2', using each employee's primary empposorgrel. Each dealUpdateData call reads
 * up to 5000 rows from the inherited data set and groups bill ids by employee. It then fetches all
 * primary records in one call and writes them back in one batch update. Every processed bill gets
 * a non-zero value, so it no longer matches the query, and the base class can re-query without
 * reading it again.
 */
package kd.swc.hcss.business.cronjob;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.swc.hsbp.business.employee.EmployeeHelper;
import kd.swc.hsbp.common.constants.SWCConstants;

/**
 * 定时任务:赋值收入证明代办单主任职
 *
 */
public class UpdateAgentApplyBillEmpposorgrelTask extends AbstractUpdateDataTask {

    /** 批量处理个数 */
    private static final int BATCH_SIZE = 5000;

    public UpdateAgentApplyBillEmpposorgrelTask() {
        setAlgoKey("UpdateAgentApplyBillAssignmentTask");
        setDbRoute(SWCConstants.SWC_ROUETE);
        setSql("select fid, femployeeid from t_hcss_incomeproofbill " +
            "where ( fempposorgrelid = 0 or fempposorgrelid IS null ) and fdatasource = '2'");
    }

    /**
     * 赋值代办单主任职
     */
    @Override
    public void dealUpdateData() {
        int count = 0;
        // 员工id -> 单据id
        Map<Long, List<Long>> employeeToBillMap = Maps.newHashMapWithExpectedSize(BATCH_SIZE);
        while (rows.hasNext()) {
            Row row = rows.next();
            Long id = row.getLong("fid");
            Long employeeId = row.getLong("femployeeid");
            List<Long> billIds = employeeToBillMap.getOrDefault(employeeId, new ArrayList<>());
            billIds.add(id);
            employeeToBillMap.put(employeeId, billIds);

            // Stops after 5000 rows and leaves the rest for the next batch. For example, 12000
            // pending bills are handled as 5000, 5000 and 2000, and the call after that finds no
            // rows and ends the loop.
            if ((++count) >= BATCH_SIZE) {
                break;
            }
        }
        // Reached when the data set had no rows left, so no lookup or update is sent.
        if (employeeToBillMap.isEmpty()) {
            return;
        }
        // 批量获取员工主任职
        Map<Long, DynamicObject> employeeIdToEmpposorgrelMap = EmployeeHelper.getPrimaryEmpposorgrelCol(employeeToBillMap.keySet());

        // 更新单据主任职
        this.updateBillPersonContact(employeeToBillMap, employeeIdToEmpposorgrelMap);

    }

    /**
     * 更新单据主任职
     * 
     * @param employeeToBillMap 员工id与单据映射集合
     * @param employeeIdToEmpposorgrelMap 员工id与主任职映射集合
     */
    private void updateBillPersonContact(Map<Long, List<Long>> employeeToBillMap,
                                         Map<Long, DynamicObject> employeeIdToEmpposorgrelMap) {
        String updateSql = "update t_hcss_incomeproofbill set fempposorgrelid = ? where fid = ?";
        List<Object[]> updateList = new ArrayList<>(10);
        for (Entry<Long, List<Long>> entry : employeeToBillMap.entrySet()) {
            Long employeeId = entry.getKey();
            List<Long> billIds = entry.getValue();
            DynamicObject empposorgrel = employeeIdToEmpposorgrelMap.get(employeeId);
            // An employee with no primary record gets -1 instead of staying 0, so the bill drops
            // out of later queries instead of being read again.
            if (empposorgrel == null) {
                for (Long billId : billIds) {
                    Object[] obj = new Object[] {-1L, billId};
                    updateList.add(obj);
                }
            } else {
                for (Long billId : billIds) {
                    // Adds one parameter pair per bill. For example, bills 101 and 102 of an
                    // employee whose primary record has id 55 give {55,101} and {55,102}.
                    Object[] obj = new Object[] {empposorgrel.getLong("id"), billId};
                    updateList.add(obj);
                }
            }
        }
        DB.executeBatch(SWCConstants.SWC_ROUETE, updateSql, updateList);
    }
}
