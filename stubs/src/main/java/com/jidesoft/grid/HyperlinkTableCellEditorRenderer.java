// Stand-in for the JIDE grid class HyperlinkTableCellEditorRenderer: shows a cell value as a
// hyperlink button; clicking it in the editor calls the action listener.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

public class HyperlinkTableCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private ActionListener actionListener;
    private Component rendererComponent;
    private Component editorComponent;
    private Object value;

    public HyperlinkTableCellEditorRenderer() {
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public Component createTableCellEditorRendererComponent(JTable table, int row, int column) {
        JideButton button = new JideButton();
        button.setButtonStyle(ButtonStyle.HYPERLINK_STYLE);
        button.setFocusable(false);
        return button;
    }

    public void configureTableCellEditorRendererComponent(JTable table, Component component, boolean isCellEditor,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ((AbstractButton) component).setText(value == null ? "" : value.toString());
        component.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        component.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        component.setFont(table.getFont());
        ((AbstractButton) component).setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (rendererComponent == null) {
            rendererComponent = createTableCellEditorRendererComponent(table, row, column);
        }
        configureTableCellEditorRendererComponent(table, rendererComponent, false, value, isSelected, hasFocus, row, column);
        return rendererComponent;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (editorComponent == null) {
            editorComponent = createTableCellEditorRendererComponent(table, row, column);
            ((AbstractButton) editorComponent).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    stopCellEditing();
                    if (actionListener != null) {
                        actionListener.actionPerformed(e);
                    }
                }
            });
        }
        this.value = value;
        configureTableCellEditorRendererComponent(table, editorComponent, true, value, true, true, row, column);
        return editorComponent;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
