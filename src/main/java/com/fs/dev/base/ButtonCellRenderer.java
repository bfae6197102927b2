/*
 * Uses one lazily built JCellButton as both the renderer and the editor for button-style cells in
 * a JTable. Every render or edit call stamps the shared button with the cell's row and column, so
 * a listener registered in a constructor can read them from the clicked JCellButton. A cell value
 * is shown as its string, or as an icon when it is an Icon or a TaskIcon. The tooltip is kept in a
 * field and copied onto the button whenever the button exists.
 */
package com.fs.dev.base;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ButtonCellRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

    /**
     * Created on the first getButton call and shared by rendering and editing, so its text, icon
     * and indices belong to whichever cell was configured last.
     */
    private JCellButton button = null;
    private String tooltiptext = null;
    private Object value = null;

    public ButtonCellRenderer(int alignment) {
        getButton().setHorizontalAlignment(alignment);
    }

    public ButtonCellRenderer(int alignment, ActionListener listener) {
        getButton().setHorizontalAlignment(alignment);
        // A null listener is skipped, leaving a button that paints but reports no clicks.
        if (listener != null) {
            getButton().addActionListener(listener);
        }
    }

    public ButtonCellRenderer(int alignment, ActionListener listener, String tooltiptext) {
        // Runs before getButton so the tooltip is already stored when the button is built and
        // picks it up.
        setToolTipText(tooltiptext);
        getButton().setHorizontalAlignment(alignment);
        if (listener != null) {
            getButton().addActionListener(listener);
        }
    }

    public ButtonCellRenderer(String label, int alignment, ActionListener listener, String tooltiptext) {
        setToolTipText(tooltiptext);
        getButton().setText(label);
        getButton().setHorizontalAlignment(alignment);
        if (listener != null) {
            getButton().addActionListener(listener);
        }
    }

    private JCellButton getButton() {
        // Focus is turned off so clicking the cell does not pull focus from the table; the empty
        // 1-pixel border and unfilled, opaque content area make the button paint with the table's
        // colours rather than a button face.
        if (button == null) {
            button = new JCellButton();
            button.setFocusable(false);
            button.setRequestFocusEnabled(false);
            button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            button.setContentAreaFilled(false);
            button.setOpaque(true);
            button.setCursor(new Cursor(Cursor.HAND_CURSOR));
            // The tooltip set so far is read when the button is first built; a later
            // setToolTipText call sets it on the button directly.
            button.setToolTipText(getToolTipText());
        }
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        // Editing gives back the edited cell's own value, so the cell stays unchanged after the
        // listener fires.
        return value;
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        JCellButton comp = getButton();
        // Set before the button is returned, so the indices are current when the listener fires on
        // the click.
        comp.setRowIndex(row);
        comp.setColumnIndex(column);
        // Kept for getCellEditorValue.
        this.value = value;

        comp.setText(value == null ? "" : value.toString());
        // The icon is cleared on each call because the button is shared; otherwise an icon from an
        // earlier cell would stay on a text cell.
        comp.setIcon(null);
        // The editor always paints with the selection colour, whatever isSelected says.
        comp.setBackground(table.getSelectionBackground());

        if (value instanceof Icon) {
            comp.setText("");
            comp.setIcon((Icon) value);
        }

        // A TaskIcon's toString gives "", so its text is already empty; this branch swaps in the
        // wrapped icon.
        if (value instanceof TaskIcon) {
            TaskIcon cvalue = (TaskIcon) value;
            comp.setText("");
            comp.setIcon(cvalue.getIcon());
            return comp;
        }
        return comp;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        JCellButton comp = getButton();
        comp.setRowIndex(row);
        comp.setColumnIndex(column);

        // Selected rows get the table's selection colour, others the plain table background.
        comp.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

        comp.setText(value == null ? "" : value.toString());
        comp.setIcon(null);

        if (value instanceof Icon) {
            comp.setText("");
            comp.setIcon((Icon) value);
            return comp;
        }

        if (value instanceof TaskIcon) {
            TaskIcon cvalue = (TaskIcon) value;
            comp.setText("");
            comp.setIcon(cvalue.getIcon());
            return comp;
        }
        return comp;
    }

    public String getToolTipText() {
        return tooltiptext;
    }

    public void setToolTipText(String tooltiptext) {
        this.tooltiptext = tooltiptext;
        // Before the button exists the value is only stored; afterwards it is applied to the
        // button directly.
        if (button != null) {
            button.setToolTipText(tooltiptext);
        }
    }
}
