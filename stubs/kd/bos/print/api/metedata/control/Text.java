/* Stand-in for the host platform, not the host's code: a text control bound to a field of a data source. */
package kd.bos.print.api.metedata.control;

public class Text extends Control {

    private final String dataSource;
    private final String bindField;

    public Text(String dataSource, String bindField) {
        this.dataSource = dataSource;
        this.bindField = bindField;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getBindField() {
        return bindField;
    }
}
