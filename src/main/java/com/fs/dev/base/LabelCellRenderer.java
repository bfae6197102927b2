/*
 * Renders cells with the default label, except for TaskIcon values. A TaskIcon whose parent row
 * has children gets an empty default cell. Any other TaskIcon is painted on a separate, lazily
 * built icon label that takes the cell's background. Other values fall through to the inherited
 * rendering.
 */
package com.fs.dev.base;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LabelCellRenderer extends DefaultTableCellRenderer {

    private JLabel iconlabel;

    public LabelCellRenderer() {
        super();
    }

    /**
     * Alignment and tooltip apply only to the icon label; the inherited label keeps its defaults.
     */
    public LabelCellRenderer(int alignment, String tooltiptext) {
        super();
        getIconLabel().setHorizontalAlignment(alignment);
        getIconLabel().setToolTipText(tooltiptext);
    }

    private JLabel getIconLabel() {
        if (iconlabel == null) {
            iconlabel = new JLabel();
            iconlabel.setHorizontalAlignment(JLabel.CENTER);
            iconlabel.setOpaque(true);
            iconlabel.setIcon(null);
            iconlabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        }
        return iconlabel;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
        // The TaskIcon needs a non-null parent row, since its children are checked below.
        if (value instanceof TaskIcon) {
            TaskIcon cvalue = (TaskIcon) value;
            // Passing "" lets the default label take the selection and focus styling but show no
            // text.
            JLabel comp = (JLabel) super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            comp.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

            // rows with children show an empty cell, leaf rows show the icon
            if (cvalue.getParent().hasChildren()) {
                return comp;
            } else {

                JLabel ilabel = getIconLabel();
                ilabel.setIcon(cvalue.getIcon());
                // Copies the background chosen above so the icon label matches the selection or
                // table colour.
                ilabel.setBackground(comp.getBackground());
                return ilabel;
            }
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
