/* Stand-in for the host platform, not the host's code: data returned by an enable/disable call (no content needed here). */
package kd.hr.hbp.common.model.history.param;

public class HisEnableDisableReturnData {
}
