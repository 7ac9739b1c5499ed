/* Stand-in for the host platform, not the host's code: a print template's layout as pages of controls. */
package kd.bos.print.api.metedata;

import java.util.List;

import kd.bos.print.api.metedata.control.Control;

public class PrintMetadata {

    private final List<List<Control>> pages;

    public PrintMetadata(List<List<Control>> pages) {
        this.pages = pages;
    }

    public List<List<Control>> getPages() {
        return pages;
    }
}
