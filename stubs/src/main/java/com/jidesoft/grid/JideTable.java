// Stand-in for the JIDE grid class JideTable: a JTable with JIDE's switches; it can hide cell
// values (while scrolling) and, on updateUI(), re-reads models whose rows changed without events.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class JideTable extends JTable {
    private boolean cellContentHidden;
    private boolean columnFixed;
    private boolean rowResizable;
    private boolean variousRowHeights;
    private boolean columnAutoResizable;

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public void setCellContentVisible(boolean visible) {
        if (cellContentHidden == visible) {
            cellContentHidden = !visible;
            repaint();
        }
    }

    public boolean isCellContentVisible() {
        return !cellContentHidden;
    }

    public void setColumnResizable(boolean resizable) {
        columnFixed = !resizable;
        if (getTableHeader() != null) {
            getTableHeader().setResizingAllowed(resizable);
        }
    }

    public boolean isColumnResizable() {
        return !columnFixed;
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        super.setTableHeader(header);
        if (header != null && columnFixed) {
            header.setResizingAllowed(false);
        }
    }

    /**
     * These three flags are only stored in this stub; JIDE's JideTable acts on them, for example
     * letting rows be resized by dragging their borders.
     */
    public void setRowResizable(boolean resizable) {
        rowResizable = resizable;
    }

    public boolean isRowResizable() {
        return rowResizable;
    }

    public void setVariousRowHeights(boolean various) {
        variousRowHeights = various;
    }

    public boolean isVariousRowHeights() {
        return variousRowHeights;
    }

    public void setColumnAutoResizable(boolean autoResizable) {
        columnAutoResizable = autoResizable;
    }

    public boolean isColumnAutoResizable() {
        return columnAutoResizable;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        if (cellContentHidden) {
            return renderer.getTableCellRendererComponent(this, null, isCellSelected(row, column), false, row, column);
        }
        return super.prepareRenderer(renderer, row, column);
    }

    /** Also picks up rows that the models' lists gained or lost without model events. */
    @Override
    public void updateUI() {
        super.updateUI();
        for (TableModel m = getModel(); m != null; m = m instanceof TableModelWrapper ? ((TableModelWrapper) m).getActualModel() : null) {
            if (m instanceof SortableTableModel) {
                ((SortableTableModel) m).invalidate();
            } else if (m instanceof TreeTableModel) {
                ((TreeTableModel<?>) m).refresh();
            }
        }
    }
}
