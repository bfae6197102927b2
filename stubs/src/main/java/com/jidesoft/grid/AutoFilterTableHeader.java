// Stand-in for the JIDE grid class AutoFilterTableHeader: a plain table header that keeps the JDK
// default header renderer; the auto-filter drop-downs are not offered, so the table's model is
// never replaced (the factories are there for subclasses and callers that want the models).
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class AutoFilterTableHeader extends JTableHeader {
    private boolean autoFilterEnabled;
    private boolean useNativeHeaderRenderer;

    public AutoFilterTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
    }

    public void setAutoFilterEnabled(boolean enabled) {
        autoFilterEnabled = enabled;
    }

    public boolean isAutoFilterEnabled() {
        return autoFilterEnabled;
    }

    public void setUseNativeHeaderRenderer(boolean useNative) {
        useNativeHeaderRenderer = useNative;
    }

    public boolean isUseNativeHeaderRenderer() {
        return useNativeHeaderRenderer;
    }

    protected IFilterableTableModel createDefaultFilterableTableModel(TableModel model) {
        return new FilterableTableModel(model);
    }

    protected IFilterableTableModel createFilterableTableModel(TableModel model) {
        return createDefaultFilterableTableModel(model);
    }
}
