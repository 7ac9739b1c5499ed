/*
 * Tests income-proof templates stored as hcss_incomeproofscheme, starting with the enable, audit,
 * confirmchange and disable operations from tplService.decorator. For these, beforeOperation warns
 * about other in-use templates of the same org, and operation switches those others off. Template
 * lookups by id, org and message template, entry matching on a saved template, and the
 * apply-reason filters are covered too. The tpl helper writes templates directly with an enable
 * flag, a status, a current-version flag and a fresh boid, and load rereads them so assertions see
 * stored values. Judging by the expectations, a template counts as in use only when it is enabled,
 * audited with status C and the current version.
 */
package kd.swc.hcss.business.service.income;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.HcssTestSupport;
import kd.swc.hcss.business.web.incometpl.TplBaseOperation;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

class IncomeProofTplTest extends HcssTestSupport {

    /**
     * enableStatus packs two values: its first character becomes enable and the rest becomes
     * status, so "1C" stores enable 1 and status C. Extra key-value pairs are appended after these
     * defaults, which is how the confirm-change case passes its own boid.
     */
    private static DynamicObject tpl(DynamicObject tplOrg, String enableStatus, boolean current, Object... more) {
        List<Object> values = new ArrayList<>(List.of("org", tplOrg, "enable", enableStatus.substring(0, 1),
                "status", enableStatus.substring(1), "iscurrentversion", current, "boid", DB.genLongId("bo")));
        values.addAll(Arrays.asList(more));
        return save("hcss_incomeproofscheme", values.toArray());
    }

    private static DynamicObject load(DynamicObject tpl) {
        return new SWCDataServiceHelper("hcss_incomeproofscheme").loadSingle(tpl.getPkValue());
    }

    private static DynamicObject[] loaded(DynamicObject tpl) {
        return new DynamicObject[]{load(tpl)};
    }

    private static String enable(DynamicObject tpl) {
        return load(tpl).getString("enable");
    }

    private static ListSelectedRowCollection rows(DynamicObject... tpls) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        Arrays.stream(tpls).forEach(tpl -> rows.add(new ListSelectedRow(tpl.getPkValue())));
        return rows;
    }

    /**
     * Builds a row of the entry's item type, sets one field, appends it to the parent collection
     * and returns it, so sub-entries such as mulreasonentry can be nested under it.
     */
    private static DynamicObject row(DynamicObject parent, String entry, String field, Object value) {
        DynamicObject row = new DynamicObject(parent.getDynamicObjectType().getProperty(entry).getItemType());
        row.set(field, value);
        parent.getDynamicObjectCollection(entry).add(row);
        return row;
    }

    @Test
    void enableFromTheListReplacesTheOtherTemplatesOfTheOrg() {
        // beforeOperation succeeds but warns, naming the org, that another template is in use; the
        // operation then disables that other template.
        DynamicObject target = tpl(org, "0C", true);
        DynamicObject replaced = tpl(org, "1C", true);
        var op = tplService.decorator("enable");
        var before = op.beforeOperation(rows(target));
        assertTrue(before.isSuccess() && before.getMessage().contains("Head office"));
        assertTrue(op.operation(loaded(target), "enable").isSuccess());
        assertEquals("0", enable(replaced));
    }

    @Test
    void auditAndConfirmChangeReplaceTheOthers() {
        // Auditing behaves like enabling: the warning names the org, and the other in-use template
        // is switched off.
        DynamicObject audited = tpl(org, "1B", true);
        DynamicObject other = tpl(org, "1C", true);
        var audit = tplService.decorator("audit");
        assertTrue(audit.beforeOperation(rows(audited)).getMessage().contains("Head office"));
        audit.operation(loaded(audited), "audit");
        assertEquals("0", enable(other));

        DynamicObject current = tpl(org, "1C", true);
        // change shares current's boid and is not the current version, so confirming it treats
        // current as the same template. There is no warning at first, and afterwards current stays
        // enabled while the later template another is disabled.
        DynamicObject change = tpl(org, "1C", false, "boid", current.getLong("boid"));
        var confirm = tplService.decorator("confirmchange");
        assertNull(confirm.beforeOperation(load(change)).getMessage());
        DynamicObject another = tpl(org, "1C", true);
        assertTrue(confirm.beforeOperation(load(change)).getMessage().contains("Head office"));
        confirm.operation(loaded(change), "confirmchange");
        assertEquals("0", enable(another));
        assertEquals("1", enable(current));
    }

    @Test
    void oneRowAndOnlyAuditedEnabledCurrentTemplatesOfTheOrgCount() {
        DynamicObject target = tpl(org, "0C", true);
        TplBaseOperation enableOp = tplService.decorator("enable");
        for (TplBaseOperation op : List.of(enableOp, tplService.decorator("audit"))) {
            // Both operations require exactly one selected row, so an empty selection and two rows
            // are both rejected.
            assertFalse(op.beforeOperation(rows()).isSuccess());
            assertFalse(op.beforeOperation(rows(target, tpl(org, "0C", true))).isSuccess());
        }
        // None of these counts as in use, being not current, in status B rather than C, or in
        // another org, so enabling target raises no warning.
        tpl(org, "1C", false);
        tpl(org, "1B", true);
        tpl(save("bos_org"), "1C", true);
        assertNull(enableOp.beforeOperation(rows(target)).getMessage());
        DynamicObject other = tpl(org, "1C", true);
        // A draft target in status A gets no warning although other is now in use, and auditing
        // other finds no template but itself.
        assertNull(enableOp.beforeOperation(rows(tpl(org, "0A", true))).getMessage());
        assertNull(tplService.decorator("audit").beforeOperation(rows(other)).getMessage());
        // Disabling target leaves other enabled, and an unknown operation key gives no decorator
        // at all.
        assertTrue(tplService.decorator("disable").operation(loaded(target), "disable").isSuccess());
        assertEquals("1", enable(other));
        assertNull(tplService.decorator("unknown"));
    }

    @Test
    void lookupsByIdOrgAndMessageTemplate() {
        DynamicObject used = tpl(org, "1C", true, "sourcevid", 5L, "msgtpl",
                save("msg_template", "msgchannel", "email", "msgscene", "claim"));
        DynamicObject draft = tpl(org, "0A", true);
        DynamicObject byId = tplService.getIncomeProofTplById(id(used));
        // The loaded template carries the org id and name, status, enable flag and boid; an
        // unknown id yields null.
        assertEquals(List.of(id(org), "Head office", "C", "1", used.getLong("boid")), List.of(byId.getLong("org.id"),
                byId.getString("org.name"), byId.getString("status"), byId.getString("enable"), byId.getLong("boid")));
        assertNull(tplService.getIncomeProofTplById(DB.genLongId("t")));
        assertEquals(Set.of("1C", "0A"), tplService.getIncomeProofTplByIds(List.of(id(used), id(draft))).stream()
                .map(data -> data.getString("enable") + data.getString("status")).collect(Collectors.toSet()));
        // Only used is audited and enabled, so one row with sourcevid 5 comes back, and excluding
        // used's own boid leaves none.
        DynamicObject[] inUse = tplService.getAuditAndEnableDataArrayByOrg(id(org));
        assertEquals(List.of(1, 5L), List.of(inUse.length, inUse[0].getLong("sourcevid")));
        assertEquals(0, tplService.getAuditAndEnableOtherDataArrayByOrg(id(org), used.getLong("boid")).length);
        // getTplMsgMap is keyed by template id and exposes the message template's channel and
        // scene.
        DynamicObject msg = tplService.getTplMsgMap(Set.of(id(used))).get(id(used));
        assertEquals("email claim", msg.getString("msgtpl.msgchannel") + " " + msg.getString("msgtpl.msgscene"));
    }

    @Test
    void entryLookupsOnASavedTemplate() {
        DynamicObject post = save("hcss_receiveway");
        DynamicObject mail = save("hcss_receiveway");
        Long[] reasons = {id(save("hcss_appliyreason")), id(save("hcss_appliyreason")), id(save("hcss_appliyreason"))};
        String printA = (String) save("bos_printmeta").getPkValue();
        String printB = (String) save("bos_printmeta").getPkValue();
        // issuetype "0,1" turns on both issue kinds, while "1" alone turns on only the electronic
        // one.
        DynamicObject tpl = tpl(org, "1C", true, "issuetype", "0,1");
        List.of(post, mail).forEach(way -> row(tpl, "receivewayentry", "receiveway", way));
        // Entry rows end up as: index 0 printA with no reasons, index 1 printA with reasons 0 and
        // 1, and index 2 printB with reason 2.
        row(tpl, "entryentity", "printtpl", printA);
        DynamicObject first = row(tpl, "entryentity", "printtpl", printA);
        row(first, "mulreasonentry", "fbasedataid", reasons[0]);
        row(first, "mulreasonentry", "fbasedataid", reasons[1]);
        row(row(tpl, "entryentity", "printtpl", printB), "mulreasonentry", "fbasedataid", reasons[2]);
        new SWCDataServiceHelper("hcss_incomeproofscheme").save(new DynamicObject[]{tpl});
        DynamicObject saved = load(tpl);

        assertEquals(Map.of("ispageissue", true, "iselecissue", true), tplService.getIssueTypeMap(saved));
        assertEquals(Map.of("ispageissue", false, "iselecissue", true),
                tplService.getIssueTypeMap(tpl(org, "1C", true, "issuetype", "1")));
        assertTrue(tplService.getReceiveWays(null).isEmpty());
        // Receive way ids keep entry order. A null receive way falls back to the first row, and an
        // id that is no receive way matches nothing.
        assertEquals(List.of(id(post), id(mail)), tplService.getReceiveWayIds(saved));
        assertEquals(id(mail), tplService.getMatchEntryByReceiveWay(id(mail), saved).getLong("receiveway.id"));
        assertEquals(id(post), tplService.getMatchEntryByReceiveWay(null, saved).getLong("receiveway.id"));
        assertNull(tplService.getMatchEntryByReceiveWay(id(org), saved));
        // Takes the index of the matched row, so -1 means no row matched.
        BiFunction<Long, String, Integer> match = (reason, print) -> saved.getDynamicObjectCollection("entryentity")
                .indexOf(tplService.getMatchEntryByReasonAndPrintTpl(saved, reason, print));
        // reasons[1] with printA finds row 1, and a null reason with printA also lands on row 1
        // rather than the reasonless row 0. reasons[2] with no print template finds row 2, and
        // reasons[2] with printA matches none since row 2 uses printB.
        assertEquals(List.of(1, 1, 2, -1), List.of(match.apply(reasons[1], printA), match.apply(null, printA),
                match.apply(reasons[2], null), match.apply(reasons[2], printA)));
    }

    @Test
    void applyReasonsOfTheOrgAndViewFilter() {
        AppliyReasonService service = (AppliyReasonService) DomainFactory.getInstance(AppliyReasonService.class);
        DynamicObject branch = save("bos_org");
        // Of the org's three reasons, only the enabled, audited one counts as used; foreign
        // belongs to another org.
        DynamicObject used = save("hcss_appliyreason", "org", org, "enable", "1", "status", "C");
        save("hcss_appliyreason", "org", org, "enable", "0", "status", "C");
        save("hcss_appliyreason", "org", org, "enable", "1", "status", "A");
        DynamicObject foreign = save("hcss_appliyreason", "org", branch, "enable", "1", "status", "C");
        assertEquals(Set.of(id(used)), service.queryUsedApplyReasonIdSet(id(org)));
        // getQueryFilter admits only reasons of the given orgs.
        QFilter byOrgs = service.getQueryFilter(List.of(id(branch)));
        assertTrue(byOrgs.test(foreign) && !byOrgs.test(used));
        // The view filter follows the user's grant: limited to org, it admits only used, and after
        // a null-org grant it admits both orgs' reasons.
        SWCPermissionServiceHelper.grant(id(user), List.of(id(org)), "47150e89000000ac");
        QFilter view = service.getDataRuleViewFilter("hcss");
        assertTrue(view.test(used) && !view.test(foreign));
        SWCPermissionServiceHelper.grant(id(user), null, "47150e89000000ac");
        QFilter all = service.getDataRuleViewFilter("hcss");
        assertTrue(all.test(used) && all.test(foreign));
    }
}
