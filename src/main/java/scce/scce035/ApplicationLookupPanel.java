/*
 * Search-and-pick popup for application records: a filter area with four text fields and a Search
 * button sits above a sortable, filterable, paged table. Pressing Search only forwards a
 * "SearchAction" event to the listener set by the owner; the panel itself never fills the table.
 * Rows come only from the list returned by getRetrieveDataList, which is the same object the table
 * model reads. Double-clicking a row passes that row's application ID to setSelectedObject. The
 * table, scroll pane, pager, button and fields are created lazily on first get and then shared,
 * and both constructors build the whole layout through initComponents.
 */
package scce.scce035;

import com.fs.dev.base.CustomCellRenderer;
import com.fs.dev.base.Styles;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.paging.PageNavigationBar;
import com.jidesoft.paging.PageNavigationSupport;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class ApplicationLookupPanel extends PopupPanel {

    /**
     * Backing list for the table. It is passed by reference into ApplicationTableModel, so adding
     * to it through getRetrieveDataList changes the rows the model reports. It starts empty.
     */
    List<ApplicationData> _datalist = new ArrayList<ApplicationData>();
    PageNavigationBar _retrievetablePageNavigationBar;
    JTextField _fapplicationEdit = null;
    JTextField _fcardidEdit = null;
    JTextField _fcustomercodeEdit = null;
    JTextField _fcustomernameEdit = null;
    JideButton _searchButton = null;
    SortableTable _retrievetable;
    JScrollPane _retrievescrollpane;
    /**
     * Receives the Search event; ApplicationLookupComboBox sets it each time it fetches this
     * panel.
     */
    ActionListener _actionListener;

    public ApplicationLookupPanel() {
        initComponents();
    }

    public ApplicationLookupPanel(LayoutManager layout) {
        super(layout);
        initComponents();
    }

    /**
     * Builds a new list of four fixed sample records. It leaves _datalist untouched, so the table
     * shows these records only if a caller copies them into getRetrieveDataList.
     */
    List<ApplicationData> createDataList() {
        ArrayList<ApplicationData> result = new ArrayList<ApplicationData>();

        result.add(new ApplicationData("1-1-1111", "1010101", "11111-1", "Mr.1", "Mr.1", "0010", "01"));
        result.add(new ApplicationData("2-2-2222", "2020202", "22222-1", "Mr.2", "Mr.2", "0570", "01"));
        result.add(new ApplicationData("5-5-5555", "5050505", "55555-1", "Mr.5", "Mr.5", "0570", "01"));
        result.add(new ApplicationData("9-9-9999", "9090909", "99999-1", "MR.9", "Mr.9", "0570", "01"));

        return result;
    }

    JPanel createTitledPanel(String title, Component component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component);
        panel.setBorder(
                BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                        BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return panel;
    }

    Component getFilterPanel() {
        // Null layout, so every child needs explicit bounds: labels at x=100, width 120,
        // right-aligned; fields at x=250, width 180; rows 30 px apart at y=5, 35, 65 and 95, each
        // 22 px high.
        JPanel panel = new JPanel(null);
        JLabel label1 = new JLabel("Application ID", SwingConstants.RIGHT);
        label1.setBounds(100, 5, 120, 22);

        JTextField input1 = getApplicationidEdit();
        input1.setBounds(250, 5, 180, 22);

        JLabel label2 = new JLabel("Card ID", SwingConstants.RIGHT);
        label2.setBounds(100, 35, 120, 22);

        JTextField input2 = getCardidEdit();
        input2.setBounds(250, 35, 180, 22);

        JLabel label3 = new JLabel("Customer ID", SwingConstants.RIGHT);
        label3.setBounds(100, 65, 120, 22);

        JTextField input3 = getCustomerCodeEdit();
        input3.setBounds(250, 65, 180, 22);

        JLabel label4 = new JLabel("Customer Name", SwingConstants.RIGHT);
        label4.setBounds(100, 95, 120, 22);

        JTextField input4 = getCustomerNameEdit();
        input4.setBounds(250, 95, 180, 22);

        panel.add("label1", label1);
        panel.add("input1", input1);

        panel.add("label2", label2);
        panel.add("input2", input2);

        panel.add("label3", label3);
        panel.add("input3", input3);

        panel.add("label4", label4);
        panel.add("input4", input4);

        // A null layout cannot compute its own size. A height of 120 covers the last row, which
        // ends at 95+22=117.
        panel.setPreferredSize(new Dimension(500, 120));

        return panel;
    }

    JScrollPane getRetrieveScrollPane() {
        if (_retrievescrollpane == null) {
            final JideTable table = getRetrieveTable();
            _retrievescrollpane = new JScrollPane(table);
            _retrievescrollpane.getVerticalScrollBar()
                    .addAdjustmentListener(new AdjustmentListener() {
                        @Override
                        public void adjustmentValueChanged(AdjustmentEvent e) {
                            // Cell contents are hidden while the scroll bar is being dragged and
                            // shown again once the drag ends.
                            table.setCellContentVisible(!e.getValueIsAdjusting());
                        }
                    });
            _retrievescrollpane.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // Page size follows the visible height in whole rows, by integer division.
                    // With the 25 px row height set in getRetrieveTable, a 510 px viewport gives
                    // 20 rows per page, and a viewport shorter than one row gives 0.
                    int rowCount = _retrievescrollpane.getViewport()
                            .getHeight() / table.getRowHeight();

                    // The page size is changed only if some model in the table's wrapper chain
                    // supports paging; otherwise the resize has no effect.
                    PageNavigationSupport pageNavigationSupport = (PageNavigationSupport) TableModelWrapperUtils.getActualTableModel(
                            table.getModel(), PageNavigationSupport.class);
                    if (pageNavigationSupport != null) {
                        pageNavigationSupport.setPageSize(rowCount);
                    }
                }
            });
        }
        return _retrievescrollpane;
    }

    JPanel getRetrieveTablePanel() {
        JPanel scrollpanel = new JPanel(new BorderLayout(2, 2));
        JScrollPane scrollPane = getRetrieveScrollPane();
        scrollpanel.add(scrollPane);

        PageNavigationBar pager = getPageNavigationBar();
        scrollpanel.add(pager, BorderLayout.PAGE_END);

        // Must come after getRetrieveScrollPane and getPageNavigationBar, which create the table
        // through getRetrieveTable. setupRetrieveTable reads the _retrievetable field directly and
        // would fail while it is still null.
        setupRetrieveTable();
        return scrollpanel;
    }

    JideButton getSearchButton() {
        if (_searchButton == null) {
            _searchButton = new JideButton("  Search ",
                    JideIconsFactory.getImageIcon("/icons/find_32x32.png"));
            _searchButton.setName("searchbutton");
            _searchButton.setHorizontalAlignment(SwingConstants.LEADING);
            _searchButton.setPreferredSize(new Dimension(110, 38));
        }
        return _searchButton;
    }

    /**
     * Each call installs a fresh auto-filter header and header renderers, and adds another
     * double-click listener to the same table.
     */
    void setupRetrieveTable() {
        AutoFilterTableHeader header = new AutoFilterTableHeader(_retrievetable);
        header.setAutoFilterEnabled(true);
        header.setUseNativeHeaderRenderer(true);

        _retrievetable.setTableHeader(header);

        // Header renderers are replaced, one per column, to center the titles on the system
        // control color.
        int columnCount = _retrievetable.getTableHeader().getColumnModel().getColumnCount();

        for (int i = 0; i < columnCount; i++) {
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBackground(SystemColor.control);
            _retrievetable.getTableHeader().getColumnModel()
                    .getColumn(i).setHeaderRenderer(renderer);
        }

        // Width 1000 equals the sum of the column widths set below (150+150+100+200+200+100+100)
        // and also the lookup panel's preferred width.
        _retrievetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));

        // Fixed indexes 0 to 6 rely on the model's seven columns; with fewer columns, getColumn
        // would throw here.
        TableColumn column0 = _retrievetable.getColumnModel().getColumn(0);
        TableColumn column1 = _retrievetable.getColumnModel().getColumn(1);
        TableColumn column2 = _retrievetable.getColumnModel().getColumn(2);
        TableColumn column3 = _retrievetable.getColumnModel().getColumn(3);
        TableColumn column4 = _retrievetable.getColumnModel().getColumn(4);
        TableColumn column5 = _retrievetable.getColumnModel().getColumn(5);
        TableColumn column6 = _retrievetable.getColumnModel().getColumn(6);

        column0.setPreferredWidth(150);
        column1.setPreferredWidth(150);
        column2.setPreferredWidth(100);
        column3.setPreferredWidth(200);
        column4.setPreferredWidth(200);
        column5.setPreferredWidth(100);
        column6.setPreferredWidth(100);

        // Columns 2, 5 and 6 (Customer ID, MKT ID, Branch) are centered; the others keep the
        // default renderer.
        column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
        column5.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
        column6.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));

        _retrievetable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double-click picks a row; a single click just selects it.
                if (e.getClickCount() == 2) {
                    selectAction();
                }
            }
        });

        RolloverTableUtils.install(_retrievetable);

    }

    protected JComponent createApplicationChooserPanel() {
        setTitle("Application Lookup");

        return createLookupPanel();
    }

    protected void initComponents() {
        setLayout(new BorderLayout());
        // Both constructors call this, so the whole layout, including the table, exists as soon as
        // the panel is constructed.
        add(createApplicationChooserPanel(), BorderLayout.CENTER);
    }

    public JComponent createLookupPanel() {
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        JButton searchbtn = getSearchButton();

        // Adds a new listener on each call while the button itself is shared; initComponents calls
        // this once per panel.
        searchbtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchAction();
            }
        });

        JPanel searchbtnpanel = new JPanel(new BorderLayout());
        searchbtnpanel.add(searchbtn, BorderLayout.SOUTH);

        JPanel filterpanel = new JPanel(new BorderLayout());
        filterpanel.add(getFilterPanel(), BorderLayout.CENTER);
        filterpanel.add(searchbtnpanel, BorderLayout.EAST);

        // With an empty title, createTitledPanel only frames each part with a border and 5 px of
        // padding on the left, right and bottom.
        panel.add(createTitledPanel("", filterpanel), BorderLayout.NORTH);
        panel.add(createTitledPanel("", getRetrieveTablePanel()), BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(1000, 500));

        return panel;
    }

    public ActionListener getActionListener() {
        return _actionListener;
    }

    public JTextField getApplicationidEdit() {
        if (_fapplicationEdit == null) {
            _fapplicationEdit = new JTextField();
        }
        return _fapplicationEdit;
    }

    public JTextField getCardidEdit() {
        if (_fcardidEdit == null) {
            _fcardidEdit = new JTextField();
        }
        return _fcardidEdit;
    }

    public JTextField getCustomerCodeEdit() {
        if (_fcustomercodeEdit == null) {
            _fcustomercodeEdit = new JTextField();
        }
        return _fcustomercodeEdit;
    }

    public JTextField getCustomerNameEdit() {
        if (_fcustomernameEdit == null) {
            _fcustomernameEdit = new JTextField();
        }
        return _fcustomernameEdit;
    }

    public PageNavigationBar getPageNavigationBar() {
        if (_retrievetablePageNavigationBar == null) {
            // The pager is bound to the table, which is created here if it does not exist yet.
            _retrievetablePageNavigationBar = new PageNavigationBar(getRetrieveTable());
        }
        return _retrievetablePageNavigationBar;
    }

    public List<ApplicationData> getRetrieveDataList() {
        return _datalist;
    }

    public JideTable getRetrieveTable() {
        if (_retrievetable == null) {
            // Model chain: ApplicationTableModel over _datalist, wrapped in SortableTableModel so
            // the table can sort rows without reordering the list itself.
            ApplicationTableModel tableModel = new ApplicationTableModel(_datalist);
            SortableTableModel sortableModel = new SortableTableModel(tableModel);
            _retrievetable = new SortableTable(sortableModel);
            _retrievetable.setColumnResizable(true);
            _retrievetable.setRowResizable(false);
            _retrievetable.setVariousRowHeights(true);
            _retrievetable.setColumnAutoResizable(true);
            _retrievetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // componentResized divides by this 25 px height to get the page size.
            _retrievetable.setRowHeight(25);
            _retrievetable.setTableStyleProvider(new RowStripeTableStyleProvider(
                    new Color[]{Styles.BACKGROUND1, Styles.BACKGROUND2}));
        }
        return _retrievetable;
    }

    @Override
    public boolean needsButtons() {
        return false;
    }

    public void refreshRetrieveTable() {
        // Growing the scroll pane by 50 px in each direction fires componentResized, which
        // recomputes the page size from the new viewport height.
        Dimension dim = getRetrieveScrollPane().getSize();
        getRetrieveScrollPane().setSize(new Dimension(dim.width + 50, dim.height + 50));
    }

    public void searchAction() {
        // Does nothing when no listener is set. Otherwise the event carries this panel as its
        // source and "SearchAction" as its command.
        ActionListener listener = getActionListener();
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SearchAction"));
        }

    }

    public void selectAction() {
        JideTable table = getRetrieveTable();
        // The row index from getSelectedRow is used as-is on table.getModel(). Only column 0, the
        // application ID, is read; the selected column is just printed.
        int rowIndex = table.getSelectedRow();
        int columnIndex = table.getSelectedColumn();
        Object value = table.getModel().getValueAt(rowIndex, 0);
        System.out.println("select @row=" + rowIndex + ", column=" + columnIndex + ", value = " + value);

        // Hands the ID to PopupPanel.setSelectedObject, the same call the combo box uses to seed
        // the panel before it opens.
        setSelectedObject(value);
    }

    public void setActionListener(ActionListener actionListener) {
        this._actionListener = actionListener;
    }

    public void setCursorDefault() {
        // The panel must be inside a container here; if getParent() returns null, this line
        // throws.
        this.getParent().setCursor(Cursor.getDefaultCursor());
    }

    public void setCursorWait() {
        this.getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
}
