// Stand-in for the JIDE grid class RolloverTableUtils: shows a hand cursor over cells edited by a
// HyperlinkTableCellEditorRenderer (clicks already reach the editors through the table).
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

public final class RolloverTableUtils {
    private RolloverTableUtils() {
    }

    public static void install(final JTable table) {
        table.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                boolean link = row >= 0 && column >= 0
                        && table.getCellEditor(row, column) instanceof HyperlinkTableCellEditorRenderer;
                table.setCursor(link ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
            }
        });
    }
}
