// Stand-in for the JIDE paging class PageNavigationBar: first/previous/next/last buttons and a
// "page x / y" label for a table. When no model in the table's chain supports paging, it puts a
// paging model around the table's model.
package com.jidesoft.paging;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import com.jidesoft.grid.TableModelWrapperUtils;

public class PageNavigationBar extends JPanel {
    private final JTable table;
    private final PageNavigationSupport pages;
    private final JButton first = new JButton("|<");
    private final JButton previous = new JButton("<");
    private final JButton next = new JButton(">");
    private final JButton last = new JButton(">|");
    private final JLabel label = new JLabel();

    public PageNavigationBar(JTable table) {
        super(new FlowLayout(FlowLayout.CENTER, 4, 2));
        this.table = table;
        TableModel model = TableModelWrapperUtils.getActualTableModel(table.getModel(), PageNavigationSupport.class);
        if (model == null) {
            model = new PageTableModel(table.getModel());
            table.setModel(model);
        }
        pages = (PageNavigationSupport) model;
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateState();
            }
        });
        ActionListener go = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object b = e.getSource();
                int page = pages.getCurrentPage();
                pages.setCurrentPage(b == first ? 0 : b == previous ? page - 1 : b == next ? page + 1 : pages.getPageCount() - 1);
            }
        };
        for (JButton b : new JButton[] { first, previous, next, last }) {
            b.addActionListener(go);
            b.setFocusable(false);
        }
        add(first);
        add(previous);
        add(label);
        add(next);
        add(last);
        updateState();
    }

    private void updateState() {
        int page = pages.getCurrentPage();
        int count = pages.getPageCount();
        label.setText("Page " + (page + 1) + " / " + count);
        first.setEnabled(page > 0);
        previous.setEnabled(page > 0);
        next.setEnabled(page < count - 1);
        last.setEnabled(page < count - 1);
    }

    public void firstPage() {
        pages.setCurrentPage(0);
    }

    public void previousPage() {
        pages.setCurrentPage(pages.getCurrentPage() - 1);
    }

    public void nextPage() {
        pages.setCurrentPage(pages.getCurrentPage() + 1);
    }

    public void lastPage() {
        pages.setCurrentPage(pages.getPageCount() - 1);
    }

    /** The index in the innermost model (the caller's own data list) of the selected row, or -1. */
    public int getCurrentRecord() {
        int row = table.getSelectedRow();
        if (row < 0) {
            return -1;
        }
        return TableModelWrapperUtils.getActualRowAt(table.getModel(), table.convertRowIndexToModel(row));
    }
}
