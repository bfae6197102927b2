/*
 * Popup panel for looking up application records: four filter fields and a Search button above a
 * sortable, paged, auto-filtering table of ApplicationData rows. Both constructors build the whole
 * layout through initComponents, and the table, scroll pane, pager, button and text fields are
 * created lazily and then reused, so each getter returns the same instance. Search clicks are
 * forwarded to an external ActionListener, while a double-click on a row makes that row's
 * application ID the selected object. The table reads _datalist live, so its rows come from
 * whatever is put into the list returned by getRetrieveDataList.
 */
package scce.scce005;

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
     * Shared by reference with the table model; it starts empty, so the table shows no rows until
     * the list is filled.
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
     * Set by the owning combo box; Search clicks go to it, and it may be null.
     */
    ActionListener _actionListener;

    public ApplicationLookupPanel() {
        super();
        initComponents();
    }

    public ApplicationLookupPanel(LayoutManager layout) {
        super(layout);
        initComponents();
    }

    /**
     * Builds four fixed sample records with the seven fields in column order; it returns a new
     * list and leaves _datalist as it is.
     */
    List<ApplicationData> createDataList() {
        ArrayList<ApplicationData> result = new ArrayList<ApplicationData>();
        result.add(new ApplicationData("1-1-1111", "1010101", "11111-1", "Mr.1", "Mr.1", "0010", "01"));
        result.add(new ApplicationData("2-2-2222", "2020202", "22222-1", "Mr.2", "Mr.2", "0570", "01"));
        result.add(new ApplicationData("5-5-5555", "5050505", "55555-1", "Mr.5", "Mr.5", "0570", "01"));
        result.add(new ApplicationData("9-9-9999", "9090909", "99999-1", "MR.9", "Mr.9", "0570", "01"));
        return result;
    }

    /**
     * Wraps a component in a titled border plus 5 px of padding on the left, right and bottom;
     * both callers here pass an empty title, which leaves just the outlined frame.
     */
    JPanel createTitledPanel(String title, Component component) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(component);
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return panel;
    }

    Component getFilterPanel() {
        // With a null layout every child is placed by absolute bounds: labels sit at x 100 with
        // width 120, fields at x 250 with width 180, and rows start at y 5 and step 30 px, so the
        // fourth row spans y 95 to 117 and fits inside the 120 px preferred height.
        JPanel panel = new JPanel(null);
        JLabel label1 = new JLabel("Application ID", SwingConstants.RIGHT);
        label1.setBounds(100, 5, 120, 22);
        // The field getters return the same lazily created instances each time, so any code
        // reading the filters through them sees exactly these fields.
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

        // A panel without a layout manager cannot work out its own size, so this fixed preferred
        // size is what the enclosing BorderLayout uses.
        panel.setPreferredSize(new Dimension(500, 120));
        return panel;
    }

    /**
     * Created once together with its two listeners; the call to getRetrieveTable here also makes
     * sure the table exists before setupRetrieveTable runs.
     */
    JScrollPane getRetrieveScrollPane() {
        if (_retrievescrollpane == null) {
            final JideTable table = getRetrieveTable();
            _retrievescrollpane = new JScrollPane(table);
            _retrievescrollpane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    // Cell content is hidden while the scrollbar is being dragged and shown again
                    // once the drag ends.
                    table.setCellContentVisible(!e.getValueIsAdjusting());
                }
            });
            _retrievescrollpane.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // Page size follows how many whole rows fit in the viewport; with the 25 px
                    // row height, a 260 px viewport gives 260 / 25 = 10 rows per page, the
                    // remainder being dropped.
                    int rowCount = _retrievescrollpane.getViewport().getHeight()
                            / table.getRowHeight();
                    // The table's model is searched through its wrappers for one that supports
                    // paging; if that lookup yields null the page size stays as it was.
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

    /**
     * Puts the scroll pane above the page navigation bar and then configures the table;
     * setupRetrieveTable must come after getRetrieveScrollPane, which is what first creates the
     * table it configures.
     */
    JPanel getRetrieveTablePanel() {
        JPanel scrollpanel = new JPanel(new BorderLayout(2, 2));

        JScrollPane scrollPane = getRetrieveScrollPane();
        scrollpanel.add(scrollPane);

        PageNavigationBar pager = getPageNavigationBar();

        scrollpanel.add(pager, BorderLayout.PAGE_END);
        setupRetrieveTable();

        return scrollpanel;
    }

    JideButton getSearchButton() {
        if (_searchButton == null) {
            _searchButton = new JideButton("  Search ", JideIconsFactory.getImageIcon("/icons/find_32x32.png"));
            _searchButton.setName("searchbutton");
            _searchButton.setHorizontalAlignment(SwingConstants.LEADING);
            _searchButton.setPreferredSize(new Dimension(110, 38));
        }
        return _searchButton;
    }

    /**
     * Requires _retrievetable to exist and to have at least seven columns, since columns 0 to 6
     * are fetched by index below.
     */
    void setupRetrieveTable() {
        // The auto-filter header replaces the table's default header, so the header renderers set
        // below go onto this new header's columns.
        AutoFilterTableHeader header = new AutoFilterTableHeader(_retrievetable);
        header.setAutoFilterEnabled(true);
        header.setUseNativeHeaderRenderer(true);
        _retrievetable.setTableHeader(header);

        int columnCount = _retrievetable.getTableHeader().getColumnModel().getColumnCount();

        for (int i = 0; i < columnCount; i++) {
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
            renderer.setBackground(SystemColor.control);
            _retrievetable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(renderer);
        }

        // The 1000 px header width equals the sum of the preferred column widths below: 150 + 150
        // + 100 + 200 + 200 + 100 + 100 = 1000.
        _retrievetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));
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

        // Customer ID, MKT ID and Branch values are centered; the other columns keep the table's
        // default renderer.
        column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
        column5.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
        column6.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));

        _retrievetable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double-click picks a row; a single click just moves the selection.
                if (e.getClickCount() == 2) {
                        selectAction();
                }
            }
        });

        RolloverTableUtils.install(_retrievetable);
    }

    protected JComponent createApplicationChooserPanel() {
        // The popup title is set before the content that fills the center is built.
        setTitle("Application Lookup");
        return createLookupPanel();
    }

    /**
     * Both constructors call this, so the whole component tree exists as soon as the panel is
     * constructed.
     */
    protected void initComponents() {
        setLayout(new BorderLayout());
        JComponent applicationChooser = createApplicationChooserPanel();
        add(applicationChooser, BorderLayout.CENTER);
    }

    public JComponent createLookupPanel() {
        JPanel panel = new JPanel(new BorderLayout(3, 3));
        JButton searchbtn = getSearchButton();
        // The listener is attached to the single lazily created button each time this method runs;
        // initComponents runs it once per panel.
        searchbtn.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                searchAction();
            }
        });
        
        JPanel searchbtnpanel = new JPanel(new BorderLayout());
        // Placing the button at SOUTH of its own BorderLayout panel keeps it at the bottom of the
        // filter area's east side.
        searchbtnpanel.add(searchbtn, BorderLayout.SOUTH);

        JPanel filterpanel = new JPanel(new BorderLayout());
        filterpanel.add(getFilterPanel(), BorderLayout.CENTER);
        filterpanel.add(searchbtnpanel, BorderLayout.EAST);

        panel.add(createTitledPanel("", filterpanel), BorderLayout.NORTH);
        panel.add(createTitledPanel("", getRetrieveTablePanel()), BorderLayout.CENTER);

        // The whole lookup prefers 1000 px of width, matching the header width set in
        // setupRetrieveTable.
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
            // The bar is bound to the table from getRetrieveTable, so calling this first still
            // creates the table.
            _retrievetablePageNavigationBar = new PageNavigationBar(getRetrieveTable());
        }
        return _retrievetablePageNavigationBar;
    }

    /**
     * Returns the live list the table model reads, not a copy; adding ApplicationData objects here
     * is how rows reach the table.
     */
    public List<ApplicationData> getRetrieveDataList() {
        return _datalist;
    }

    public JideTable getRetrieveTable() {
        if (_retrievetable == null) {
            // The model gets the same _datalist reference and the table sees it through a sorting
            // wrapper, so displayed row order can differ from list order once a column is sorted.
            ApplicationTableModel tableModel = new ApplicationTableModel(_datalist);
            SortableTableModel sortableModel = new SortableTableModel(tableModel);
            _retrievetable = new SortableTable(sortableModel);
            _retrievetable.setColumnResizable(true);
            _retrievetable.setRowResizable(false);
            _retrievetable.setVariousRowHeights(true);
            _retrievetable.setColumnAutoResizable(true);
            _retrievetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // This 25 px row height is also the divisor the scroll pane's resize listener uses to
            // compute rows per page.
            _retrievetable.setRowHeight(25);
            // Rows alternate between the two background colors.
            _retrievetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] { Styles.BACKGROUND1, Styles.BACKGROUND2 }));
        }
        return _retrievetable;
    }

    public boolean needsButtons() {
        return false;
    }

    /**
     * Grows the scroll pane by 50 px each way; the size change fires its componentResized
     * listener, which recomputes the page size from the new viewport height.
     */
    public void refreshRetrieveTable() {
        Dimension dim = getRetrieveScrollPane().getSize();
        getRetrieveScrollPane().setSize(new Dimension(dim.width + 50, dim.height + 50));
    }

    /**
     * The panel does no searching itself: a Search click becomes an ActionEvent with this panel as
     * source and command "SearchAction", sent to the listener if one is set and dropped otherwise.
     */
    public void searchAction() {
        ActionListener listener = getActionListener();
        if (listener != null) {
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SearchAction"));
        }
    }

    public void selectAction(){
        JideTable table = getRetrieveTable();
        // Returns -1 when no row is selected; then there is nothing to pick.
        int rowIndex = table.getSelectedRow();
        if (rowIndex < 0) {
            return;
        }
        // The selected column is only logged; the value always comes from column 0.
        int columnIndex = table.getSelectedColumn();

        // Column 0 is the application ID, so a double-click on, for example, the Card ID cell of
        // the first row still selects that row's application ID.
        Object value = table.getModel().getValueAt(rowIndex, 0);
        System.out.println("select @row=" + rowIndex + ", column=" + columnIndex + ", value = " + value);
        setSelectedObject(value);
    }
    
    public void setActionListener(ActionListener actionListener) {
        this._actionListener = actionListener;
    }

    /**
     * Both cursor methods set the cursor on the parent container, so the panel must already have
     * been added to one.
     */
    public void setCursorDefault() {
        getParent().setCursor(Cursor.getDefaultCursor());
    }

    public void setCursorWait() {
        getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
}
