// Stand-in for the JIDE paging table model: a wrapping model that shows one page of the inner
// model's rows. Counts are taken from the live inner row count, because callers change the
// underlying lists without events.
package com.jidesoft.paging;

import javax.swing.table.TableModel;

import com.jidesoft.grid.DefaultTableModelWrapper;

public class PageTableModel extends DefaultTableModelWrapper implements PageNavigationSupport {
    private int pageSize;
    private int currentPage;

    public PageTableModel(TableModel model) {
        super(model);
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        int size = Math.max(0, pageSize);
        if (size != this.pageSize) {
            this.pageSize = size;
            fireTableDataChanged();
        }
    }

    public int getTotalRecordCount() {
        return _model.getRowCount();
    }

    public int getPageCount() {
        int n = getTotalRecordCount();
        return pageSize <= 0 || n == 0 ? 1 : (n + pageSize - 1) / pageSize;
    }

    /** The current page (0-based), within the live page count. */
    public int getCurrentPage() {
        return Math.max(0, Math.min(currentPage, getPageCount() - 1));
    }

    public void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        fireTableDataChanged();
    }

    @Override
    protected boolean isIdentity() {
        return pageSize <= 0;
    }

    @Override
    public int getRowCount() {
        int n = getTotalRecordCount();
        if (pageSize <= 0) {
            return n;
        }
        return Math.max(0, Math.min(pageSize, n - getCurrentPage() * pageSize));
    }

    @Override
    public int getActualRowAt(int row) {
        return pageSize <= 0 || row < 0 ? row : getCurrentPage() * pageSize + row;
    }
}
