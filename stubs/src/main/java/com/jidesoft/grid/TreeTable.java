// Stand-in for the JIDE grid class TreeTable: a sortable table over a TreeTableModel (possibly
// wrapped); expandAll/collapseAll act on that model. The tree column is drawn by the caller's own
// renderer, so no tree lines or handles are painted.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TreeTable extends SortableTable {
    private boolean showTreeLines;
    private boolean expandAllAllowed;
    private boolean selectRowWhenToggling;

    public TreeTable() {
        super();
    }

    public TreeTable(TableModel model) {
        super(model);
    }

    private TreeTableModel<?> treeModel() {
        return (TreeTableModel<?>) TableModelWrapperUtils.getActualTableModel(getModel(), TreeTableModel.class);
    }

    public void expandAll() {
        TreeTableModel<?> model = treeModel();
        if (model != null) {
            model.expandAll();
        }
    }

    public void collapseAll() {
        TreeTableModel<?> model = treeModel();
        if (model != null) {
            model.collapseAll();
        }
    }

    public void setShowTreeLines(boolean show) {
        showTreeLines = show;
    }

    public boolean isShowTreeLines() {
        return showTreeLines;
    }

    public void setExpandAllAllowed(boolean allowed) {
        expandAllAllowed = allowed;
    }

    public boolean isExpandAllAllowed() {
        return expandAllAllowed;
    }

    public void setSelectRowWhenToggling(boolean select) {
        selectRowWhenToggling = select;
    }

    public boolean isSelectRowWhenToggling() {
        return selectRowWhenToggling;
    }
}
