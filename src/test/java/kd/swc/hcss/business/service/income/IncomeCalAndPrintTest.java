/*
 * Checks the automatic calculation of a bill's income entry from salary data and exchange rates,
 * the revenue-field and enabled-template lookups behind printing, and PDF preview tasks.
 * seedSalary gives the fixture employee one base salary of 1000 in CNY. It also adds two
 * CNY-to-USD rates: 0.14 effective 100 days before the bills' creation time and 0.5 effective 100
 * days after it. Templates are registered in AbstractTplService metadata under the print template
 * id, and their salaryfields text controls decide which revenue fields a bill must fill.
 */
package kd.swc.hcss.business.service.income;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.business.metedata.service.AbstractTplService;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.swc.hcss.business.HcssTestSupport;
import kd.swc.hcss.common.util.BaseResult;

class IncomeCalAndPrintTest extends HcssTestSupport {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Bills are dated 400 days back, so both rates, at minus and plus 100 days from that date,
     * already lie in the past.
     */
    private final Date created = new Date(System.currentTimeMillis() - 400 * DAY);
    private DynamicObject cny;
    private DynamicObject usd;
    private DynamicObject base;

    @BeforeEach
    void seedSalary() {
        cny = save("bd_currency", "number", "CNY", "name", "Yuan");
        usd = save("bd_currency", "number", "USD", "name", "Dollar");
        base = save("hsbs_salaryitem", "number", "s1", "name", "Base");
        save("hcdm_decidesalary", "employee", employee, "salaryitem", base, "amount", new BigDecimal("1000"), "currency", cny);
        save("bd_exrate", "fromcurrency", cny, "tocurrency", usd, "rate", new BigDecimal("0.14"),
                "effectdate", new Date(created.getTime() - 100 * DAY));
        save("bd_exrate", "fromcurrency", cny, "tocurrency", usd, "rate", new BigDecimal("0.5"),
                "effectdate", new Date(created.getTime() + 100 * DAY));
    }

    /**
     * exrateDate picks the rate. As the expected amounts show, "1" uses the rate in force at the
     * bill's creation (0.14) and "0" uses the later one (0.5).
     */
    private DynamicObject field(String number, DynamicObject item, DynamicObject currency, String exrateDate) {
        return save("hcss_revenuefield", "number", number, "name", "Field " + number, "salaryitem", item,
                "currency", currency, "exratedate", exrateDate);
    }

    private DynamicObject printTpl(Control... controls) {
        DynamicObject tpl = save("bos_printmeta", "number", "p1", "name", "Proof");
        AbstractTplService.putMetadata(tpl.getString("id"), new PrintMetadata(List.of(Arrays.asList(controls))));
        return tpl;
    }

    /**
     * Maps revenue field number to stored value; toMap throws on a duplicate key, so each field
     * number may appear in the entry only once.
     */
    private static Map<String, String> entry(DynamicObject bill) {
        return bill.getDynamicObjectCollection("entryentity").stream().collect(Collectors.toMap(
                row -> row.getString("revenuefield.number"), row -> row.getString("fieldvalue")));
    }

    @Test
    void autocalFillsTheIncomeEntrySavedWithSaveIncomeInfo() {
        field("R02", base, usd, "1");
        field("R01", base, cny, "0");
        // R01 is in CNY like the salary, giving 1000.00; R02 converts with the creation-time rate,
        // 1000 × 0.14 = 140.00.
        DynamicObject bill = bill("dealstatus", "A", "createtime", created,
                "printtpl", printTpl(new Text("salaryfields", "R02"), new Text("salaryfields", "R01")));
        DynamicObject[] handles = {handle(bill)};
        // autocal fills only the handle object in memory, so the stored bill keeps an empty entry
        // and status A. saveincomeinfo then persists the entry and moves the status to B.
        assertTrue(billService.operateIncomeProofBill(handles, "autocal", null).isSuccess());
        assertEquals(Map.of("R01", "1000.00", "R02", "140.00"), entry(handles[0]));
        assertTrue(entry(handle(bill)).isEmpty());
        assertEquals("A", handle(bill).getString("dealstatus"));
        billService.operateIncomeProofBill(handles, "saveincomeinfo", null);
        assertEquals(Map.of("R01", "1000.00", "R02", "140.00"), billService.getPrintRevenueFieldMap(id(bill)));
        assertEquals("B", handle(bill).getString("dealstatus"));
    }

    @Test
    void autocalNamesFieldsWithoutSalaryOrRateAndSkipsBillsWithoutTemplate() {
        // R03 converts with the later rate, 1000 × 0.5 = 500.00. R04 points at a salary item the
        // employee has no salary for, and R05 at a currency with no rate, so both stay empty and
        // are named in the failure message while R03 is not.
        field("R03", base, usd, "0");
        field("R04", save("hsbs_salaryitem", "number", "s2", "name", "Bonus"), cny, "1");
        field("R05", base, save("bd_currency", "number", "EUR", "name", "Euro"), "1");
        DynamicObject bill = bill("createtime", created, "printtpl", printTpl(new Text("salaryfields", "R03"),
                new Text("salaryfields", "R04"), new Text("salaryfields", "R05")));
        // The second bill has no print template and is skipped, leaving its entry empty.
        DynamicObject[] handles = {handle(bill), handle(bill("createtime", created))};
        BaseResult<?> result = billService.operateIncomeProofBill(handles, "autocal", null);
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("Field R04") && result.getMessage().contains("Field R05"),
                result.getMessage());
        assertFalse(result.getMessage().contains("Field R03"), result.getMessage());
        assertEquals(Map.of("R03", "500.00", "R04", "", "R05", ""), entry(handles[0]));
        assertTrue(entry(handles[1]).isEmpty());
    }

    @Test
    void revenueFieldsAndEnabledTemplatesOfPrinting() {
        field("R02", base, usd, "1");
        field("R01", base, cny, "0");
        field("R03", base, cny, "0");
        // Only salaryfields controls count, so the other control, the duplicate R02 and the
        // unknown R09 are dropped. The result lists R01 before R02 although the template names R02
        // first.
        DynamicObject tpl = printTpl(new Text("salaryfields", "R02"), new Text("other", "R03"),
                new Text("salaryfields", "R01"), new Text("salaryfields", "R02"), new Text("salaryfields", "R09"));
        assertEquals(List.of("R01", "R02"), billService.getRevenueFieldCol(tpl.getString("id")).stream()
                .map(row -> row.getString("number")).collect(Collectors.toList()));
        // An empty template id gives an empty collection.
        assertTrue(billService.getRevenueFieldCol("").isEmpty());
        DynamicObject other = save("bos_printmeta", "number", "p2", "name", "Other");
        // Of the three registrations, only the enabled one for the handle form qualifies: other is
        // disabled there and enabled only for the bill form.
        save("bos_manageprinttpl", "formid", "hcss_incomeproofhandle", "printtpl", tpl, "enable", "1");
        save("bos_manageprinttpl", "formid", "hcss_incomeproofhandle", "printtpl", other, "enable", "0");
        save("bos_manageprinttpl", "formid", "hcss_incomeproofbill", "printtpl", other, "enable", "1");
        assertEquals(List.of(tpl.getString("id")), tplService.getEnablePrintTplIds());
    }

    @Test
    void previewsPrintTheBillsWithTheirTemplates() throws Exception {
        DynamicObject tpl = printTpl();
        String tplId = tpl.getString("id");
        DynamicObject bill = bill("printtpl", tpl);
        String url = billService.previewIncomeProofBillPdf(id(bill), tplId);
        // Preview URLs are expected to be print download links with a numeric task id and
        // attachment id 1.
        String download = ".*/api/print/download\\.do\\?taskId=\\d+&attachId=1";
        assertTrue(url.matches(download), url);
        Map<String, Object> preview = billService.getPreviewPrintTpl(tplId, "Proof");
        assertEquals("Proof", preview.get("fileName"));
        assertEquals("pdf", preview.get("fileExt"));
        assertTrue(((String) preview.get("previewUrl")).matches(download));
        String otherId = save("bos_printmeta", "number", "p2", "name", "Other").getString("id");
        DynamicObject second = bill();
        // Maps each template id to the bills to print with it; bill appears under both templates,
        // and one attachment per template is expected.
        Map<String, List<Object>> printBills = new HashMap<>();
        printBills.put(tplId, Collections.singletonList(id(bill)));
        printBills.put(otherId, Arrays.asList(id(bill), id(second)));
        String taskId = billService.getPreviewIncomeProofBillPdfTaskId();
        List<PrtTaskResult.Attach> attachments =
                billService.getPreviewIncomeProofBillPdfAttachList(taskId, printBills, "page1");
        assertEquals(2, attachments.size());
        Map<String, String> printed = new HashMap<>();
        // Each attachment file names its template and bill list, and the two regexes extract those
        // values so the pairing can be compared with the request.
        for (PrtTaskResult.Attach attach : attachments) {
            String content = Files.readString(Path.of(attach.getFilePath()));
            printed.put(content.replaceAll("(?s).*Template: (\\S+).*", "$1"),
                    content.replaceAll("(?s).*Bills: (\\[[^]]*]).*", "$1"));
        }
        assertEquals(Map.of(tplId, "[" + id(bill) + "]", otherId, "[" + id(bill) + ", " + id(second) + "]"), printed);
    }
}
