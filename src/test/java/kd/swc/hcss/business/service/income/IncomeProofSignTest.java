package kd.swc.hcss.business.service.income;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.mservice.standin.HlcmEContractService;
import kd.swc.hcss.business.HcssTestSupport;

class IncomeProofSignTest extends HcssTestSupport {
    /**
     * Kept from the latest signed call so a test can look for this template's id inside the signed
     * file.
     */
    private DynamicObject printTpl;

    /** A confirmed bill with legal entity, print template and signing template, signed automatically. */
    private DynamicObject signed() {
        printTpl = save("bos_printmeta", "number", "p1", "name", "Proof");
        DynamicObject bill = bill("dealstatus", "C", "printtpl", printTpl,
                "lawentity", save("hbss_lawentity", "number", "l1", "name", "Law"),
                "econtpl", save("hlcm_econtpl", "number", "c1", "name", "Econ"));
        assertTrue(operate("autosign", bill).isSuccess());
        return handle(bill);
    }

    @Test
    void autosignSendsTheExportedBillAndKeepsTheContractNumber() {
        // A successful autosign stores a contract number beginning with EC, clears the failure
        // reason and sets status I.
        DynamicObject bill = signed();
        assertTrue(bill.getString("econnumber").startsWith("EC"));
        assertEquals("", bill.getString("econtfailreason"));
        assertEquals("I", bill.getString("dealstatus"));
    }

    @Test
    void autosignNamesEveryMissingSetting() {
        // A bill lacking the law entity, print template and signing template fails. Each of the
        // three setting labels appears exactly once in the reason, as indexOf equals lastIndexOf,
        // no contract number is stored and the status becomes F.
        DynamicObject bill = bill("dealstatus", "C");
        operate("autosign", bill);
        DynamicObject saved = handle(bill);
        String reason = saved.getString("econtfailreason");
        for (String label : new String[]{"证明开具单位", "打印模板", "电子签署配置"}) {
            assertTrue(reason.contains(label), label);
            assertEquals(reason.indexOf(label), reason.lastIndexOf(label), label);
        }
        assertTrue(saved.getString("econnumber") == null || saved.getString("econnumber").isEmpty());
        assertEquals("F", saved.getString("dealstatus"));
    }

    @Test
    void resignKeepsTheContractNumber() {
        DynamicObject bill = signed();
        String contractNo = bill.getString("econnumber");
        // Resigning a signed bill reuses its contract number, clears the reason and returns it to
        // status I.
        assertTrue(operate("resign", bill).isSuccess());
        DynamicObject saved = handle(bill);
        assertEquals(contractNo, saved.getString("econnumber"));
        assertEquals("", saved.getString("econtfailreason"));
        assertEquals("I", saved.getString("dealstatus"));
    }

    @Test
    void resignOfAnUnknownContractFails() {
        // A contract number the signing service does not know makes resign fail: status F, a
        // reason recorded, and the number left as it was.
        DynamicObject unknown = bill("dealstatus", "F", "econnumber", "EC-none",
                "lawentity", save("hbss_lawentity", "number", "l2", "name", "Law"));
        operate("resign", unknown);
        DynamicObject saved = handle(unknown);
        assertFalse(saved.getString("econtfailreason").isEmpty());
        assertEquals("F", saved.getString("dealstatus"));
        assertEquals("EC-none", saved.getString("econnumber"));
    }

    @Test
    void signingResultAttachesTheSignedFileToTheHandleBill() throws Exception {
        DynamicObject bill = signed();
        String contractNo = bill.getString("econnumber");
        // Once the contract is marked signed, a positive notification moves the bill to K and
        // attaches exactly one signed file to the handle bill.
        HlcmEContractService.sign(contractNo);
        billService.encontractSignNotify(contractNo, true);
        DynamicObject saved = handle(bill);
        assertEquals("K", saved.getString("dealstatus"));
        assertEquals("", saved.getString("econtfailreason"));
        List<Map<String, Object>> attachments = billService.getDealAttachmentData(id(bill));
        assertEquals(1, attachments.size());
        assertEquals("Proof-Zhang San-已签署.pdf", attachments.get(0).get("name"));
        // The stored file is expected to name the print template, the bill id and the signed
        // contract number.
        try (InputStream in = FileServiceFactory.getAttachmentFileService()
                .getInputStream((String) attachments.get(0).get("url"))) {
            String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(content.contains("Template: " + printTpl.getPkValue()), content);
            assertTrue(content.contains("Bills: [" + id(bill) + "]"), content);
            assertTrue(content.contains("signed, contract " + contractNo), content);
        }
    }

    @Test
    void failedUnsignedOrUnknownSigningResult() {
        // A negative notification, and a positive one for a contract never marked signed, both set
        // F with a reason and attach nothing.
        DynamicObject refused = signed();
        billService.encontractSignNotify(refused.getString("econnumber"), false);
        DynamicObject unsigned = signed();
        billService.encontractSignNotify(unsigned.getString("econnumber"), true);
        for (DynamicObject bill : new DynamicObject[]{refused, unsigned}) {
            DynamicObject saved = handle(bill);
            assertEquals("F", saved.getString("dealstatus"));
            assertFalse(saved.getString("econtfailreason").isEmpty());
            assertTrue(billService.getDealAttachmentData(id(bill)).isEmpty());
        }
        DynamicObject other = signed();
        // A notification for an unknown number leaves other bills unchanged in status, contract
        // number and attachments.
        billService.encontractSignNotify("EC-unknown", true);
        DynamicObject saved = handle(other);
        assertEquals("I", saved.getString("dealstatus"));
        assertEquals(other.getString("econnumber"), saved.getString("econnumber"));
        assertTrue(billService.getDealAttachmentData(id(other)).isEmpty());
    }
}
