/* Stand-in for the host platform, not the host's code: the print-template service. */
package kd.bos.print.business.metedata.service;

public class PrintTplService extends AbstractTplService {
}
