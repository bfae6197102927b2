/*
 * Builds a card lookup popup: three filter fields and a Search button sit above a sortable, paged,
 * auto-filtered table of CardData rows. Construction runs initComponents, which sets the title and
 * assembles the lookup panel. Inside that step the table must be created (through the scroll pane
 * getter) before setupRetrieveTable configures its header and columns. Search does no querying
 * itself: it forwards an ActionEvent to whatever listener was set, and that listener can read the
 * filter fields through their getters. Double-clicking a row reads that row's card ID and passes
 * it to setSelectedObject as the popup's selection.
 */
package scce.scce005;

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

public class CardLookupPanel extends PopupPanel {

	/**
	 * Holds the rows the table shows: getRetrieveTable hands this same list object to
	 * CardTableModel, and getRetrieveDataList returns it. It is initialized after super() returns
	 * and before initComponents runs, so the table model never receives null.
	 */
	List<CardData> _datalist = new ArrayList<CardData>();

	JTextField _fcardidEdit = null;
	JTextField _fcustomercodeEdit = null;
	JTextField _fcustomernameEdit = null;

	JideButton _searchButton = null;

	PageNavigationBar _retrievetablePageNavigationBar;
	SortableTable _retrievetable;
	JScrollPane _retrievescrollpane;

	/**
	 * Receives Search clicks through searchAction. It stays null until setActionListener is
	 * called, and until then clicks do nothing.
	 */
	ActionListener _actionListener;

	public CardLookupPanel() {
		super();
		initComponents();
	}

	public CardLookupPanel(LayoutManager layout) {
		super(layout);
		initComponents();
	}

	List<CardData> createDataList() {
		List<CardData> result = new ArrayList<CardData>();
		result.add(new CardData("1010101", "11111-1", "Mr.1", "Mr.1", "01"));
		result.add(new CardData("2020202", "22222-1", "Mr.2", "Mr.2", "01"));
		result.add(new CardData("5050505", "55555-1", "Mr.5", "Mr.5", "01"));
		result.add(new CardData("9090909", "99999-1", "MR.9", "Mr.9", "01"));
		return result;
	}

	/**
	 * Wraps the component in a titled border with an inner 5-pixel margin on the left, right and
	 * bottom and none on top. Callers here pass an empty title, so only the frame shows.
	 */
	JPanel createTitledPanel(String title, Component component) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return panel;
	}

	/**
	 * Uses absolute positioning (null layout): labels sit at x=100 with width 120, fields at x=250
	 * with width 180, and each row is 22 high and 30 pixels below the previous one (y = 5, 35,
	 * 65). The fields come from the lazy getters, so they are the same instances the action
	 * listener can read.
	 */
	Component getFilterPanel() {
		JPanel panel = new JPanel(null);

		JLabel label1 = new JLabel("Card ID", JLabel.RIGHT);
		label1.setBounds(100, 5, 120, 22);
		JTextField input1 = getCardidEdit();
		input1.setBounds(250, 5, 180, 22);

		JLabel label2 = new JLabel("Customer ID", JLabel.RIGHT);
		label2.setBounds(100, 35, 120, 22);
		JTextField input2 = getCustomerCodeEdit();
		input2.setBounds(250, 35, 180, 22);

		JLabel label3 = new JLabel("Customer Name", JLabel.RIGHT);
		label3.setBounds(100, 65, 120, 22);
		JTextField input3 = getCustomerNameEdit();
		input3.setBounds(250, 65, 180, 22);

		panel.add("label1", label1);
		panel.add("input1", input1);

		panel.add("label2", label2);
		panel.add("input2", input2);

		panel.add("label3", label3);
		panel.add("input3", input3);

		panel.setPreferredSize(new Dimension(300, 120));
		return panel;
	}

	/**
	 * Created once and cached. The first call also creates the table through getRetrieveTable,
	 * which setupRetrieveTable later depends on.
	 */
	JScrollPane getRetrieveScrollPane() {
		if (_retrievescrollpane == null) {
			final JideTable table = getRetrieveTable();
			_retrievescrollpane = new JScrollPane(table);
			_retrievescrollpane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
				@Override
				public void adjustmentValueChanged(AdjustmentEvent e) {
					// Hides cell contents while the scrollbar is being dragged and draws them
					// again once the drag settles.
					table.setCellContentVisible(!e.getValueIsAdjusting());
				}
			});
			_retrievescrollpane.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					// Page size follows the visible height in whole rows: a 260-pixel viewport
					// with 25-pixel rows gives 260 / 25 = 10 rows, and integer division drops the
					// remainder.
					int rowCount = _retrievescrollpane.getViewport().getHeight() / table.getRowHeight();
					// Searches the model wrapper chain for a layer that supports paging; if none
					// is found, the page size is left alone.
					PageNavigationSupport pageNavigationSupport = (PageNavigationSupport) TableModelWrapperUtils.getActualTableModel(table.getModel(), PageNavigationSupport.class);
					if (pageNavigationSupport != null)
						pageNavigationSupport.setPageSize(rowCount);
				}
			});
		}
		return _retrievescrollpane;
	}

	/**
	 * Order matters here: getRetrieveScrollPane creates _retrievetable, and setupRetrieveTable
	 * reads that field directly, so calling setup first would fail on a null table. The pager sits
	 * below the scroll pane and drives the same table.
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
	 * Replaces the default header with an auto-filter header and gives every column a centered
	 * header renderer on the control color. It then sets preferred widths for the first four
	 * columns, so the model must have at least four columns (CardTableModel has exactly four).
	 */
	void setupRetrieveTable() {
		AutoFilterTableHeader header = new AutoFilterTableHeader(_retrievetable);
		header.setAutoFilterEnabled(true);
		header.setUseNativeHeaderRenderer(true);
		_retrievetable.setTableHeader(header);
		int columnCount = _retrievetable.getTableHeader().getColumnModel().getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(SystemColor.control);
			_retrievetable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(renderer);
		}
		_retrievetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));

		TableColumn column0 = _retrievetable.getColumnModel().getColumn(0);
		TableColumn column1 = _retrievetable.getColumnModel().getColumn(1);
		TableColumn column2 = _retrievetable.getColumnModel().getColumn(2);
		TableColumn column3 = _retrievetable.getColumnModel().getColumn(3);

		column0.setPreferredWidth(100);
		column1.setPreferredWidth(100);
		column2.setPreferredWidth(150);
		column3.setPreferredWidth(150);

		// A double click on any row runs selectAction; single clicks only change the selection.
		_retrievetable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					selectAction();
				}
			}
		});

		// install rollover
		RolloverTableUtils.install(_retrievetable);
	}

	/**
	 * Sets the popup title, then builds the lookup content, which initComponents places in the
	 * center.
	 */
	protected JComponent createApplicationChooserPanel() {
		setTitle("Card Lookup");
		return createLookupPanel();
	}

	protected void initComponents() {
		setLayout(new BorderLayout());
		add(createApplicationChooserPanel(), BorderLayout.CENTER);
	}

	/**
	 * Puts the filter fields on the left with the Search button pinned to the bottom of their
	 * right side, above the table panel. The button's listener routes clicks to searchAction.
	 */
	public JComponent createLookupPanel() {
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		JButton searchbtn = getSearchButton();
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
		panel.add(createTitledPanel("", filterpanel), BorderLayout.NORTH);
		panel.add(createTitledPanel("", getRetrieveTablePanel()), BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(1000, 500));
		return panel;
	}

	public ActionListener getActionListener() {
		return _actionListener;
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
			_retrievetablePageNavigationBar = new PageNavigationBar(getRetrieveTable());
		}
		return _retrievetablePageNavigationBar;
	}

	public List<CardData> getRetrieveDataList() {
		return _datalist;
	}

	/**
	 * Built once: a CardTableModel over _datalist, wrapped in a SortableTableModel so that
	 * clicking headers sorts the rows without reordering the list. Row height is fixed at 25
	 * pixels, which the resize handler divides into the viewport height to size pages.
	 */
	public JideTable getRetrieveTable() {
		if (_retrievetable == null) {
			CardTableModel tableModel = new CardTableModel(_datalist);
			SortableTableModel sortableModel = new SortableTableModel(tableModel);
			_retrievetable = new SortableTable(sortableModel);
			_retrievetable.setColumnResizable(true);
			_retrievetable.setRowResizable(false);
			_retrievetable.setVariousRowHeights(true);
			_retrievetable.setColumnAutoResizable(true);
			_retrievetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_retrievetable.setRowHeight(25);
			_retrievetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] { Styles.BACKGROUND1, Styles.BACKGROUND2 }));
		}
		return _retrievetable;
	}

	public boolean needsButtons() {
		return false;
	}

	/**
	 * Enlarges the scroll pane by 50 pixels in each direction from its current size, so 400 x 300
	 * becomes 450 x 350. Repeated calls keep growing it.
	 */
	public void refreshRetrieveTable() {
		Dimension dim = getRetrieveScrollPane().getSize();
		getRetrieveScrollPane().setSize(new Dimension(dim.width + 50, dim.height + 50));
	}

	/**
	 * Fires an ACTION_PERFORMED event with this panel as source and "SearchAction" as command to
	 * the registered listener. With no listener registered, it does nothing.
	 */
	public void searchAction() {
		ActionListener listener = getActionListener();
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "SearchAction"));
		}
	}

	public void selectAction() {
		JideTable table = getRetrieveTable();
		// With no row selected this is -1, and there is nothing to pick.
		int rowIndex = table.getSelectedRow();
		if (rowIndex < 0) {
			return;
		}
		// The column is used only in the log line; the picked value always comes from column 0.
		int columnIndex = table.getSelectedColumn();

		// Column 0 is the card ID. The row index is read through the table's outermost model,
		// which indexes rows as displayed, so after sorting this picks the row shown on screen.
		Object value = table.getModel().getValueAt(rowIndex, 0);
		System.out.println("select @row=" + rowIndex + ", column=" + columnIndex + ", value = " + value);
		// Hands the card ID to PopupPanel as the selected value.
		setSelectedObject(value);
	}

	public void setActionListener(ActionListener actionListener) {
		_actionListener = actionListener;
	}

	/**
	 * Restores the cursor on the parent container that setCursorWait changed.
	 */
	public void setCursorDefault() {
		getParent().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Sets the cursor on the parent, not on this panel, so getParent() must be non-null: the panel
	 * has to be inside a container when this is called.
	 */
	public void setCursorWait() {
		getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

}
