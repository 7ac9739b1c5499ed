/*
 * Writes bill status and deal status on income proof bills according to the operation key, then
 * saves all bills. The key maps to a list of status enum entries. An empty list means there is
 * nothing to do, and a single entry applies to every bill. With several entries, the one used is
 * chosen per bill: by isuploadtpl for check approval, and by whether econtfailreason is empty for
 * auto sign, re-sign and sign callback. Each entry may leave either field untouched.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.enums.IncomeProofStatusEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 收入证明状态设置执行对象
 */
public class StatusOperation extends BaseOperation {
    private IncomeProofBillService incomeProofBillService = (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray,String operationKey) {
        // 设置状态
        List<IncomeProofStatusEnum> operationEnumList = IncomeProofStatusEnum.getOperationEnumList(operationKey);
        for(DynamicObject billData : billDataArray) {
            // With no entries the method returns on the first bill, before the save below, so
            // nothing is stored. An empty bill array skips the loop and still reaches the save.
            if(operationEnumList.isEmpty()){
                // 无需设置状态
                return BaseResult.success("statusEnum is null");
            }
            // A key that maps to exactly one entry sets the same statuses on every bill, ignoring
            // isuploadtpl and econtfailreason.
            if(operationEnumList.size() == 1) {
                // 单据状态为唯一值
                IncomeProofStatusEnum incomeProofStatusEnum = operationEnumList.get(0);
                incomeProofBillSetStatus(billData, incomeProofStatusEnum);
            }else{
                // 待核准操作根据是否上传数据模板组装状态
                if("begincheckapprove".equals(operationKey)){
                    boolean isUpload = billData.getBoolean("isuploadtpl");
                    // true picks BEGIN_CHECK_APPROVE_CUSTOM, false picks BEGIN_CHECK_APPROVE.
                    if(isUpload){
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.BEGIN_CHECK_APPROVE_CUSTOM);
                    }else {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.BEGIN_CHECK_APPROVE);
                    }
                }

                // 自动签署组装状态
                if("autosign".equals(operationKey)){
                    String failReason = billData.getString("econtfailreason");
                    // An empty failure reason counts as a successful signature; any text selects
                    // the failure status.
                    if(SWCStringUtils.isEmpty(failReason)){
                        // 签署成功状态
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.AUTO_SIGN_SUCCESS);
                    }else{
                        // 签署失败状态
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.AUTO_SIGN_FAIL);
                    }
                }

                // 重签组装状态
                if("resign".equals(operationKey)){
                    String failReason = billData.getString("econtfailreason");
                    // Same rule as auto sign, mapped to the re-sign entries.
                    if(SWCStringUtils.isEmpty(failReason)){
                        // 签署成功状态
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.RE_SIGN_SUCCESS);
                    }else{
                        // 签署失败状态
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.RE_SIGN_FAIL);
                    }
                }

                // 签署回调成功组装状态
                if("signsuccess".equals(operationKey)){
                    String failReason = billData.getString("econtfailreason");
                    // Same rule for the signing callback, mapped to the sign-back entries.
                    if(SWCStringUtils.isEmpty(failReason)){
                        // 回调成功状态
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.SIGNBACK_SUCCESS);
                    }else{
                        // 回调失败状态
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.SIGNBACK_FAIL);
                    }
                }
            }
        }
        // 保存单据数据
        incomeProofBillService.saveOrUpdateIncomeBillData(billDataArray);
        // Success is returned after saving without inspecting the save's own outcome.
        return BaseResult.success(null);
    }

    /**
     * @Description 根据操作设置状态
     * @Method incomeProofBillSetStatus
     * @Param [billData, incomeProofStatusEnum]
     */
    private void incomeProofBillSetStatus(DynamicObject billData,IncomeProofStatusEnum incomeProofStatusEnum) {
        String billStatus = incomeProofStatusEnum.getBillStatus();
        String dealStatus = incomeProofStatusEnum.getDealStatus();
        // "default_status" marks a field the entry leaves unchanged, so an entry with that bill
        // status and deal status "K" changes only dealstatus.
        if (!"default_status".equals(billStatus)) {
            billData.set("billstatus", billStatus);
        }
        if (!"default_status".equals(dealStatus)) {
            billData.set("dealstatus", dealStatus);
        }
    }
}
