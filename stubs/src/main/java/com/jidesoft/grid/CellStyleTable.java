// Stand-in for the JIDE grid class CellStyleTable: colours cells through a TableStyleProvider and
// applies the cell styles of a StyleModel found in the model chain (e.g. bold rows).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Font;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class CellStyleTable extends JideTable {
    private TableStyleProvider tableStyleProvider;

    public CellStyleTable() {
        super();
    }

    public CellStyleTable(TableModel model) {
        super(model);
    }

    public TableStyleProvider getTableStyleProvider() {
        return tableStyleProvider;
    }

    public void setTableStyleProvider(TableStyleProvider provider) {
        tableStyleProvider = provider;
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        boolean selected = isCellSelected(row, column);
        if (tableStyleProvider != null && !selected) {
            apply(c, tableStyleProvider.getCellStyleAt(this, row, column));
        }
        TableModel model = TableModelWrapperUtils.getActualTableModel(getModel(), StyleModel.class);
        if (model != null && ((StyleModel) model).isCellStyleOn()) {
            int modelRow = TableModelWrapperUtils.getActualRowAt(getModel(), convertRowIndexToModel(row), model);
            CellStyle style = modelRow >= 0 && modelRow < model.getRowCount()
                    ? ((StyleModel) model).getCellStyleAt(modelRow, convertColumnIndexToModel(column)) : null;
            Font font = getFont();
            if (style != null && style.getFont() != null) {
                font = style.getFont();
            } else if (style != null && style.getFontStyle() >= 0) {
                font = font.deriveFont(style.getFontStyle());
            }
            c.setFont(font);
            if (!selected) {
                apply(c, style);
            }
        }
        return c;
    }

    private static void apply(Component c, CellStyle style) {
        if (style != null && style.getBackground() != null) {
            c.setBackground(style.getBackground());
        }
        if (style != null && style.getForeground() != null) {
            c.setForeground(style.getForeground());
        }
    }
}
