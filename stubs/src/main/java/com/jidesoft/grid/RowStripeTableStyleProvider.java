// Stand-in for the JIDE grid class RowStripeTableStyleProvider: rows take the given background
// colours in turn.
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public class RowStripeTableStyleProvider implements TableStyleProvider {
    private final CellStyle[] styles;

    public RowStripeTableStyleProvider(Color[] colors) {
        styles = new CellStyle[colors == null ? 0 : colors.length];
        for (int i = 0; i < styles.length; i++) {
            styles[i] = new CellStyle();
            styles[i].setBackground(colors[i]);
        }
    }

    public CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex) {
        return styles.length == 0 || rowIndex < 0 ? null : styles[rowIndex % styles.length];
    }
}
