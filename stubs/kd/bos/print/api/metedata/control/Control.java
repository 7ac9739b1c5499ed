/* Stand-in for the host platform, not the host's code: a control on a print template page. */
package kd.bos.print.api.metedata.control;

public abstract class Control {
}
