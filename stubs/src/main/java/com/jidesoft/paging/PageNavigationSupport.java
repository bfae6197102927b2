// Stand-in for the JIDE paging interface PageNavigationSupport: a table model shown page by page.
package com.jidesoft.paging;

public interface PageNavigationSupport {
    /** Rows per page; 0 or less shows all rows on one page. */
    void setPageSize(int pageSize);

    int getPageSize();

    int getCurrentPage();

    void setCurrentPage(int page);

    int getPageCount();

    int getTotalRecordCount();
}
