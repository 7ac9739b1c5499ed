package kd.swc.hcss.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Seeds the store as the host would: a current user with an employee and an org; bills are saved
 * through the apply form and handled through the handle form, as the module's forms do.
 */
public abstract class HcssTestSupport {
    protected final IncomeProofBillService billService =
            (IncomeProofBillService) DomainFactory.getInstance(IncomeProofBillService.class);
    protected final IncomeProofTplService tplService =
            (IncomeProofTplService) DomainFactory.getInstance(IncomeProofTplService.class);
    protected DynamicObject user;
    protected DynamicObject org;
    protected DynamicObject employee;

    @BeforeEach
    void seedUser() {
        EntityStore.clear();
        user = save("bos_user", "number", "u1", "name", "Zhang San");
        RequestContext.get().setCurrUserId(id(user));
        org = save("bos_org", "number", "o1", "name", "Head office");
        employee = save("hrpi_employee", "number", "e1", "name", "Zhang San", "user", user);
    }

    protected static DynamicObject save(String entity, Object... fieldValues) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new SWCDataServiceHelper(entity).save(new DynamicObject[]{data});
        return data;
    }

    protected static Long id(DynamicObject data) {
        return (Long) data.getPkValue();
    }

    /** A bill of the current employee saved through the apply form; the given fields override the defaults. */
    protected DynamicObject bill(Object... fieldValues) {
        List<Object> values = new ArrayList<>(Arrays.asList("billno", "IP-" + System.nanoTime(), "billstatus", "B",
                "datasource", "1", "employee", employee, "org", org, "creator", user, "createtime", new Date()));
        values.addAll(Arrays.asList(fieldValues));
        return save("hcss_incomeproofbill", values.toArray());
    }

    /** The bill as the handle form loads it. */
    protected static DynamicObject handle(DynamicObject bill) {
        return new SWCDataServiceHelper("hcss_incomeproofhandle").loadSingle(bill.getPkValue());
    }

    protected BaseResult<?> operate(String key, DynamicObject bill) {
        return billService.operateIncomeProofBill(new DynamicObject[]{handle(bill)}, key, null);
    }
}
