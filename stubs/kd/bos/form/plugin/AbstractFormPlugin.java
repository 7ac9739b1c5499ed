/* Stand-in for the host platform, not the host's code: base of form plugins (no behaviour needed here). */
package kd.bos.form.plugin;

public class AbstractFormPlugin {
}
