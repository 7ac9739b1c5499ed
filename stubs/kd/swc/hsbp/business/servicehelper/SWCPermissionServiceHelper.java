/* Stand-in for the host platform, not the host's code: permission answers for the current user from the grants held here. */
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class SWCPermissionServiceHelper {
    /** Permission items granted over some orgs; null orgIds means all orgs. */
    private record Grant(List<Long> orgIds, Set<String> permItemIds) {
    }

    private static final Map<Long, List<Grant>> GRANTS = new HashMap<>();
    private static final Map<Long, Map<String, List<QFilter>>> DATA_RULES = new HashMap<>();

    /** Host part: grants the items to the user over the orgs (null = all orgs). */
    public static synchronized void grant(long userId, List<Long> orgIds, String... permItemIds) {
        GRANTS.computeIfAbsent(userId, k -> new ArrayList<>())
                .add(new Grant(orgIds, new LinkedHashSet<>(Arrays.asList(permItemIds))));
    }

    /** Host part: adds a data-rule filter the user's queries on that form must meet. */
    public static synchronized void addDataRule(long userId, String formId, QFilter filter) {
        DATA_RULES.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(formId, k -> new ArrayList<>()).add(filter);
    }

    /** The current user's grants holding that item. */
    private static List<Grant> grantsOf(String permItemId) {
        return GRANTS.getOrDefault(RequestContext.get().getCurrUserId(), List.of()).stream()
                .filter(grant -> grant.permItemIds().contains(permItemId)).collect(Collectors.toList());
    }

    public static synchronized boolean hasPerm(String appId, String entityKey, String permItemId) {
        return !grantsOf(permItemId).isEmpty();
    }

    public static String getNoPermTips(String entityName, String opName) {
        return ResManager.loadKDString("无“{0}”的“{1}”操作的功能权限。", "SWCPermissionServiceHelper_0",
                "swc-hsbp-business", entityName, opName);
    }

    /** Null when the item is not granted, else a new list of the user's data rules for the form. */
    public static synchronized List<QFilter> getAuthorizedDataRuleQFilter(String appId, String formId, String controlPoint) {
        if (grantsOf(controlPoint).isEmpty()) {
            return null;
        }
        return new ArrayList<>(DATA_RULES.getOrDefault(RequestContext.get().getCurrUserId(), Map.of())
                .getOrDefault(formId, List.of()));
    }

    public static synchronized HasPermOrgResult getPermOrgs(String appId, String formId, String itemId) {
        Set<Long> orgIds = new LinkedHashSet<>();
        for (Grant grant : grantsOf(itemId)) {
            if (grant.orgIds() == null) {
                return new HasPermOrgResult(true, new ArrayList<>());
            }
            orgIds.addAll(grant.orgIds());
        }
        return new HasPermOrgResult(false, new ArrayList<>(orgIds));
    }

    public static String getAppIdByAppIdOrAppNumber(String appIdOrNumber) {
        return appIdOrNumber;
    }

    public static QFilter getBaseDataFilter(String entityName, List<Long> orgIds, boolean b) {
        return new QFilter("org.id", "in", orgIds);
    }
}
