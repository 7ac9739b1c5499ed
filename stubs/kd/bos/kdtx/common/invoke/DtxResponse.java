/* Stand-in for the host platform, not the host's code: reply of an eventual-consistency step (no content needed here). */
package kd.bos.kdtx.common.invoke;

public class DtxResponse {
}
