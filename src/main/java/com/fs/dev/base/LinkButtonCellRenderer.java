/*
 * Extends JIDE's HyperlinkTableCellEditorRenderer, which supplies the hyperlink button used for
 * both rendering and editing. Adds a stored horizontal alignment applied to each button as it is
 * created, and shows an Icon value as the button's icon in place of text. Editing a cell also
 * moves the table selection onto it and paints it with the selection colour.
 */
package com.fs.dev.base;

import com.jidesoft.grid.HyperlinkTableCellEditorRenderer;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Hyperlink cell editor and renderer that can also display icons.
 */
public class LinkButtonCellRenderer extends HyperlinkTableCellEditorRenderer {

    /**
     * Applied only in createTableCellEditorRendererComponent, so a change reaches only buttons
     * created after it.
     */
    private int horizontalAlignment = JLabel.CENTER;

    public LinkButtonCellRenderer() {
    }

    public LinkButtonCellRenderer(int i) {
        setHorizontalAlignment(i);
    }

    public LinkButtonCellRenderer(int i, ActionListener listener) {
        setHorizontalAlignment(i);
        setActionListener(listener);
    }

    /**
     * Configures the component used inside HyperlinkCellEditor and HyperlinkCellRenderer.
     */
    @Override
    public void configureTableCellEditorRendererComponent(JTable table, Component component, boolean isCellEditor, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass runs first so the icon set below overrides the text it chose.
        super.configureTableCellEditorRendererComponent(table, component, isCellEditor, value, isSelected, hasFocus, row, column);

        if (value instanceof Icon) {
            // Relies on the component being the AbstractButton made by
            // createTableCellEditorRendererComponent.
            AbstractButton c = (AbstractButton) component;
            c.setText("");
            c.setIcon((Icon) value);
        }
    }

    /**
     * Method to instantiate the component that are used inside HyperlinkCellEditor and HyperlinkCellRenderer.
     */
    @Override
    public Component createTableCellEditorRendererComponent(JTable table, int row, int column) {
        AbstractButton c = (AbstractButton) super.createTableCellEditorRendererComponent(table, row, column);
        c.setHorizontalAlignment(getHorizontalAlignment());
        return c;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table,
            Object value,
            boolean isSelected,
            int row,
            int column) {
        Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        comp.setBackground(table.getSelectionBackground());
        // With toggle and extend both false, JTable clears the current selection and selects just
        // the edited cell.
        table.changeSelection(row, column, false, false);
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
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        AbstractButton btn = (AbstractButton) comp;
        // Unselected cells keep the background the superclass set.
        if (isSelected) {
            btn.setBackground(table.getSelectionBackground());
        }

        if (value instanceof Icon) {
            btn.setText("");
            btn.setIcon((Icon) value);
        }
        return comp;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
}
