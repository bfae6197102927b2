/*
 * Builds a popup card lookup with three filter fields and a Search button above a sortable,
 * auto-filtered, paged table. The table's rows come from the shared _datalist list through
 * CardTableModel. Both constructors call initComponents, which assembles the layout once. The lazy
 * getters cache the table, scroll pane, page bar, button and fields, so later calls return the
 * same objects. Search only forwards a "SearchAction" event to the listener given to
 * setActionListener, leaving any query to that listener. Double-clicking a row passes that row's
 * card ID to setSelectedObject.
 */
package scce.scce035;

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

public class CardLookupPanel extends PopupPanel  {
	/**
	 * getRetrieveTable passes this same list object to CardTableModel, which reads it on every
	 * call. Whatever a caller puts in the list returned by getRetrieveDataList is therefore what
	 * the table shows.
	 */
	List<CardData>_datalist = new ArrayList<CardData>();
	PageNavigationBar _retrievetablePageNavigationBar;
	JTextField _fcardidEdit = null;
	JTextField _fcustomercodeEdit = null;
	JTextField _fcustomernameEdit = null;
	JideButton	_searchButton = null;
	SortableTable _retrievetable;
	JScrollPane _retrievescrollpane;
	ActionListener _actionListener ;
	public CardLookupPanel() {
		super();
		initComponents();
	}

	public CardLookupPanel(LayoutManager arg0) {
		super(arg0);
		initComponents();
	}
	
	List<CardData>createDataList() {
		ArrayList<CardData> result = new ArrayList<CardData>();
		result.add(new CardData("1010101", "11111-1", "Mr.1", "Mr.1", "01" ));
		result.add(new CardData("2020202", "22222-1", "Mr.2", "Mr.2", "01" ));
		result.add(new CardData("5050505", "55555-1", "Mr.5", "Mr.5", "01" ));
		result.add(new CardData("9090909", "99999-1", "MR.9", "Mr.9", "01" ));
		return result;
	}
	JPanel createTitledPanel(String title, Component component) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component);
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(title),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return panel;
	}
	Component getFilterPanel() {
		// With no layout manager, every child needs explicit bounds. Labels sit at x=100 (120
		// wide) and fields at x=250 (180 wide), on rows 30 px apart starting at y=5.
		JPanel panel = new JPanel(null);
		JLabel label1 =new JLabel("Card ID", SwingConstants.RIGHT);
		label1.setBounds(100,5,120,22);
		JTextField input1 =getCardidEdit();
		input1.setBounds(250,5,180,22);
		JLabel label2 =new JLabel("Customer ID", SwingConstants.RIGHT);
		label2.setBounds(100,35,120,22);
		JTextField input2 =getCustomerCodeEdit();
		input2.setBounds(250,35,180,22);
		JLabel label3 =new JLabel("Customer Name", SwingConstants.RIGHT);
		label3.setBounds(100,65,120,22);
		JTextField input3 =getCustomerNameEdit();
		input3.setBounds(250,65,180,22);
		panel.add("label1",label1);
		panel.add("input1",input1);
		panel.add("label2",label2);
		panel.add("input2",input2);
		panel.add("label3",label3);
		panel.add("input3",input3);
		// A container with no layout manager cannot work out a useful preferred size of its own,
		// so one is fixed here for the surrounding BorderLayout.
		panel.setPreferredSize(new Dimension(300,120));
		return panel;
	}
	JScrollPane getRetrieveScrollPane() {
		if (_retrievescrollpane==null) {
			final JideTable table = getRetrieveTable();
			_retrievescrollpane = new JScrollPane(table);
			// Cell contents are hidden while the scrollbar thumb is being dragged and drawn again
			// once the drag ends.
			_retrievescrollpane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    table.setCellContentVisible(!e.getValueIsAdjusting());
                }
            });
			// fit the page size to the number of rows visible in the viewport
			_retrievescrollpane.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    // Integer division rounds down. A 260 px viewport with the 25 px row height
                    // gives 10 rows per page; a viewport under 25 px gives 0.
                    int rowCount = _retrievescrollpane.getViewport().getHeight() / table.getRowHeight();
                    PageNavigationSupport pageNavigationSupport = (PageNavigationSupport) TableModelWrapperUtils.getActualTableModel(table.getModel(), PageNavigationSupport.class);
                    // The page size is set only if some model in the table's wrapper chain
                    // implements PageNavigationSupport.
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
        // setupRetrieveTable uses the _retrievetable field directly, so it must run after
        // getRetrieveScrollPane or getPageNavigationBar has created the table. It must also run
        // only once, because each call adds another double-click listener.
        setupRetrieveTable();
		return scrollpanel;
	}	
	JideButton getSearchButton() {
		if (_searchButton==null) {
			_searchButton = new JideButton("  Search ",
					JideIconsFactory.getImageIcon("/icons/find_32x32.png"));
			_searchButton.setName("searchbutton");
			_searchButton.setHorizontalAlignment(SwingConstants.LEADING);
			_searchButton.setPreferredSize(new Dimension(110,38));
		}
		return _searchButton;
	}
	
	void setupRetrieveTable() {
		// This replaces the default header with one that offers per-column filter choices. The
		// loop below then gives each column a centred header renderer with the system control
		// colour.
		AutoFilterTableHeader header = new AutoFilterTableHeader(_retrievetable);
		header.setAutoFilterEnabled(true);
		header.setUseNativeHeaderRenderer(true);
		_retrievetable.setTableHeader(header);
		int isz = _retrievetable.getTableHeader().getColumnModel().getColumnCount();
		for(int i=0; i<isz; i++) {
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(SystemColor.control);
			
			_retrievetable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(renderer);
		}
		_retrievetable.getTableHeader().setPreferredSize(new Dimension(1000,35));
        // The code needs at least four columns; CardTableModel supplies exactly four.
        TableColumn column0 = _retrievetable.getColumnModel().getColumn(0);
        TableColumn column1 = _retrievetable.getColumnModel().getColumn(1);
        TableColumn column2 = _retrievetable.getColumnModel().getColumn(2);
        TableColumn column3 = _retrievetable.getColumnModel().getColumn(3);
		column0.setPreferredWidth(100);
		column1.setPreferredWidth(100);
		column2.setPreferredWidth(150);
		column3.setPreferredWidth(150);
		_retrievetable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click selects the row on its first click, so selectAction reads a
				// current selection.
				if (e.getClickCount()==2) {
					selectAction();
				}
			}
		});
		RolloverTableUtils.install(_retrievetable);
	}
	
	protected JComponent createApplicationChooserPanel() {
		setTitle("Card Lookup");
		return createLookupPanel();
	}

	protected void initComponents() {
		setLayout(new BorderLayout());
		add(createApplicationChooserPanel(), BorderLayout.CENTER);
	}
	
	
	public JComponent createLookupPanel() {
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		JButton searchbtn = getSearchButton();
		// The search button is cached, so each further call of this method adds one more listener,
		// and Search would fire that many times.
		searchbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});
		JPanel searchbtnpanel = new JPanel(new BorderLayout());
		searchbtnpanel.add(searchbtn, BorderLayout.SOUTH);
		JPanel filterpanel = new JPanel(new BorderLayout());
		filterpanel.add(getFilterPanel(), BorderLayout.CENTER);
		filterpanel.add(searchbtnpanel, BorderLayout.EAST);
		
		// Filters sit above the table. The button sits in the EAST strip, pushed to its bottom
		// edge.
		panel.add(createTitledPanel("", filterpanel), BorderLayout.NORTH);
		panel.add(createTitledPanel("", getRetrieveTablePanel()), BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(1000,500));
		return panel;
	}
	
	public ActionListener getActionListener() {
		return _actionListener;
	}

	public JTextField getCardidEdit() {
		if (_fcardidEdit==null) {
			_fcardidEdit = new JTextField();
		}
		return _fcardidEdit;
	}
	public JTextField getCustomerCodeEdit() {
		if (_fcustomercodeEdit==null) {
			_fcustomercodeEdit = new JTextField();
		}
		return _fcustomercodeEdit;
	}
	public JTextField getCustomerNameEdit() {
		if (_fcustomernameEdit==null) {
			_fcustomernameEdit = new JTextField();
		}
		return _fcustomernameEdit;
	}
	public PageNavigationBar getPageNavigationBar() {
		if (_retrievetablePageNavigationBar==null) {
			_retrievetablePageNavigationBar = new PageNavigationBar(getRetrieveTable());
			
		}
		return _retrievetablePageNavigationBar;
	}
	public List<CardData> getRetrieveDataList() {
		return _datalist;
	}
	public JideTable getRetrieveTable() {
		if (_retrievetable==null) {
			// The chain is SortableTable over SortableTableModel over CardTableModel over
			// _datalist. Sorting is applied in the wrapper, leaving the list's order as it is.
			CardTableModel tableModel = new CardTableModel(_datalist);
			SortableTableModel sortableModel = new SortableTableModel(tableModel);
			_retrievetable = new SortableTable(sortableModel);
			_retrievetable.setColumnResizable(true);
			_retrievetable.setRowResizable(false);
			_retrievetable.setVariousRowHeights(true);
			_retrievetable.setColumnAutoResizable(true);
			_retrievetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// This 25 px height is the divisor the resize listener uses to compute the page size.
			_retrievetable.setRowHeight(25);
			_retrievetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]{Styles.BACKGROUND1,Styles.BACKGROUND2}));
		}
		return _retrievetable;
	}

	/**
	 * This is PageSupport's hook for its own buttons; returning false leaves the popup without
	 * them, and choosing is done by double-click.
	 */
	public boolean needsButtons() {
		return false;
	}
	/**
	 * Growing the scroll pane by 50 px each way (for example 400x300 to 450x350) fires its resize
	 * listener, which recomputes the page size.
	 */
	public void refreshRetrieveTable() {
		Dimension dim = getRetrieveScrollPane().getSize();
		getRetrieveScrollPane().setSize(new Dimension(dim.width+50,dim.height+50));
	}
	
	public void searchAction() {
		// If no listener has been set, pressing Search does nothing.
		ActionListener listener = getActionListener();
		if (listener!=null ) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "SearchAction"));
		}
	}
	
	
	public void selectAction() {
		JideTable table = getRetrieveTable();
		int rowIndex = table.getSelectedRow();
		int columnIndex = table.getSelectedColumn();
		// The view row of the SortableTable indexes the sortable model directly. Column 0 is read
		// from the model regardless of column order, so the value is the card ID.
		Object value = table.getModel().getValueAt(rowIndex, 0);
		System.out.println("select @row="+rowIndex+", column="+columnIndex+", value = "+value);
		setSelectedObject(value);
	}
	
	public void setActionListener(ActionListener actionListener) {
		_actionListener = actionListener;
	}
	/**
	 * Both cursor methods set the cursor on the parent container, so the panel must already be
	 * added to one.
	 */
	public void setCursorDefault() {
		getParent().setCursor(Cursor.getDefaultCursor());
	}

	public void setCursorWait() {
		getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
