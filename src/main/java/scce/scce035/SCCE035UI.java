/*
 * Builds a document scanning screen on the WillConcrete base with two parts: a listing panel with
 * a paged, filterable table of retrieved transactions, and a working panel where images are
 * gathered in a preview list and assigned to rows of a tree of required documents. Images enter
 * the preview list or a selected tree row by browsing for files or by scanning, which can go
 * through SplitDialog to cut pages into parts. They move between the list and a row through the
 * move buttons and the row editor's return event. Each tree row keeps its images in the TaskImage
 * found in model column taskImageColumn, and every row action reads that object from the table's
 * selected row. Most widgets are made lazily by get methods and kept in fields, and the preview
 * model, last folder and scanner are shared by all actions. Previews and print jobs take watermark
 * and fit settings from local preferences, falling back to global variables and a default title.
 */
package scce.scce035;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.apps.WillThreads;
import com.fs.dev.base.ButtonCellRenderer;
import com.fs.dev.base.CustomCellRenderer;
import com.fs.dev.base.LabelCellRenderer;
import com.fs.dev.base.Styles;
import com.fs.dev.base.WillConcrete;
import com.fs.dev.grp.ImageTransform;
import com.fs.dev.grp.ImageView;
import com.fs.dev.print.ImagePrinting;
import com.fs.dev.print.PrintImage;
import com.fs.dev.scan.ScanImage;
import com.fs.dev.scan.Scanner;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.tool.FreewillImage;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.IndexChangeEvent;
import com.jidesoft.grid.IndexChangeListener;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.paging.PageNavigationBar;
import com.jidesoft.paging.PageNavigationSupport;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.PartialSide;
import com.jidesoft.swing.StyledLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import sun.swing.table.DefaultTableCellHeaderRenderer;

/**
 * Document Scan
 *
 */

public class SCCE035UI extends WillConcrete {
	/**
	 * Description given to every entry that browsing or scanning adds, whether it lands in the
	 * preview list or in a tree row's image list; the bundled sample images carry their own
	 * descriptions instead.
	 */
	String PREVIEW_DESCRIPTION = "Double click to preview";
	SortableTable _retrievetable;
	TreeTable _treetablerequired;
	StyledLabel _filterTimesLabel;
	int _filterAppliedRowCount = 0;
	TaskImagePreviewList _imagePreviewList;
	JLabel _catlabel = null;
	JTextField _cardidEdit = null;
	JTextField _customercodeEdit = null;
	/**
	 * Backing list for the listing table; getRetrieveTableModel wraps this same list object on
	 * every call and getRetrieveDataList hands out the same reference, so rows kept here are the
	 * ones the listing table shows.
	 */
	List<RetrieveData> _retrieveDataList = new ArrayList<RetrieveData>();
	/**
	 * Root rows of the required-document tree. createTreeTableRequire replaces the field with a
	 * fresh list and hands that list to the tree table model; searchAction later clears and
	 * refills the same list object rather than assigning a new one, so the field and the model
	 * keep pointing at one list.
	 */
	List<TaskData> _taskListRequire = new ArrayList<TaskData>();
	JTextField _fcustomercodeEdit = null;
	JideButton _searchButton = null;
	JideButton _insertButton = null;
	DefaultDateModel _dateModel = null;
	SimpleDateFormat _dateFormat = null;
	JRadioButton _fbyappidEdit = null;
	JRadioButton _fbycardidEdit = null;
	PageNavigationBar _retrievetablePageNavigationBar;
	JTextField _fapplicationEdit;
	JideButton _moveAllLeftButtonRequired = null;
    JideButton _moveAllRightButtonRequired = null;
    JideButton _moveRightButtonRequired = null;
	JideButton _previewPrintButton = null;
	JideButton _previewBrowseButton = null;
	JideButton _previewScanButton = null;
	JideButton _previewRemoveButton = null;
	JideButton _clearingPageButton = null;
	JPanel _imagepanel = null;
    /**
     * Model of the main image preview list, created lazily by getDefaultListModel and filled with
     * sample images at creation; the browse, scan, move, remove and clear actions all edit this
     * one model.
     */
    DefaultListModel _defaultList = null;
    /**
     * Last folder a file was picked from, shared by both file choosers. Every picked file sets it
     * to its parent folder, so after a multi-selection it holds the last file's folder, and the
     * next dialog of either kind opens there.
     */
    File curdir = null;
    /**
     * Model column that holds each tree row's TaskImage. Every row action casts
     * getValueAt(selectedRow, taskImageColumn) to TaskImage, so that column of TaskTreeTableModel
     * has to keep returning that type.
     */
    int taskImageColumn = 0;
    JFileChooser _browsePreviewDialog = null;
    JFileChooser _browseImageDialog = null;
    Icon _deleteIcon = null;
    Icon _printIcon = null;
    Icon _scanIcon = null;
    Icon _browseIcon = null;
    ImageIcon _failIcon = null;
    ImageIcon _fileIcon = null;
    JPanel _retrievescrollpanel = null;
    JScrollPane _retrievescrollpane = null;
    /**
     * Card id passed when loading preview images; while it is null, getCurrentCard falls back to
     * the text typed in the card id field.
     */
    String currentCard = null;
    /**
     * Cached watermark icons for on-screen previews and for printing. Each getter stores the
     * preference path in the icon's description so it can tell whether the cached icon still
     * matches the current setting.
     */
    ImageIcon _waterMaskIcon = null;
    ImageIcon _waterMaskIconPrinting = null;
    /**
     * Fallback watermark text for both preview and printing, used whenever the matching preference
     * message is null or blank; setWaterMaskTitle replaces it.
     */
    String _maskTitle = "Confidential Document";
    Scanner _scanner = null;
    boolean validateCardidExit = true;
    SplitDialog _splitdialog;
    JideButton _backRightButtonRequired ;
    JPanel _gridpanelreq;
    JPanel _gridpanelreqnon;
    JTextField _searchText;
    ListComboBox _fcategoryEdit;
	JTextField _fcardidEdit;
	JTextField _applicationidEdit;
	JTextField _categoryEdit;
	ListComboBox _categoryLookupEdit;
	JTextField _customernameEdit;
	QuickTableFilterField _filterField;
	CardLayout _categoryLayout;
	JPanel _categoryPanel;
    JideButton _expandedButton;
	JideButton _collapsedButton ;

    /**
     * Constructor
     */
	public SCCE035UI() {
		// Hands the program code, window title and version to the WillConcrete base constructor.
		super("SCCE035", "Document Scan", "v1.00");
	}

	public static void main(String args[]) {
		// Launches the screen through the base class's startApplication with a new instance and
		// the command line arguments.
		startApplication(args, new SCCE035UI());
	}

    /**
     * Create Category Items
     * @return
     */
     CategoryItem[] createCategoryItems() {

		// The list holds a single blank item, so both category combo boxes start with only an
		// empty choice until searchAction installs a fuller model.
		CategoryItem[] items = new CategoryItem[] {
			new CategoryItem("", ""),
		};
		return items;
	}

    /**
     * Create Default Image Icon
     */
	void createDefaultImageIconList() {

		// Fills the preview model with images loaded as classpath resources through IconsFactory,
		// anchored on ImagePreviewList's class. All additions share one try block, so an exception
		// on any image stops the ones after it from being added, while the ones before it stay in
		// the list.
		DefaultListModel list = getDefaultListModel();
		try {
			ImageIcon icon = null;

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/html5-cheat-sheet.png");
			list.addElement(new TaskPreviewImageIcon(icon, "Html5 Cheat", "HTML5 Cheat Sheet", "/images/html5-cheat-sheet.png", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Freestyle.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Freestyle", "This is a sample description", "/images/Freestyle.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Fish.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Fish", "This is a sample description", "/images/Fish.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Overlooking Rio.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Overlooking Rio", "This is a sample description", "/images/Overlooking Rio.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Sunset.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Sunset", "This is a sample description", "/images/Sunset.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Water lilies.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Water lilies", "This is a sample description", "/images/Water lilies.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Winter.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Winter", "This is a sample description", "/images/Winter.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Big Wave.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Big Wave", "The dimension is not real size", "/images/Big Wave.jpg", icon, true));

			icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/At the Arch.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "At The Arch", "At the Arch\nThis is passed in as ImageIcon", "/images/At the Arch.jpg", icon, true));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Create  Retrieve Data List
     * @return
     */
    Vector<RetrieveData> createRetrieveDataList() {
    	// Builds a fresh Vector of four sample listing rows on each call, all sharing the one
    	// cached delete icon as their last value; the result is returned to the caller and not
    	// stored in _retrieveDataList.
    	Vector<RetrieveData> result = new Vector<RetrieveData>();
		Icon deleteIcon = getDeleteIcon();
		result.add(new RetrieveData("11111-1", "1-1-1111", "Request Credit", "Completed", "Mr.1", "Mr.1", "11111", "", "Scanning", deleteIcon));
		result.add(new RetrieveData("22222-1", "2-2-2222", "Change Info", "On Process", "Mr.2", "Mr.2", "22222", "", "Scanning", deleteIcon));
		result.add(new RetrieveData("55555-1", "5-5-5555", "Request Credit", "Completed", "Mr.5", "Mr.5", "55555", "", "Scanning", deleteIcon));
		result.add(new RetrieveData("99999-1", "9-9-9999", "Request Credit", "On Process", "MR.9", "MR.9", "99999", "", "Scanning", deleteIcon));
		return result;
	}

    /**
     * Create Task Images
     * @param docname
     * @return
     */
	TaskImage createTaskImages(String docname) {
		// Each call makes a new TaskImage for the given document name, so rows that share a name,
		// such as the repeated CARD and ATS rows, still keep separate image lists.
		return new TaskImage(docname);
	}

    /**
     * Create Task List Require
     * @return
     */
	List<TaskData> createTaskListRequire() {

		// The icon getters cache their icons, so every row built below shares the same three Icon
		// instances.
		Icon scanIcon = getScanIcon();
		Icon browseIcon = getBrowseIcon();
		Icon printIcon = getPrintIcon();

		List<TaskData> rows = new ArrayList<TaskData>();

		// Builds two root rows. A01 is given D15 and D17 through addChild, while deeper levels are
		// attached with add. FATCA (A28) appears once under D15 and again as the second root, as
		// two separate TaskData objects with separate images.
		TaskData t1 = new TaskData("A01", createTaskImages("Customer Card"), "", scanIcon, browseIcon, printIcon);

		TaskData c1 = new TaskData("D15", createTaskImages("Wealth"), "4", scanIcon, browseIcon, printIcon);
		TaskData c2 = new TaskData("D17", createTaskImages("Properties"), "4", scanIcon, browseIcon, printIcon);

		t1.addChild(c1);
		t1.addChild(c2);
		rows.add(t1);

		c1.add(new TaskData("A08", createTaskImages("Payin Credit Balance"), "1", scanIcon, browseIcon, printIcon));
		c1.add(new TaskData("A14", createTaskImages("TFEX"), "2", scanIcon, browseIcon, printIcon));

		TaskData s1 = new TaskData("A28", createTaskImages("FATCA"), "3", scanIcon, browseIcon, printIcon);
		c1.add(s1);

		c2.add(new TaskData("C02", createTaskImages("CARD"), "4", scanIcon, browseIcon, printIcon));
		c2.add(new TaskData("D14", createTaskImages("ATS"), "4", scanIcon, browseIcon, printIcon));

		// C02 and D14 are built again for the FATCA node under D15 as new objects, so changing the
		// images of one of these rows never touches the same-named rows under D17 or under the
		// second root.
		s1.add(new TaskData("C02", createTaskImages("CARD"), "4", scanIcon, browseIcon, printIcon));
		s1.add(new TaskData("D14", createTaskImages("ATS"), "4", scanIcon, browseIcon, printIcon));

		s1.add(new TaskData("A02", createTaskImages("Passport"), "", scanIcon, browseIcon, printIcon));
		s1.add(new TaskData("A07", createTaskImages("Duty Fee"), "1", scanIcon, browseIcon, printIcon));
		s1.add(new TaskData("A15", createTaskImages("Statement"), "2", scanIcon, browseIcon, printIcon));

		TaskData t2 = new TaskData("A28", createTaskImages("FATCA"), "3", scanIcon, browseIcon, printIcon);
		t2.add(new TaskData("C02", createTaskImages("CARD"), "4", scanIcon, browseIcon, printIcon));
		t2.add(new TaskData("D14", createTaskImages("ATS"), "4", scanIcon, browseIcon, printIcon));
		rows.add(t2);

		return rows;
	}

	/**
     * Create Titled Panel
     * @param title
     * @param component
     * @return
     */
	JPanel createTitledPanel(String title, Component component) {
		// Puts the component in the center of a BorderLayout and wraps it in a titled border plus
		// 5 pixels of padding on the left, bottom and right, with none on top; an empty title
		// still draws the border line.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return panel;
	}

    /**
     * Create Tree Table Require
     * @return
     */
	TreeTable createTreeTableRequire() {
		// The root list is rebuilt every time the tree table is created and is assigned to the
		// field before the model is made, so getTaskListRequire and the model share this one list.
		_taskListRequire = createTaskListRequire();
        TaskTreeTableModel tableModel = new TaskTreeTableModel(_taskListRequire);
        TableModel	filterModel = new FilterableTreeTableModel(tableModel);
        SortableTreeTableModel sortableTreeTableModel = new SortableTreeTableModel(filterModel);
		sortableTreeTableModel.setDefaultSortableOption(2);
		sortableTreeTableModel.setSortableOption(0, 1);
         sortableTreeTableModel.addIndexChangeListener(new IndexChangeListener() {
            @Override
    		public void indexChanged(IndexChangeEvent event) {
                // Reacts only to index changes of a filterable model, and only once the filter
                // label exists.
                if (event.getSource() instanceof FilterableTableModel && event.getType() == IndexChangeEvent.INDEX_CHANGED) {
                    if (_filterTimesLabel != null) {
                        FilterableTableModel model = (FilterableTableModel) event.getSource();
                        if (model.isFiltersApplied()) {
                            model.hasFilter();
                        }
                    }
                }
             }
        });

		// Every column of the sortable wrapper is marked unsortable; setSortable(false) on the
		// table further down also keeps header clicks from sorting the tree table.
		int isz = tableModel.getColumnCount();
        for (int i=0; i<isz; i++) {
        	sortableTreeTableModel.setColumnSortable(i, false);
        }
        final TreeTable treetable = new TreeTable(tableModel);
        treetable.setName("requiretable");

         {
			// The quick filter matches typed text against model column 1 only and is bound to the
			// tree table here. getTreeTablePanel later fetches this same field through
			// getFilterField, which returns it as is, because the field is already non-null, so
			// that getter's own hint text and preferred size are not applied.
			_filterField = new QuickTableFilterField(tableModel, new int[]{1});
            _filterField.setObjectConverterManagerEnabled(true);
            _filterField.setHintText("Type here to filter categories");
            _filterField.setTable(treetable);

            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys act whenever focus is on the
            // table or on a component inside it, such as an open cell editor; the strokes resolve
            // to the action names undo and redo in the table's action map.
            InputMap im = treetable.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            im.put(KeyStroke.getKeyStroke("control Z"), "undo");
            im.put(KeyStroke.getKeyStroke("control shift Z"), "redo");
        }

        {
            // use AutoFilterTableHeader
            AutoFilterTableHeader header = new AutoFilterTableHeader(treetable) {
                // Both factory methods build the same filter model: a column is auto-filterable
                // unless its index appears in TaskTreeTableModel.columnFilterables, so listing a
                // column in that array removes its filter drop-down.
                @Override
                protected IFilterableTableModel createDefaultFilterableTableModel(TableModel tableModel) {
                    return new FilterableTreeTableModel(tableModel) {
                        @Override
                        public boolean isColumnAutoFilterable(int column) {
                        	for (int columnIndex : TaskTreeTableModel.columnFilterables) {
                                 if (columnIndex == column) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    };
                }

                @Override
                protected IFilterableTableModel createFilterableTableModel(
                        TableModel tableModel) {
                    return new FilterableTreeTableModel(tableModel) {
                        @Override
                        public boolean isColumnAutoFilterable(int column) {
                        	for (int columnIndex : TaskTreeTableModel.columnFilterables) {
                                 if (columnIndex == column) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    };
                }
            };
            // Auto filtering gives each allowed header a value filter drop-down, and the native
            // renderer keeps the platform's header look.
            header.setAutoFilterEnabled(true);
            header.setUseNativeHeaderRenderer(true);
            treetable.setTableHeader(header);
        }
         {
			treetable.setSortable(false);
			// Rows start 90 pixels tall; with row resizing and various row heights enabled, each
			// row can then be resized on its own without changing the others.
			treetable.setRowHeight(90);

			treetable.setRowResizable(true);
			treetable.setVariousRowHeights(true);

			treetable.setShowTreeLines(false);
			treetable.setShowGrid(true);
			treetable.setExpandAllAllowed(true);
			treetable.setIntercellSpacing(new Dimension(0, 0));
			// Expanding or collapsing a node leaves the selection where it is, which matters
			// because the scan, browse, print and move actions all work on the selected row.
			treetable.setSelectRowWhenToggling(false);
			// Every level is expanded before the table is first shown; refreshTableRequire repeats
			// this after the rows are replaced or edited.
			treetable.expandAll();
			treetable.setPreferredScrollableViewportSize(new Dimension(700, 400));
			treetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]{Styles.BACKGROUND1, Styles.BACKGROUND2}));
			treetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Ten columns are fetched by index, so TaskTreeTableModel must report at least ten
			// columns or getColumn throws. The preferred widths add up to 850 pixels, of which
			// column 0 takes 450.
			TableColumn column0 = treetable.getColumnModel().getColumn(0);
			TableColumn column1 = treetable.getColumnModel().getColumn(1);
			TableColumn column2 = treetable.getColumnModel().getColumn(2);
			TableColumn column3 = treetable.getColumnModel().getColumn(3);
			TableColumn column4 = treetable.getColumnModel().getColumn(4);
			TableColumn column5 = treetable.getColumnModel().getColumn(5);
			TableColumn column6 = treetable.getColumnModel().getColumn(6);
			TableColumn column7 = treetable.getColumnModel().getColumn(7);
			TableColumn column8 = treetable.getColumnModel().getColumn(8);
			TableColumn column9 = treetable.getColumnModel().getColumn(9);

			column0.setPreferredWidth(450);
			column1.setPreferredWidth(30);
			column2.setPreferredWidth(30);
			column3.setPreferredWidth(30);
			column4.setPreferredWidth(30);
			column5.setPreferredWidth(100);
			column6.setPreferredWidth(50);
			column7.setPreferredWidth(50);
			column8.setPreferredWidth(50);
			column9.setPreferredWidth(30);

			// Column 0 uses a TaskCellRenderer both to draw and, as the editor, to react to
			// clicks. The editor's listener maps each TaskEvent id to an action on the image list
			// the event carries, while TASK_RETURN sends the selected images from that list back
			// to the main preview list.
			column0.setCellRenderer(new TaskCellRenderer(SwingConstants.LEFT));
			column0.setCellEditor(new TaskCellRenderer(SwingConstants.LEFT, true,
				new TaskListener() {
				public void taskPerformed(TaskEvent event) {
					if (event.getID() == TaskEvent.TASK_SELECTED) { // preview
						showImageIcon(event.getIndex(), event.getPreviewImageIcon(), event.getImagePreviewList());
					} else if (event.getID() == TaskEvent.TASK_RETURN) { // remove
						removeSelectedImageFromTable(treetable, event.getImagePreviewList(), getImagePreviewList());
					} else if (event.getID() == TaskEvent.TASK_MOVE_UP) { // move up
						moveImageUp(event.getImagePreviewList());
					} else if (event.getID() == TaskEvent.TASK_MOVE_DOWN) { // move down
						moveImageDown(event.getImagePreviewList());
					} else if (event.getID() == TaskEvent.TASK_PRINT) { // print
						printSelectedImages(treetable, event.getImagePreviewList());
					} else if (event.getID() == TaskEvent.TASK_DELETE) { // delete
						deleteSelectedImages(treetable, event.getImagePreviewList());
					}
				}
			}));

			column1.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
			column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
			column3.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));

			// Columns 1 to 3 each get a ButtonCellRenderer as editor, so a click in the cell runs
			// its action, and a LabelCellRenderer with the same caption for drawing, which
			// replaces the CustomCellRenderer set on them just above. Each action works on the
			// tree table's currently selected row.
			ButtonCellRenderer buttonscaneditor = new ButtonCellRenderer (SwingConstants.CENTER, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					scanImageToTable(treetable);
				}
			}, "Scan" );

			column1.setCellEditor(buttonscaneditor);
			column1.setCellRenderer(new LabelCellRenderer(SwingConstants.CENTER, "Scan"));

			ButtonCellRenderer buttonbrowseeditor = new ButtonCellRenderer (SwingConstants.CENTER, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					browseImageToTable(treetable);
				}
			}, "Browse");

			column2.setCellEditor(buttonbrowseeditor);
			column2.setCellRenderer(new LabelCellRenderer(SwingConstants.CENTER, "Browse"));

			ButtonCellRenderer buttonprinteditor = new ButtonCellRenderer (SwingConstants.CENTER, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					printAllImages(treetable);
				}
			}, "Print");

			column3.setCellEditor(buttonprinteditor);
			column3.setCellRenderer(new LabelCellRenderer(SwingConstants.CENTER, "Print"));

			column4.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
			column5.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
			column6.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
			column7.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
			column8.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));

            column9.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));

            // Centers the header captions by changing the header's shared default renderer and
            // gives the header a height of 35 pixels; the 1200 width is only a preferred size for
            // layout.
            DefaultTableCellHeaderRenderer dt=(DefaultTableCellHeaderRenderer) treetable.getTableHeader().getDefaultRenderer();
            dt.setHorizontalAlignment(SwingConstants.CENTER);
            treetable.getTableHeader().setPreferredSize(new Dimension(1200, 35));

		}
		// Installs JIDE rollover support on the tree table so editor cells such as the Scan,
		// Browse and Print buttons start working under the mouse pointer.
		RolloverTableUtils.install(treetable);
		return treetable;
	}

	/**
	 * Like the other get methods in this class, this creates its component on the first call,
	 * stores it in a field and returns that same instance afterwards, so setup placed inside the
	 * null check runs only once.
	 */
	JTextField getApplicationidEdit() {
		if (_applicationidEdit == null	) {
			_applicationidEdit = new JTextField();
			_applicationidEdit.setEditable(false);
		}
		return _applicationidEdit;
	}

    JideButton getBackRightButtonRequired() {
		if (_backRightButtonRequired == null	) {
			_backRightButtonRequired = new JideButton("", JideIconsFactory.getImageIcon("/icons/black_right_16x16.png"));
	        _backRightButtonRequired.setName("backRightButtonRequired");
			_backRightButtonRequired.setHorizontalAlignment(SwingConstants.LEADING);
			_backRightButtonRequired.setPreferredSize(new Dimension(25, 35));
			_backRightButtonRequired.setToolTipText("Collapse");
         }
		return _backRightButtonRequired;
	}

    Icon getBrowseIcon() {
		if (_browseIcon == null) {
			_browseIcon = JideIconsFactory.getImageIcon("/icons/folder_add_24x24.png");
		}
		return _browseIcon;
	}

	/**
	 * Two separate choosers with identical filters: this one feeds a tree row's image list and the
	 * preview chooser feeds the main preview list. Only their titles differ, and both start in the
	 * shared curdir.
	 */
	JFileChooser getBrowseImageDialog() {
		if (_browseImageDialog == null) {
			_browseImageDialog = new JFileChooser();
			_browseImageDialog.setDialogTitle("Load Image");
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("BMP File", "bmp"));
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("GIF File", "gif"));
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("JPG File", "jpg", "jpeg"));
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("PNG File", "png"));
			// Only files can be picked, several at once. The extension filters are added as extra
			// choices while the accept-all filter stays available, so other files can still be
			// picked and are then handed to ImageIcon like any image.
			_browseImageDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			_browseImageDialog.setMultiSelectionEnabled(true);
		}
		return _browseImageDialog;
	}

	JFileChooser getBrowsePreviewDialog() {
		if (_browsePreviewDialog == null) {
			_browsePreviewDialog = new JFileChooser();
			_browsePreviewDialog.setDialogTitle("Browse Image");
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("BMP File", "bmp"));
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("GIF File", "gif"));
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("JPG File", "jpg", "jpeg"));
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("PNG File", "png"));
			_browsePreviewDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			_browsePreviewDialog.setMultiSelectionEnabled(true);
		}
		return _browsePreviewDialog;
	}

	JTextField getCardidEdit() {
		if (_cardidEdit == null) {
			_cardidEdit = new JTextField();
			// Leaving the card id field calls keyExit, which has an empty body in this class, so
			// losing focus does nothing further here.
			_cardidEdit.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					keyExit();
				}
			});
		}
		return _cardidEdit;
	}

	JTextField getCategoryEdit() {
		if (_categoryEdit == null) {
			// Hidden, read-only field that receives the id of the chosen category; it is the
			// second card of the category panel and is shown in place of the combo box by
			// disableCategoryEdit.
			_categoryEdit = new JTextField();
			_categoryEdit.setEditable(false);
			_categoryEdit.setVisible (false);
		}
		return _categoryEdit;
	}

	CardLayout getCategoryLayout() {
		if (_categoryLayout == null) {
			_categoryLayout = new CardLayout();
		}
		return _categoryLayout;
	}

	ListComboBox getCategoryLookupEdit() {
		if (_categoryLookupEdit == null) {
			_categoryLookupEdit = new ListComboBox(createCategoryItems(), CategoryItem.class);
			_categoryLookupEdit.setPreferredSize(new Dimension(120, 22));
			_categoryLookupEdit.setEditable(false);
			_categoryLookupEdit.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					// Only SELECTED events count, because a combo box also fires DESELECTED for
					// the item it leaves. The chosen item's id is copied into the hidden category
					// field before categoryEditExit runs, so that hook already sees the new id.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						CategoryItem item = (CategoryItem)getCategoryLookupEdit().getSelectedItem();
						if (item != null) {
							getCategoryEdit().setText(item.getId());
						}
						categoryEditExit();
					}
				}
			});
		}
		return _categoryLookupEdit;
	}

	JPanel getCategoryPanel() {
		if (_categoryPanel == null) {
			// Stacks the combo box and the hidden text field as cards of one CardLayout. The combo
			// box, added first, is the card shown at start, and enableCategoryEdit and
			// disableCategoryEdit switch between the two by position rather than by name.
			_categoryPanel = new JPanel (getCategoryLayout());
			ListComboBox input4 = getCategoryLookupEdit();
			input4.setBounds(350, 35, 180, 22);
			input4.setPreferredSize(new Dimension(300, 22));

			JTextField input41 = getCategoryEdit();
			input41.setBounds(350, 35, 180, 22);
			input41.setPreferredSize(new Dimension(300, 22));

			_categoryPanel.add("listcombobox", input4);
			_categoryPanel.add("textbox", input41);
		}
		return _categoryPanel;
	}

	JideButton getClearingPageButton() {
		if (_clearingPageButton == null) {
			_clearingPageButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/clearing_16x16.png"));
	        _clearingPageButton.setName("clearingpagebutton");
			_clearingPageButton.setHorizontalAlignment(SwingConstants.LEADING);
			_clearingPageButton.setPreferredSize(new Dimension(25, 25));
			_clearingPageButton.setToolTipText("Clear Page Order");
			// The clear-page-order button blanks the page numbers of every task row in the tree
			// and then redraws it.
			_clearingPageButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						clearPageOrderAction();
					}
				});
		}
		return _clearingPageButton;
	}

	JideButton getCollapsedButton() {
		if (_collapsedButton == null) {
			_collapsedButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/collapsed_16x16.png"));
	        _collapsedButton.setName("collapsedbutton");
			_collapsedButton.setHorizontalAlignment(SwingConstants.LEADING);
			_collapsedButton.setPreferredSize(new Dimension(25, 25));
			_collapsedButton.setToolTipText("Collapse Tree Table");
		}
		return _collapsedButton;
	}

	JTextField getCustomerCodeEdit() {
		if (_customercodeEdit == null) {
			_customercodeEdit = new JTextField();
			_customercodeEdit.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					customerCodeExit();
				}
			});
		}
		return _customercodeEdit;
	}


	JTextField getCustomerNameEdit() {
		if (_customernameEdit == null) {
			_customernameEdit = new JTextField();
			_customernameEdit.setEditable(false);
		}
		return _customernameEdit;
	}

	SimpleDateFormat getDateFormat() {
		if (_dateFormat == null) {
			// Formats as day, month and year, and takes both the time zone and the calendar from
			// the base's getCalendar, so formatted and parsed dates follow that calendar rather
			// than the platform default.
			_dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			_dateFormat.setTimeZone(getCalendar().getTimeZone());
			_dateFormat.setCalendar(getCalendar());
		}
		return _dateFormat;
	}

	DefaultDateModel getDateModel() {
		if (_dateModel == null) {
			_dateModel = new DefaultDateModel();
		}
		return _dateModel;
	}

	DefaultListModel getDefaultListModel() {
		// The field is assigned before createDefaultImageIconList runs. That method calls back
		// into this getter, which then finds the model already set and returns it, instead of
		// creating another model and recursing without end.
		if (_defaultList == null) {
			_defaultList = new DefaultListModel();
			createDefaultImageIconList();
		}
		return _defaultList;
	}

	Icon getDeleteIcon() {
		if (_deleteIcon == null) {
			_deleteIcon = JideIconsFactory.getImageIcon("/icons/delete_16x16.png");
		}
		return _deleteIcon;
	}

	Component getDetailPanel() {
		// Builds a new panel on each call: a horizontal split with the image preview list on the
		// left and the tree table panel on the right. The right pane is added with the vary
		// constraint, so it takes up extra width when the split is resized.
		JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		Component _tablePanel = getTreeTablePanel();

		JideSplitPane splitpane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitpane.setShowGripper(true);
		splitpane.add(createTitledPanel(" Image List ", getImagePanel()));
		splitpane.add(createTitledPanel (" Detail Information ", _tablePanel), "vary");

		panel.add(splitpane);
		panel.setPreferredSize(new Dimension(1200, 790));

		return panel;
	}

	JideButton getExpandedButton() {
		if (_expandedButton == null) {
			_expandedButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/expanded_16x16.png"));
	        _expandedButton.setName("expandedbutton");
			_expandedButton.setHorizontalAlignment(SwingConstants.LEADING);
			_expandedButton.setPreferredSize(new Dimension(25, 25));
			_expandedButton.setToolTipText("Expand Tree Table");
		}
		return _expandedButton;
	}

	ImageIcon getFailImageIcon() {
		if (_failIcon == null) {
			// Fallback picture used when an image cannot be loaded, both in preview windows and in
			// print jobs.
			_failIcon = this.createImageIcon("/images/failure_128x128.png");
		}
		return _failIcon;
	}

	JTextField getFApplicationidEdit() {
		if (_fapplicationEdit == null) {
			_fapplicationEdit = new JTextField();
		}
		return _fapplicationEdit;
	}

	JRadioButton getFByAppidEdit() {
		if (_fbyappidEdit == null) {
			_fbyappidEdit = new JRadioButton("By Application ID");
		}
		return _fbyappidEdit;
	}

	JRadioButton getFByCardidEdit() {
		if (_fbycardidEdit == null) {
			_fbycardidEdit = new JRadioButton("By Card ID");
		}
		return _fbycardidEdit;
	}

	JTextField getFCardidEdit() {
		if (_fcardidEdit == null) {
			_fcardidEdit = new JTextField();
			_fcardidEdit.setPreferredSize (new Dimension(120, 22));
		}
		return _fcardidEdit;
	}

	ListComboBox getFCategoryEdit() {
		if (_fcategoryEdit == null) {
			_fcategoryEdit = new ListComboBox(createCategoryItems(), CategoryItem.class);
			_fcategoryEdit.setPreferredSize(new Dimension(120, 22));
			_fcategoryEdit.setEditable(false);
		}
		return _fcategoryEdit;
	}

	JTextField getFCustomerCodeEdit() {
		if (_fcustomercodeEdit == null) {
			_fcustomercodeEdit = new JTextField();
		}
		return _fcustomercodeEdit;
	}

	ImageIcon getFileImageIcon() {
		if (_fileIcon == null) {
			_fileIcon = this.createImageIcon("/images/filedoc.png");
		}
		return _fileIcon;
	}

	/**
	 * These settings apply only when no tree table has made the filter field yet.
	 * createTreeTableRequire assigns _filterField itself, and getTreeTablePanel builds the tree
	 * table before calling this getter, so on that path this block is skipped.
	 */
	QuickTableFilterField getFilterField() {
		if (_filterField == null) {
			_filterField = new QuickTableFilterField();
			_filterField.setObjectConverterManagerEnabled(true);
			_filterField.setHintText("Type here to filter category");
			_filterField.setPreferredSize(new Dimension (400, 25));
		}
		return _filterField;
	}

	Component getFilterPanel() {

		// Lays out three GridBag rows, each spanning two columns: the view type radio pair, card
		// id beside application id, and customer code beside category. Placement comes from the
		// layout managers and the preferred sizes.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel label1 = new JLabel ("View Type", SwingConstants.RIGHT);
		label1.setBounds(200, 95, 120, 22);
		label1.setPreferredSize(new Dimension(120, 22));

		JRadioButton input1 = getFByAppidEdit();
		input1.setBounds(350, 95, 180, 22);
		input1.setPreferredSize(new Dimension(150, 22));

		JRadioButton input2 = getFByCardidEdit();
		input2.setBounds(540, 95, 180, 22);
		input2.setPreferredSize(new Dimension(150, 22));

		JLabel label3 = new JLabel("Card ID", SwingConstants.RIGHT);
		label3.setBounds(200, 5, 120, 22);
		label3.setPreferredSize(new Dimension(120, 22));

		JTextField input3 = getFCardidEdit();
		input3.setBounds(350, 35, 180, 22);
		input3.setPreferredSize(new Dimension(180, 22));

		JLabel label4 = new JLabel("Application ID", SwingConstants.RIGHT);
		label4.setBounds(200, 5, 120, 22);
		label4.setPreferredSize(new Dimension(120, 22));

		JTextField input4 = getFApplicationidEdit();
		input4.setBounds(350, 5, 180, 22);
		input4.setPreferredSize(new Dimension(180, 22));

		JLabel label5 = new JLabel("Customer Code", SwingConstants.RIGHT);
		label5.setBounds(200, 35, 120, 22);
		label5.setPreferredSize(new Dimension(120, 22));

		JTextField input5 = getFCustomerCodeEdit();
		input5.setBounds(350, 35, 180, 22);
		input5.setPreferredSize(new Dimension(180, 22));

		JLabel label6 = new JLabel("Category", SwingConstants.RIGHT);
		label6.setBounds(200, 35, 120, 22);
		label6.setPreferredSize(new Dimension(120, 22));

		ListComboBox input6 = getFCategoryEdit();
		input6.setBounds(350, 35, 180, 22);
		input6.setPreferredSize(new Dimension(300, 22));

		// The button group makes the two view type options mutually exclusive, with By Application
		// ID chosen at start.
		ButtonGroup group = new ButtonGroup();
		group.add(input1);
		group.add(input2);
		input1.setSelected(true);

		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(15, 5));
		panel1.add(label1, BorderLayout.WEST);

		JPanel panel2 = new JPanel ();
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		// panel2 uses a FlowLayout, so the BorderLayout constraints passed here are ignored and
		// the two buttons sit left to right in the order they are added.
		panel2.add(input1, BorderLayout.WEST);
		panel2.add(input2, BorderLayout.EAST);

		panel1.add(panel2, BorderLayout.CENTER);
		// The first row fills its cells and gets 100 extra pixels of internal width; the other
		// rows keep their preferred size and align left. The second row has a weighty of 1, so it
		// takes any extra height.
		panel.add(panel1, new GridBagConstraints(0, 0, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5,	5), 100, 0));

		JPanel panel3 = new JPanel ();
		panel3.setLayout(new BorderLayout(10, 5));
		panel3.add(label3, BorderLayout.WEST);
		panel3.add(input3, BorderLayout.EAST);

		JPanel panel4 = new JPanel ();
		panel4.setLayout(new BorderLayout(10, 5));
		panel4.add(label4, BorderLayout.WEST);
		panel4.add(input4, BorderLayout.EAST);

		JPanel panel34 = new JPanel ();
		panel34.setLayout(new BorderLayout());
		panel34.add(panel3, BorderLayout.WEST);
		panel34.add(panel4, BorderLayout.EAST);
		panel.add(panel34, new GridBagConstraints(0, 1, 2, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,	5), 0, 0));


		JPanel panel5 = new JPanel ();
		panel5.setLayout(new BorderLayout(10, 5));
		panel5.add(label5, BorderLayout.WEST);
		panel5.add(input5, BorderLayout.EAST);

		JPanel panel6 = new JPanel ();
		panel6.setLayout(new BorderLayout(10, 5));
		panel6.add(label6, BorderLayout.WEST);
		panel6.add(input6, BorderLayout.EAST);

		JPanel panel56 = new JPanel ();
		panel56.setLayout(new BorderLayout());
		panel56.add(panel5, BorderLayout.WEST);
		panel56.add(panel6, BorderLayout.EAST);

		panel.add(panel56, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,	5), 0, 0));

		return panel;
	}

	JPanel getGridPanelRequired() {
		if (_gridpanelreq == null ) {
			_gridpanelreq = new JPanel(new BorderLayout());
		}
		return _gridpanelreq;
	}

	JPanel getGridPanelRequiredNone() {
		if (_gridpanelreqnon == null ) {
			_gridpanelreqnon = new JPanel(new BorderLayout());
		}
		return _gridpanelreqnon;
	}


	Component getImagePanel() {
		// The preview list is bound to the shared default model, and the four preview buttons get
		// their listeners only here, inside the null check, so each click runs its action once
		// however often the panel is requested.
		if (_imagepanel == null) {
			_imagepanel = new JPanel(new BorderLayout());

			DefaultListModel list = getDefaultListModel();
			ImagePreviewList imagelist = getImagePreviewList();
			imagelist.setModel(list);

			JideButton printimgbutton = getPreviewPrintButton();
			printimgbutton.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					printImagePreview();
				}
			});

			JideButton addimgbutton = getPreviewBrowseButton();
			addimgbutton.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					browseImageToPreview();
				}
			});

			JideButton scanimgbutton = getPreviewScanButton();
			scanimgbutton.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					scanImageToPreview();
				}
			});

			JideButton removeimgbutton = getPreviewRemoveButton();
			removeimgbutton.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					removeImageFromPreview();
				}
			});

			JPanel btnpanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT)) ;
			btnpanel1.add(addimgbutton);
			btnpanel1.add(scanimgbutton);
			btnpanel1.add(printimgbutton);

			JPanel btnpanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			btnpanel2.add(removeimgbutton);

			JPanel btnpanel = new JPanel(new BorderLayout()) ;
			btnpanel.add(btnpanel1, BorderLayout.WEST);
			btnpanel.add(btnpanel2, BorderLayout.EAST);

			_imagepanel.add(btnpanel, BorderLayout.NORTH);
			_imagepanel.add(new JScrollPane(imagelist), BorderLayout.CENTER);

		}
		return _imagepanel;
	}

	TaskImagePreviewList getImagePreviewList() {
		if (_imagePreviewList == null) {
			_imagePreviewList = new TaskImagePreviewList() {
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(130, 500);
				}
			};
			_imagePreviewList.setName("imagepreviewlist");
			_imagePreviewList.setShowDetails(0);
			_imagePreviewList.setCellDimension(new Dimension(100, 100));

			_imagePreviewList.addMouseListener(new MouseAdapter() {
				// A double click previews the selected entry. With nothing selected the index is
				// -1 and the value null, and the preview path returns early when the icon is null.
				public void mouseClicked(MouseEvent e) {
					 if (e.getClickCount() == 2) {
						 showImageIcon(_imagePreviewList.getSelectedIndex(),
						  (TaskPreviewImageIcon)_imagePreviewList.getSelectedValue(), _imagePreviewList);
					 }
				}
			});
			// Dragging is enabled with TaskImageTransferHandler as the list's transfer handler,
			// which decides what a dragged entry carries and where it can be dropped.
			_imagePreviewList.setDragEnabled(true);
			_imagePreviewList.setTransferHandler(new TaskImageTransferHandler());

		}
		return _imagePreviewList;
	}

	/**
	 * Builds a new form on each call with three rows: card id beside the category card panel,
	 * application id beside customer code, and customer name alone, whose preferred width is set
	 * to 500 just before it is placed.
	 */
	Component getInputPanel() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		JLabel label3 = new JLabel("Card ID", SwingConstants.RIGHT);
		label3.setBounds(200, 5, 120, 22);
		label3.setPreferredSize(new Dimension(120, 22));

		JTextField input3 = getCardidEdit();
		input3.setBounds(350, 35, 180, 22);
		input3.setPreferredSize(new Dimension(180, 22));

		JLabel label4 = new JLabel("Category", SwingConstants.RIGHT);
		label4.setBounds(200, 35, 120, 22);
		label4.setPreferredSize(new Dimension(120, 22));

		JPanel panelinput4 = getCategoryPanel();

		JLabel label5 = new JLabel("Application ID", SwingConstants.RIGHT);
		label5.setBounds(200, 5, 120, 22);
		label5.setPreferredSize(new Dimension(120, 22));

		JTextField input5 = getApplicationidEdit();
		input5.setBounds(350, 5, 180, 22);
		input5.setPreferredSize(new Dimension(180, 22));

		JLabel label6 = new JLabel("Customer Code", SwingConstants.RIGHT);
		label6.setBounds(200, 35, 120, 22);
		label6.setPreferredSize(new Dimension(120, 22));

		JTextField input6 = getCustomerCodeEdit();
		input6.setBounds(350, 35, 180, 22);
		input6.setPreferredSize(new Dimension(180, 22));

		JLabel label7 = new JLabel("Customer Name", SwingConstants.RIGHT);
		label7.setBounds(200, 35, 120, 22);
		label7.setPreferredSize(new Dimension(120, 22));

		JTextField input7 = getCustomerNameEdit();
		input7.setBounds(350, 35, 500, 22);
		input7.setPreferredSize(new Dimension(180, 22));

		JPanel panel3 = new JPanel ();
		panel3.setLayout(new BorderLayout(10, 5));
		panel3.add(label3, BorderLayout.WEST);
		panel3.add(input3, BorderLayout.EAST);

		JPanel panel4 = new JPanel ();
		panel4.setLayout(new BorderLayout(10, 5));
		panel4.add(label4, BorderLayout.WEST);
		panel4.add(panelinput4, BorderLayout.EAST);

		JPanel panel34 = new JPanel ();
		panel34.setLayout(new BorderLayout());
		panel34.add(panel3, BorderLayout.WEST);
		panel34.add(panel4, BorderLayout.EAST);
		panel.add(panel34, new GridBagConstraints(0, 0, 2, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,	5), 0, 0));


		JPanel panel5 = new JPanel ();
		panel5.setLayout(new BorderLayout(10, 5));
		panel5.add(label5, BorderLayout.WEST);
		panel5.add(input5, BorderLayout.EAST);

		JPanel panel6 = new JPanel ();
		panel6.setLayout(new BorderLayout(10, 5));
		panel6.add(label6, BorderLayout.WEST);
		panel6.add(input6, BorderLayout.EAST);

		JPanel panel56 = new JPanel ();
		panel56.setLayout(new BorderLayout());
		panel56.add(panel5, BorderLayout.WEST);
		panel56.add(panel6, BorderLayout.EAST);

		panel.add(panel56, new GridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,	5), 0, 0));

		input7.setPreferredSize(new Dimension(500, 22));

		JPanel panel7 = new JPanel ();
		panel7.setLayout(new BorderLayout(10, 5));
		panel7.add(label7, BorderLayout.WEST);
		panel7.add(input7, BorderLayout.EAST);

		panel.add(panel7, new GridBagConstraints(0, 2, 2, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5,	5), 0, 0));


		return panel;
	}

	JideButton getInsertButton() {
		if (_insertButton == null	) {
			_insertButton = new JideButton("  Insert ", JideIconsFactory.getImageIcon("/icons/insert_32x32.png"));
	        _insertButton.setName("insertbutton");
			_insertButton.setHorizontalAlignment(SwingConstants.LEADING);
			_insertButton.setPreferredSize(new Dimension(110, 38));
		}
		return _insertButton;
	}

   JideButton getMoveAllLeftButtonRequired() {
		if (_moveAllLeftButtonRequired == null	) {
			_moveAllLeftButtonRequired = new JideButton("", JideIconsFactory.getImageIcon("/icons/moveall_left_16x16.png"));
	        _moveAllLeftButtonRequired.setName("moveallleftbuttonrequired");
			_moveAllLeftButtonRequired.setHorizontalAlignment(SwingConstants.LEADING);
			_moveAllLeftButtonRequired.setPreferredSize(new Dimension(25, 35));
			_moveAllLeftButtonRequired.setToolTipText("Remove All From Required Document");
        }
		return _moveAllLeftButtonRequired;
	}

   JideButton getMoveAllRightButtonRequired() {
		if (_moveAllRightButtonRequired == null	) {
			_moveAllRightButtonRequired = new JideButton("", JideIconsFactory.getImageIcon("/icons/moveall_right_16x16.png"));
	        _moveAllRightButtonRequired.setName("moveallrightbuttonrequired");
			_moveAllRightButtonRequired.setHorizontalAlignment(SwingConstants.LEADING);
			_moveAllRightButtonRequired.setPreferredSize(new Dimension(25, 35));
			_moveAllRightButtonRequired.setToolTipText("Move All To Required Document");
        }
		return _moveAllRightButtonRequired;
	}

   JideButton getMoveRightButtonRequired() {
		if (_moveRightButtonRequired == null	) {
			_moveRightButtonRequired = new JideButton("", JideIconsFactory.getImageIcon("/icons/move_right_16x16.png"));
	        _moveRightButtonRequired.setName("moverightbuttonrequired");
			_moveRightButtonRequired.setHorizontalAlignment(SwingConstants.LEADING);
			_moveRightButtonRequired.setPreferredSize(new Dimension(25, 35));
			_moveRightButtonRequired.setToolTipText("Move Selected To Required Document");
         }
		return _moveRightButtonRequired;
	}


	PageNavigationBar getPageNavigationBar() {
		if (_retrievetablePageNavigationBar == null) {
			// The pager is built from getRetrieveTable, so the listing table exists by the time
			// the bar is created.
			_retrievetablePageNavigationBar = new PageNavigationBar(getRetrieveTable());
		}
		return _retrievetablePageNavigationBar;
	}

	JideButton getPreviewBrowseButton() {
		if (_previewBrowseButton == null) {
			_previewBrowseButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/browse_16x16.png"));
	        _previewBrowseButton.setName("explorebutton");
			_previewBrowseButton.setHorizontalAlignment(SwingConstants.LEADING);
			_previewBrowseButton.setPreferredSize(new Dimension(25, 25));
			_previewBrowseButton.setToolTipText("Add Image Preview");
		}
		return _previewBrowseButton;
	}

    JideButton getPreviewPrintButton() {
		if (_previewPrintButton == null) {
			_previewPrintButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/print_16x16.png"));
	        _previewPrintButton.setName("printbutton");
			_previewPrintButton.setHorizontalAlignment(SwingConstants.LEADING);
			_previewPrintButton.setPreferredSize(new Dimension(25, 25));
			_previewPrintButton.setToolTipText("Print Image Preview");
		}
		return _previewPrintButton;
	}

	JideButton getPreviewRemoveButton() {
		if (_previewRemoveButton == null) {
			_previewRemoveButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/trash_16x16.png"));
	        _previewRemoveButton.setName("explorebutton");
			_previewRemoveButton.setHorizontalAlignment(SwingConstants.LEADING);
			_previewRemoveButton.setPreferredSize(new Dimension(25, 25));
			_previewRemoveButton.setToolTipText("Remove Image Preview");
		}
		return _previewRemoveButton;
	}

	JideButton getPreviewScanButton() {
		if (_previewScanButton == null) {
			_previewScanButton = new JideButton("", JideIconsFactory.getImageIcon("/icons/scan_16x16.png"));
	        _previewScanButton.setName("previewscanbutton");
			_previewScanButton.setHorizontalAlignment(SwingConstants.LEADING);
			_previewScanButton.setPreferredSize(new Dimension(25, 25));
			_previewScanButton.setToolTipText("Scan Image Preview");
		}
		return _previewScanButton;
	}

	Icon getPrintIcon() {
		if (_printIcon == null) {
			_printIcon = JideIconsFactory.getImageIcon("/icons/print_24x24.png");
		}
		return _printIcon;
	}

	JScrollPane getRetrieveScrollPane() {
		if (_retrievescrollpane == null) {

			final JideTable table = getRetrieveTable();
			_retrievescrollpane = new JScrollPane(table);
			_retrievescrollpane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
									public void adjustmentValueChanged(AdjustmentEvent e) {
										// While the vertical scroll bar is being dragged, cell
										// contents are hidden, and they are drawn again once the
										// drag ends and getValueIsAdjusting turns false.
										table.setCellContentVisible(!e.getValueIsAdjusting());
									}
							});

			_retrievescrollpane.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					// On each resize the page size becomes the number of whole rows the viewport
					// can show; for example a 510-pixel viewport with 25-pixel rows gives 510 / 25
					// = 20 rows. The page support is searched for through the wrapped models, and
					// when none is found the page size is left alone.
					int rowCount = _retrievescrollpane.getViewport().getHeight() / table.getRowHeight();
					PageNavigationSupport pageNavigationSupport = (PageNavigationSupport) TableModelWrapperUtils.getActualTableModel(table.getModel(), PageNavigationSupport.class);
					if (pageNavigationSupport != null) {
						pageNavigationSupport.setPageSize(rowCount);
					}
				}
			});
		}
		return _retrievescrollpane;
	}


	JideTable getRetrieveTable() {
		if (_retrievetable == null) {
			// Single selection and fixed 25-pixel rows; that row height is also what the scroll
			// pane's resize listener divides by to get the page size.
			_retrievetable =  new SortableTable(getRetrieveTableModel());
			_retrievetable.setColumnResizable(true);
			_retrievetable.setRowResizable(false);
			_retrievetable.setVariousRowHeights(true);
			_retrievetable.setColumnAutoResizable(true);
			_retrievetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_retrievetable.setRowHeight(25);
			_retrievetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]{Styles.BACKGROUND1, Styles.BACKGROUND2}));
		}
		return _retrievetable;
	}

	TableModel getRetrieveTableModel() {
			// Builds a new model stack on every call, always over the same _retrieveDataList;
			// columns 0 and 7 cannot be sorted.
			RetrieveTableModel tableModel = new RetrieveTableModel(_retrieveDataList);
			SortableTableModel sortableModel = new SortableTableModel(tableModel);
			sortableModel.setColumnSortable(0, false);
			sortableModel.setColumnSortable(7, false);
			return sortableModel;
	}

	JPanel getRetrieveTablePanel() {
		if (_retrievescrollpanel == null) {
			_retrievescrollpanel = new JPanel(new BorderLayout(2, 2));
			JScrollPane scrollPane = getRetrieveScrollPane();
			_retrievescrollpanel.add(scrollPane);
			PageNavigationBar pager = getPageNavigationBar();
			_retrievescrollpanel.add(pager, BorderLayout.PAGE_END);
			// setupRetrieveTable runs only after getRetrieveScrollPane has created the listing
			// table, since it reads _retrievetable directly rather than through its getter.
			setupRetrieveTable();
		}
		return _retrievescrollpanel;
	}

	Icon getScanIcon() {
		if (_scanIcon == null) {
			_scanIcon = JideIconsFactory.getImageIcon("/icons/scan_24x24.png");
		}
		return _scanIcon;
	}

	Scanner getScanner() {
		if (_scanner == null) {
			// One Scanner is shared by the preview scan, the row scan, the settings dialog and
			// completeAction, so all of them work on the same object.
			_scanner = new Scanner(this);
		}
		return _scanner;
	}

	JideButton getSearchButton() {
		if (_searchButton == null	) {
			_searchButton = new JideButton("  Search ", JideIconsFactory.getImageIcon("/icons/search_32x32.png"));
	        _searchButton.setName("searchbutton");
	        _searchButton.setToolTipText("Search Transaction");
			_searchButton.setHorizontalAlignment(SwingConstants.LEADING);
			_searchButton.setPreferredSize(new Dimension(110, 38));
		}
		return _searchButton;
	}

	JTextField getSearchText() {
		if (_searchText == null) {
			_searchText = new JTextField();
			_searchText.setPreferredSize(new Dimension(150, 22));
			_searchText.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
				}

				public void keyPressed(KeyEvent e) {
					// Pressing Enter in the search field runs doSearchCategory with the current
					// text; other keys are ignored.
					if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						doSearchCategory();
					}
				}

				public void keyReleased(KeyEvent e) {
				}
			});
		}
		return _searchText;
	}

    List<TaskData> getTaskListRequire() {
		return _taskListRequire;
	}

	Component getTreeButtonPanel() {

		// Builds a new bar on each call: settings, scan and clear on the left, save and cancel on
		// the right. Each button takes its caption, icon and handler from one AbstractAction.
		JPanel buttonpanel = new JPanel(new BorderLayout());

		JPanel buttonpanelleft = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

		JLabel spacelabel = new JLabel("");
		spacelabel.setPreferredSize(new Dimension(20, 38));
		buttonpanelleft.add(spacelabel);

		JideButton buttonclearimg = new JideButton(new AbstractAction("  Clear ", JideIconsFactory.getImageIcon("/icons/clearup_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				clearImageAction();
			}
	    });
		buttonclearimg.setToolTipText("Clear Image Preview");
		buttonclearimg.setHorizontalAlignment(SwingConstants.LEADING);
		buttonclearimg.setPreferredSize(new Dimension(110, 38));

		JideButton buttonscan = new JideButton(new AbstractAction("  Scan ", JideIconsFactory.getImageIcon("/icons/scan_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				scanAction();
			}
	    });
		buttonscan.setToolTipText("Scan Image");
		buttonscan.setHorizontalAlignment(SwingConstants.LEADING);
		buttonscan.setPreferredSize(new Dimension(110, 38));

		JideButton buttonsetting = new JideButton(new AbstractAction(" ", JideIconsFactory.getImageIcon("/icons/settings_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				scanSetting();
			}
	    });
		buttonsetting.setToolTipText("Scan Setting");
		buttonsetting.setHorizontalAlignment(SwingConstants.LEADING);
		buttonsetting.setPreferredSize(new Dimension(40, 38));

		buttonpanelleft.add(buttonsetting);
		buttonpanelleft.add(buttonscan);
		buttonpanelleft.add(buttonclearimg);


		JPanel buttonpanelright = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

		JideButton buttoncomplete = new JideButton(new AbstractAction("  Complete ", JideIconsFactory.getImageIcon("/icons/ok_32x32.png")){
			public void actionPerformed(ActionEvent e) {
				completeAction();
			}});
		buttoncomplete.setToolTipText("Complete Transaction");
		buttoncomplete.setHorizontalAlignment(SwingConstants.LEADING);
		buttoncomplete.setPreferredSize(new Dimension(110, 38));

		JideButton buttonsave = new JideButton(new AbstractAction("  Save ", JideIconsFactory.getImageIcon("/icons/save_32x32.png")){
			public void actionPerformed(ActionEvent e) {
				doSaveAction();
			}});
		buttonsave.setToolTipText("Save Transaction");
		buttonsave.setHorizontalAlignment(SwingConstants.LEADING);
		buttonsave.setPreferredSize(new Dimension(110, 38));

		JideButton buttoncancel = new JideButton(new AbstractAction("  Cancel ", JideIconsFactory.getImageIcon("/icons/cancel_32x32.png")){
			public void actionPerformed(ActionEvent e) {
				doCancelAction();
			}});
		buttoncancel.setToolTipText("Cancel Transaction");
		buttoncancel.setHorizontalAlignment(SwingConstants.LEADING);
		buttoncancel.setPreferredSize(new Dimension(110, 38));

		buttonpanelright.add(buttonsave);
		buttonpanelright.add(buttoncancel);

		buttonpanel.add(buttonpanelleft, BorderLayout.WEST);
		buttonpanel.add(buttonpanelright, BorderLayout.EAST);
		return buttonpanel;
	}

	Component getTreeTablePanel() {

		// Builds the right-hand panel: move buttons beside the tree table, a top bar with
		// clear-page-order, collapse and expand, and the action bar underneath. Listeners are
		// added to the shared, lazily made buttons every time this runs, so each call adds one
		// more handler per click.
		JButton btnrightreq = getMoveRightButtonRequired();
		btnrightreq.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveRightRequiredAction();
			}
		});

		JButton btnallrightreq = getMoveAllRightButtonRequired();
		btnallrightreq.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveAllRightRequiredAction();
			}
		});

		JButton btnallleftreq = getMoveAllLeftButtonRequired();
		btnallleftreq.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveAllLeftRequiredAction();
			}
		});

		// The three move buttons stack in a one-column grid: selected images to the row, all
		// images to the row, and all of the row's images back to the preview list.
		JPanel panelbtnreq = new JPanel (new GridLayout(3, 1)) ;
		panelbtnreq.add(btnrightreq);
		panelbtnreq.add(btnallrightreq);
		panelbtnreq.add(btnallleftreq);

		// Fetching the tree table here, before getFilterField, means the filter field created
		// inside createTreeTableRequire is the one reused below.
		_treetablerequired = getTreeTableRequire();
		JScrollPane scrollPane1 = new JScrollPane(_treetablerequired);

		JPanel borderpanel1 = new JPanel(new BorderLayout());
		borderpanel1.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, PartialSide.NORTH), "Document Image"));
		borderpanel1.add(scrollPane1, BorderLayout.CENTER);

		JPanel spacepanel1 = new JPanel(new BorderLayout());
		// The two 25 by 60 spacer panels push the button column 60 pixels down from the top of its
		// cell.
		spacepanel1.setPreferredSize(new Dimension(25, 60));

		JPanel spacepanel2 = new JPanel();
		spacepanel2.setPreferredSize(new Dimension(25, 60));

		JPanel temppanel1 = new JPanel(new BorderLayout());
		JPanel temppanel2 = new JPanel(new BorderLayout());

		temppanel1.add(spacepanel1, BorderLayout.NORTH);
		temppanel1.add(panelbtnreq, BorderLayout.CENTER );

		temppanel2.add(spacepanel2, BorderLayout.NORTH);

		JPanel btnpanel1 = new JPanel(new BorderLayout());
		JPanel btnpanel2 = new JPanel(new BorderLayout());

		btnpanel1.add(temppanel1, BorderLayout.NORTH);
		btnpanel2.add(temppanel2, BorderLayout.NORTH);


		JPanel gridpanel1 = getGridPanelRequired();
		JPanel gridpanel2 = getGridPanelRequiredNone();

		gridpanel1.add(btnpanel1, BorderLayout.WEST);
		gridpanel1.add(borderpanel1, BorderLayout.CENTER);
		gridpanel2.add(btnpanel2, BorderLayout.WEST);


		QuickTableFilterField filterText =  getFilterField();
		// Re-binds the filter field to the model the tree table now reports and to the table
		// itself, after the table is fully set up.
		filterText.setTableModel(_treetablerequired.getModel());
		filterText.setTable(_treetablerequired);

		JButton btnexpand = getExpandedButton();
		btnexpand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expandedTreeTable();
			}
		});

		JButton btncollapse = getCollapsedButton();
		btncollapse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				collapsedTreeTable();
			}
		});

		JLabel tmplabel = new JLabel("");
		tmplabel.setName("templabel");
		tmplabel.setPreferredSize(new Dimension(25, 25));

		JPanel toppanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
		toppanel1.add(tmplabel, tmplabel.getName());
		toppanel1.add(getClearingPageButton(), getClearingPageButton().getName());

		JPanel toppanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 1));
		toppanel2.setPreferredSize(new Dimension(800, 30));

		toppanel2.add (btncollapse, btncollapse.getName());
		toppanel2.add (btnexpand, btnexpand.getName());

		JPanel toppanel = new JPanel(new BorderLayout());
		toppanel.add(toppanel1, BorderLayout.WEST);
		toppanel.add(toppanel2, BorderLayout.EAST);

		JPanel tablePanel = new JPanel(new BorderLayout(1, 1));
		tablePanel.add(toppanel, BorderLayout.NORTH);
		tablePanel.add(gridpanel1, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout(1, 1));
		panel.add(tablePanel);
		panel.add(getTreeButtonPanel(), BorderLayout.PAGE_END);
		panel.setPreferredSize(new Dimension(1000, 600));
		return panel;
	}

    TreeTable getTreeTableRequire() {
		if (_treetablerequired == null) {
			_treetablerequired = createTreeTableRequire();
		}
		return _treetablerequired;
	}

	void moveImageDown(TaskImagePreviewList imagelist) {

		// Moves the selected image one place down. When the last entry or nothing is selected,
		// only the refresh runs; for example with three entries and index 2 selected, idx is 3,
		// which is not below the size of 3, so the list stays as it is.
		DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
		int index = imagelist.getSelectedIndex();
		Object value = imagelist.getSelectedValue();

		int size = listmodel.size();
		int idx = index + 1;
		if (index >= 0 && idx < size) {
			Object oldvalue = listmodel.getElementAt(idx);

			// Swaps the selected entry with the one below in the list model, then mirrors the same
			// swap in the task's image list so the on-screen order and the stored order stay
			// aligned; the task's list is swapped where the two icons sit in it, as it also holds
			// the deleted icons the list model leaves out.
			listmodel.setElementAt(value, idx);
			listmodel.setElementAt(oldvalue, index);
			imagelist.setSelectedIndex(idx);

			TaskImage ti = imagelist.getTaskImage();
			if (ti != null) {
				List list = ti.getImages();
				if (list != null) {
					int from = list.indexOf(value), to = list.indexOf(oldvalue);
					list.set(to, value);
					list.set(from, oldvalue);
				}
			}
		}

		// updateUI reinstalls the look-and-feel defaults, which can reset the background, so the
		// color is read beforehand and put back afterwards.
		Color color = imagelist.getBackground();
		imagelist.updateUI(); // refresh
		imagelist.setBackground(color);

	}

	void moveImageUp(TaskImagePreviewList imagelist) {

		// Moves the selected image one place up and mirrors the swap in the task's image list, as
		// moveImageDown does. idx is -1 when the top entry is selected and -2 when nothing is, and
		// in both cases only the refresh runs.
		DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
		int index = imagelist.getSelectedIndex();
		Object value = imagelist.getSelectedValue();

		int idx = index - 1;
		if (idx >= 0) {
			Object oldvalue = listmodel.getElementAt(idx);

			listmodel.setElementAt(value, idx);
			listmodel.setElementAt(oldvalue, index);
			imagelist.setSelectedIndex(idx);

			TaskImage ti = imagelist.getTaskImage();
			if (ti != null) {
				List list = ti.getImages();
				if (list != null) {
					int from = list.indexOf(value), to = list.indexOf(oldvalue);
					list.set(to, value);
					list.set(from, oldvalue);
				}
			}
		}

		Color color = imagelist.getBackground();
		imagelist.updateUI(); // refresh
		imagelist.setBackground(color);

	}

	void refreshRetrieveTable() {
		// Growing the scroll pane by 50 pixels each way changes its size, which fires the resize
		// listener that recomputes the page size from the viewport; the refresh action is then
		// sent through notifyAction.
		Dimension dim = getRetrieveScrollPane().getSize();
		getRetrieveScrollPane().setSize(new Dimension(dim.width + 50, dim.height + 50));
		notifyAction("refresh");
	}

    void refreshTableRequire() {
    	// Expands every node again and calls updateUI so the tree table redraws after its task
    	// rows have been changed in place.
    	getTreeTableRequire().expandAll();
    	getTreeTableRequire().updateUI();
    }

	void setupRetrieveTable() {
		// use AutoFilterTableHeader
		AutoFilterTableHeader header = new AutoFilterTableHeader(_retrievetable) {
			// Columns listed in RetrieveTableModel.columnEditables get no auto filter drop-down;
			// every other column does. Both factory methods apply the same rule.
			protected IFilterableTableModel createDefaultFilterableTableModel(TableModel tableModel) {
				return new FilterableTableModel(tableModel) {
					@Override
					public boolean isColumnAutoFilterable(int column) {
						for (int columnIndex : RetrieveTableModel.columnEditables) {
							if (column == columnIndex) {
								return false;
							}
						}
						return true;
					}
				};
			}

			protected IFilterableTableModel createFilterableTableModel(TableModel tableModel) {
				return new FilterableTableModel(tableModel) {
					@Override
					public boolean isColumnAutoFilterable(int column) {
						for (int columnIndex : RetrieveTableModel.columnEditables) {
							if (column == columnIndex) {
								return false;
							}
						}
						return true;
					}
				};
			}
		};
		header.setAutoFilterEnabled(true);
		header.setUseNativeHeaderRenderer(true);
		_retrievetable.setTableHeader(header);

		// set header alignment
	    int isz = _retrievetable.getTableHeader().getColumnModel().getColumnCount();
	    for (int i=0; i<isz; i++) {
	    	// Each column gets its own centered renderer with the system control color as
	    	// background, set as that column's header renderer.
	    	DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
	        renderer.setHorizontalAlignment(SwingConstants.CENTER);
	        renderer.setBackground(SystemColor.control);
	        _retrievetable.getTableHeader().getColumnModel().getColumn(i).setHeaderRenderer(renderer);
	    }
        _retrievetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));

		// Nine columns are read by index, so the listing model must have at least nine; the last
		// of them, index 8, carries the delete button editor.
		TableColumn column1 = _retrievetable.getColumnModel().getColumn(0);
		TableColumn column2 = _retrievetable.getColumnModel().getColumn(1);
		TableColumn column3 = _retrievetable.getColumnModel().getColumn(2);
		TableColumn column4 = _retrievetable.getColumnModel().getColumn(3);
        TableColumn column5 = _retrievetable.getColumnModel().getColumn(4);
        TableColumn column6 = _retrievetable.getColumnModel().getColumn(5);
        TableColumn column7 = _retrievetable.getColumnModel().getColumn(6);
        TableColumn column8 = _retrievetable.getColumnModel().getColumn(7);
        TableColumn column9 = _retrievetable.getColumnModel().getColumn(8);

		column1.setPreferredWidth(150);
		column2.setPreferredWidth(180);
		column3.setPreferredWidth(180);
		column4.setPreferredWidth(150);
		column5.setPreferredWidth(350);
		column6.setPreferredWidth(350);
		column7.setPreferredWidth(150);
		column8.setPreferredWidth(150);
		column9.setPreferredWidth(100);


		// Columns at indexes 0 to 3, 6 and 7 are drawn centered, while indexes 4 and 5 keep the
		// table's default renderer.
		column1.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column3.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column4.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
	    column7.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
	    column8.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));


        // Clicking the delete cell runs doDeleteAction; no row index is passed along with the
        // call.
        ButtonCellRenderer buttoneditor = new ButtonCellRenderer (SwingConstants.CENTER, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doDeleteAction();
			}
		});

		column9.setCellEditor(buttoneditor);

		// Any double click on the listing table runs retrieveAction, again without passing a row.
		_retrievetable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					retrieveAction();
				}
			}
		});

		RolloverTableUtils.install(_retrievetable);
	}

	protected void clearPageOrder(TaskData task) {
		// Blanks the page number of the given task and, recursively, of every descendant reached
		// through getTasks; a null task or a null child list ends that branch.
		if (task == null) {
			return;
		}
		task.setPageno("");
		if (task.getTasks()!= null) {
			for (TaskData t : task.getTasks()) {
				clearPageOrder(t);
			}
		}
	}

	/**
	 * Create Control Images
	 * @param aform
	 * @return
	 */
	protected JPanel createControlImagePanel(final ImageTransform aform) {
		// Builds a right-aligned strip of five buttons acting on the given transformer. The zoom
		// buttons change the scale and record the matching state, the rotate buttons pass 270 and
		// 90, and restore resets the image and leaves the transformer in crop state.
		JPanel panel = new JPanel(new BorderLayout());

		JideButton button_zoomin = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_in.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomIn();
				aform.setAction(ImageTransform.ZOOM_IN_STATE);
			}
		});
		button_zoomin.setToolTipText("Zoom In");

		JideButton button_zoomout = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_out.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomOut();
				aform.setAction(ImageTransform.ZOOM_OUT_STATE);
			}
		});
		button_zoomout.setToolTipText("Zoom Out");

		JideButton button_rotate_left = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_left.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(270);
			}
		});
		button_rotate_left.setToolTipText("Rotate Left");

		JideButton button_rotate_right = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_right.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(90);
			}
		});
		button_rotate_right.setToolTipText("Rotate Right");

		JideButton button_restore = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/restore.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.restore();
				aform.setAction(ImageTransform.CROP_STATE);
			}
		});
		button_restore.setToolTipText("Restore");

		JPanel btnpanel = new JPanel(new FlowLayout (FlowLayout.RIGHT, 3, 3));
		btnpanel.add(button_zoomin);
		btnpanel.add(button_zoomout);
		btnpanel.add(button_rotate_left);
		btnpanel.add(button_rotate_right);
		btnpanel.add(button_restore);

		panel.add(btnpanel, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Create Preview Tool Bar
	 * @param aform
	 * @return
	 */
	protected JToolBar createToolBar(final ImageTransform aform) {
		// Has the same five buttons as createControlImagePanel, but in a JToolBar whose layout is
		// replaced by a right-aligned FlowLayout; showImageIconByImageTransform places it at the
		// top of its preview frame.
		JToolBar bar = new JToolBar("Preview");

		JideButton button_zoomin = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_in.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomIn();
				aform.setAction(ImageTransform.ZOOM_IN_STATE);
			}
		});
		button_zoomin.setToolTipText("Zoom In");

		JideButton button_zoomout = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_out.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomOut();
				aform.setAction(ImageTransform.ZOOM_OUT_STATE);
			}
		});
		button_zoomout.setToolTipText("Zoom Out");

		JideButton button_rotate_left = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_left.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(270);
			}
		});
		button_rotate_left.setToolTipText("Rotate Left");

		JideButton button_rotate_right = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_right.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(90);
			}
		});
		button_rotate_right.setToolTipText("Rotate Right");

		JideButton button_restore = new JideButton(new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/restore.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.restore();
				aform.setAction(ImageTransform.CROP_STATE);
			}
		});
		button_restore.setToolTipText("Restore");

		bar.setLayout(new FlowLayout (FlowLayout.RIGHT, 3, 3));
		bar.add(button_zoomin);
		bar.add(button_zoomout);
		bar.add(button_rotate_left);
		bar.add(button_rotate_right);
		bar.add(button_restore);
		return bar;
	}

    protected void doSearchCategory() {
    	searchCategory(getSearchText().getText());
    }

	/**
	 * Ensure Images Loaded
	 * @param imglist
	 */
	protected void ensureImageLoaded(List<TaskPreviewImageIcon> imglist) {

		// Calls loadPreviewImage for each non-null icon with the current card and discards the
		// result, so only what that call does to the icon counts; printImages runs this before
		// reading each icon's task image.
		if (imglist != null) {
			for (TaskPreviewImageIcon icon : imglist) {
				if (icon != null) {
					loadPreviewImage(icon, getCurrentCard());
				}
			}
		}

	}

	protected void moveAllImageToTable (TreeTable table, ImagePreviewList imagelist) {

		// Appends every preview entry, in list order, to the TaskImage of the selected row, then
		// empties the preview list. With no row selected, or a null TaskImage in that row, nothing
		// moves.
		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {
				DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
				int isz = listmodel.size();
				for (int i = 0; i < isz; i++) {
					TaskPreviewImageIcon icon = (TaskPreviewImageIcon)listmodel.getElementAt(i);
					task.add(icon);
				}
				listmodel.clear();
				imagelist.updateUI();
				table.updateUI();
			}
		}

	}

	protected void moveSelectedImageToTable (TreeTable table, ImagePreviewList imagelist) {

		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {
				DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
				// Selected entries are appended to the task in index order; for example with a, b,
				// c and d in the list and indices 1 and 3 selected, the task gains b and then d.
				int[] indexs = imagelist.getSelectedIndices();
				if (indexs != null) {
					for (int idx : indexs) {
						TaskPreviewImageIcon icon = (TaskPreviewImageIcon)listmodel.getElementAt(idx);
						if (icon != null) {
							task.add(icon);
						}
					}
					// The preview model is then rebuilt from the unselected entries in their old
					// order, so the example above leaves a and c in the list.
					List alist = new ArrayList();
					int isz = listmodel.size();
					for (int i = 0; i < isz; i++) {
						if (!imagelist.isSelectedIndex(i)) {
							alist.add(listmodel.getElementAt(i));
						}
					}
					listmodel.clear();
					int isz1 = alist.size();
					for (int i = 0; i < isz1; i++) {
						listmodel.addElement(alist.get(i));
					}
					imagelist.updateUI();
					table.updateUI();
				}
			}
		}

	}

	/**
	 * Print Images
	 * @param imglist
	 */
	protected void printImages(List<TaskPreviewImageIcon> imglist) {

		if (imglist != null) {

			ensureImageLoaded(imglist);

			ArrayList<PrintImage> alist = new ArrayList<PrintImage>();
			for (TaskPreviewImageIcon icon : imglist) {
				if (icon != null) {
					ImageIcon image = icon.getTaskIcon();
					if (image != null) {
						// A loaded image is printed, drawn into a BufferedImage; an icon that was loaded but has no
						// image prints the failure picture instead, and an icon never loaded is
						// skipped.
						alist.add(new PrintImage(FreewillImage.toBufferedImage(image.getImage())));

					} else if (icon.isAlreadyLoaded()) {
						alist.add(new PrintImage(FreewillImage.toBufferedImage(getFailImageIcon().getImage()), false));
					}
				}
			}

			// Nothing is printed when no entry produced a page. Otherwise the job takes
			// fit-to-page and watermark settings from local preferences, and the watermark image
			// is set only when one can be found.
			if (alist.size() > 0) {
					PrintImage[] printImages = new PrintImage[alist.size()];
					alist.toArray(printImages);
					ImagePrinting pr = new ImagePrinting(printImages, isFitImagePrinting());
					ImageTransform aform = pr.getTransformer();
					aform.setWaterMask(isWaterMaskPrinting());
					aform.setMaskTitle(getWaterMaskTitlePrinting());
					if (getWaterMaskIconPrinting() != null) {
						aform.setMaskImage(getWaterMaskIconPrinting().getImage());
					}

					pr.start();

			}
		}
	}

	protected void removeAllImageFromTable (TreeTable table, ImagePreviewList imagelist) {

		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {
			// Moves every non-null image of the selected row back to the end of the main preview
			// list, then empties the row's image list.
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {
				DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
				List<TaskPreviewImageIcon> images = task.getImages();
				if (images != null) {
					for (TaskPreviewImageIcon image : images) {
						if (image != null) {
							listmodel.addElement(image);
						}
					}
				}
				images.clear();
				imagelist.updateUI();
				table.updateUI();
			}
		}
	}

	protected void removeSelectedImageFromTable (TreeTable table, ImagePreviewList sourcelist, ImagePreviewList destinationlist) {

		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {

			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {
				DefaultListModel destmodel= (DefaultListModel)destinationlist.getModel();
				DefaultListModel sourcemodel= (DefaultListModel)sourcelist.getModel();
				int[] indexs = sourcelist.getSelectedIndices();
				if (indexs != null) {

					// Selected entries of the row's list are appended, in index order, to the
					// destination list, which the cell editor passes as the main preview list.
					for (int idx : indexs) {
						TaskPreviewImageIcon icon = (TaskPreviewImageIcon)sourcemodel.getElementAt(idx);
						if (icon != null) {
							destmodel.addElement(icon);
						}
					}

					ArrayList alist = new ArrayList();
					int isz = sourcemodel.size();
					for (int i = 0; i < isz; i++) {
						if (!sourcelist.isSelectedIndex(i)) {
							alist.add(sourcemodel.getElementAt(i));
						}
					}

					// The row's image list is cleared and refilled from the unselected entries of
					// the source model, so afterwards it holds exactly what the source list shows,
					// in that order.
					List<TaskPreviewImageIcon> imglist = task.getImages();
					imglist.clear();
					sourcemodel.clear();

					int isz1 = alist.size();
					for (int i = 0; i < isz1; i++) {
						TaskPreviewImageIcon imgicon = (TaskPreviewImageIcon)alist.get(i);
						imglist.add(imgicon);
						sourcemodel.addElement(imgicon);
					}

					Color bcolor = sourcelist.getBackground();

					sourcelist.updateUI();
					destinationlist.updateUI();
					table.updateUI();

					sourcelist.setBackground(bcolor);
				}
			}
		}
	}


	protected void showImageIconByImageTransform(final int index, final TaskPreviewImageIcon icon, final ImagePreviewList previewer, boolean controlButtons) {

		if (icon == null) {
			return;
		}

		// When loadPreviewImage returns null, the failure picture is shown instead and
		// controlButtons turns false, so the frame gets neither the tool bar nor the watermark,
		// which are set up only inside that branch.
		Image image = loadPreviewImage(icon, getCurrentCard());
		if (image == null) {
			image = getFailImageIcon().getImage();
			controlButtons = false;
		}

		final ImageTransform aform = new ImageTransform();
		aform.setImage(image);
		aform.setClip(false);
		aform.setCrop(true);

		Frame frame = new Frame("Preview Image");
		frame.setIconImage(getFrame().getIconImage());
		if (controlButtons) {
			frame.add(createToolBar(aform), BorderLayout.NORTH);
			aform.setWaterMask(isWaterMask());
			aform.setMaskTitle(getWaterMaskTitle());
			if (getWaterMaskIcon() != null) {
				aform.setMaskImage(getWaterMaskIcon().getImage());
			}
		}

		JScrollPane scroll = new  JScrollPane(aform);
		frame.add(scroll, BorderLayout.CENTER);
		if (icon.getTaskIconName() != null && icon.getTaskIconName().length() > 0) {
			JLabel label = new JLabel(icon.getTaskIconName());
			label.setHorizontalAlignment(SwingConstants.CENTER);
			frame.add(label, BorderLayout.SOUTH);
		}

		// The frame size starts from the transformer's size, is raised to at least 1000 by 800,
		// and any side that reaches the screen size is cut to the screen size minus 100. For
		// example on a 1920 by 1080 screen, 600 by 400 becomes 1000 by 800, and 2500 by 1500
		// becomes 1820 by 980.
		Dimension dim = aform.getSize();
		if (dim.width < 1000) {
			dim.width = 1000;
		}
		if (dim.height < 800) {
			dim.height = 800;
		}

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		if (dim.width >= screenSize.width) {
			dim.width = screenSize.width - 100;
		}

		if (dim.height >= screenSize.height) {
			dim.height = dim.height = screenSize.height - 100;
		}

		frame.setSize(dim);

		// Closing the window hides and disposes the frame, and opening it moves keyboard focus to
		// the image component.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.setVisible(false);
				frame.dispose();
			}

			@Override
			public void windowOpened(WindowEvent e) {
				aform.requestFocus();
			}
		});

		// Frame insets are added after sizing so the chosen size applies to the content area
		// rather than the outer window. The frame is made displayable first, as it has no insets
		// before.
		frame.addNotify();
		Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		JideSwingUtilities.globalCenterWindow(frame);
		frame.setVisible(true);
		frame.toFront();

	}

	public void browseImageToPreview() {

		JFileChooser dialog = getBrowsePreviewDialog();
		if (curdir != null) {
			dialog.setCurrentDirectory(curdir);
		}

		// Only an explicit cancel returns early. Every picked path that is an existing regular
		// file is loaded and others are skipped.
		int reply = dialog.showOpenDialog(getParent());
		if (reply == JFileChooser.CANCEL_OPTION) {
			return;
		}

		File[] files = null;
		if (dialog.isMultiSelectionEnabled()) {
			files = dialog.getSelectedFiles();
		} else {
			files = new File[] {dialog.getSelectedFile()};
		}

		if (files != null) {
			DefaultListModel list = getDefaultListModel();
			for (File file : files) {
				if (file.isFile()) {
					// curdir is updated per file, so after several files it holds the folder of
					// the last one loaded.
					curdir = file.getParentFile();
					System.out.println("loading image preview : " + file.getAbsolutePath());
					try {
						// ImageIcon does not throw for an unreadable image, so such a file still
						// becomes an entry; the catch only covers exceptions raised while building
						// it.
						ImageIcon imageIcon = new ImageIcon(file.getAbsolutePath());
						imageIcon.setDescription("");
						list.addElement(new TaskPreviewImageIcon(imageIcon, file.getName(), PREVIEW_DESCRIPTION, file.getAbsolutePath(), imageIcon));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			getImagePreviewList().updateUI();
		}
	}

	public void browseImageToTable(TreeTable table) {
		System.out.println("browse image to table : row = " + table.getSelectedRow() + ", column=" + table.getSelectedColumn());

		JFileChooser dialog = getBrowseImageDialog();
		if (curdir != null) {
			dialog.setCurrentDirectory(curdir);
		}
		int reply = dialog.showOpenDialog(getParent());
		if (reply != JFileChooser.CANCEL_OPTION) {

			File[] files = null;
			if (dialog.isMultiSelectionEnabled()) {
				files = dialog.getSelectedFiles();
			} else {
				files = new File[] {dialog.getSelectedFile()};
			}

			if (files != null) {
				// The row is read only once the dialog has returned files, and the new entries are
				// appended to the list the TaskImage returns, so that list is changed directly
				// before the table redraws.
				TaskImage task = (TaskImage)table.getModel().getValueAt(table.getSelectedRow(), taskImageColumn);
				if (task != null) {
					List<TaskPreviewImageIcon> list = task.getImages();

					for (File file : files) {
						if (file.isFile()) {
							curdir = file.getParentFile();
							System.out.println("loading : " + file.getAbsolutePath());
							try {
								ImageIcon imageIcon = new ImageIcon(file.getAbsolutePath());
								imageIcon.setDescription("");
								list.add(new TaskPreviewImageIcon(imageIcon, file.getName(), PREVIEW_DESCRIPTION, file.getAbsolutePath(), imageIcon));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					table.updateUI();
				}
			}
		}
	}

    public void categoryEditExit() {
	}

    public void clearImageAction() {
		// Empties the main preview list only; images already given to tree rows stay with their
		// rows.
		ImagePreviewList imagelist = getImagePreviewList();
		DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
		listmodel.clear();
		imagelist.updateUI();
	}

    public void clearPageOrderAction() {
	    // Clears the page numbers under every root row and all of its descendants, then re-expands
	    // and redraws the tree table.
	    for (TaskData t : getTaskListRequire()) {
			if (t != null) {
				clearPageOrder(t);
			}
		}
		refreshTableRequire();
	}

    public void collapsedTreeTable() {
		getTreeTableRequire().collapseAll();
	}

	public void completeAction() {
		// Sends a bundled sample image to the shared scanner's preview.
		ImageIcon icon = IconsFactory.getImageIcon(com.jidesoft.list.ImagePreviewList.class, "/images/Sunset.jpg");
		getScanner().preview(icon.getImage());
	}

    public void customerCodeExit() {
	}

    public void deleteSelectedImages(TreeTable table, TaskImagePreviewList sourcelist) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {
				DefaultListModel sourcemodel= (DefaultListModel)sourcelist.getModel();
				int[] indexs = sourcelist.getSelectedIndices();
				if (indexs != null) {

					// Selected entries are marked with the delete action rather than removed; the
					// list model is then rebuilt from the entries whose isDeleted is false, and
					// this method does not touch the TaskImage's own image list.
					for (int idx : indexs) {
						TaskPreviewImageIcon icon = (TaskPreviewImageIcon)sourcemodel.getElementAt(idx);
						if (icon != null) {
							icon.setAction("delete");
						}
					}

			    }

				List<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();
				int isz = sourcemodel.size();
				for (int i = 0; i < isz; i++) {
					TaskPreviewImageIcon icon = (TaskPreviewImageIcon)sourcemodel.getElementAt(i);
					if (icon != null) {
						if (!icon.isDeleted()) {
							imglist.add(icon);
						}
					}
				}

				sourcemodel.clear();
				int isz1 = imglist.size();
				for (int i = 0; i < isz1; i++) {
					sourcemodel.addElement(imglist.get(i));
				}
				Color bcolor = sourcelist.getBackground();
				sourcelist.updateUI();
				sourcelist.setBackground(bcolor);

			    imglist.clear();
				imglist = null;

			}
		}
	}

	public void disableCategoryEdit() {
		// Shows the last card, the read-only category text field, in place of the combo box;
		// enableCategoryEdit brings back the first card, the combo box.
		getCategoryLayout().last(getCategoryPanel());
	}

	public void enableCategoryEdit() {
		getCategoryLayout().first(getCategoryPanel());
	}

    public void expandedTreeTable() {
		getTreeTableRequire().expandAll();
	}

	public String getCurrentCard() {
		// A card set through setCurrentCard wins; setting it back to null makes this read the card
		// id field again.
		if (currentCard == null) {
			return getCardidEdit().getText();
		}
		return currentCard;
	}

    public Component getListingPanel() {

		// Listeners are added to the shared insert and search buttons each time this runs, so each
		// call adds one more handler per click; the filter form and the paged listing table are
		// laid out around them.
		JButton insbtn = getInsertButton();
		insbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doInsertAction();
			}
		});

		JButton searchbtn = getSearchButton();
		searchbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doSearchAction();
			}
		});

		JPanel insertpanel = new JPanel(new FlowLayout (FlowLayout.LEADING));
		insertpanel.add(insbtn.getName(), insbtn);
		insertpanel.setPreferredSize(new Dimension(1500, 45));

		JPanel searchbtnpanel = new JPanel(new BorderLayout());
		searchbtnpanel.add(searchbtn, BorderLayout.SOUTH);
		JPanel filterpanel = new JPanel(new BorderLayout());
		filterpanel.add(getFilterPanel(), BorderLayout.CENTER);

		filterpanel.add(searchbtnpanel, BorderLayout.EAST);

		JPanel ctrlpanel = new JPanel(new BorderLayout(3, 3));
		ctrlpanel.add(createTitledPanel("", filterpanel), BorderLayout.CENTER);
		ctrlpanel.add(insertpanel, BorderLayout.SOUTH);

		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(ctrlpanel, BorderLayout.NORTH);
		panel.add(createTitledPanel("", getRetrieveTablePanel()), BorderLayout.CENTER);

		return panel;
	}

	public List<RetrieveData> getRetrieveDataList() {
		return _retrieveDataList;
	}

	public SplitDialog getSplitDialog() {
		if ( _splitdialog == null) {
			  // One SplitDialog is reused for every scan, so each use sets columns, rows and
			  // source images again before splitting.
			  _splitdialog = new SplitDialog(this);
		}
		return _splitdialog;
	}

	/**
	 * Get Water Mask File
	 * @return
	 */
    public String getWaterMaskFile() {
		// The file path comes from the local preference when it is non-blank, otherwise from the
		// global WATER_MASK_FILE variable when that is non-blank, and otherwise the result is
		// null.
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFile();
		if (imgfilename != null && imgfilename.trim().length() > 0) {
			return imgfilename;
		}

		String maskfile = (String)GlobalVariable.getVariable("WATER_MASK_FILE");
		if (maskfile != null && maskfile.trim().length() > 0) {
		   return maskfile;
		}

		return null;
	}

	/**
	 * Get mask image
	 * @return  icon
	 */
	public ImageIcon getWaterMaskIcon() {
		// A non-blank preference path is used first: the cached icon is returned when its
		// description equals that path, otherwise the file is loaded when it exists and the path
		// is stored as the new description.
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFile();
		if (imgfilename != null && imgfilename.trim().length() > 0) {
			if (_waterMaskIcon != null && _waterMaskIcon.getDescription().equals(imgfilename)) {
				return _waterMaskIcon;
			} else {
				File file = new File(imgfilename);
				if (file.exists()) {
					_waterMaskIcon = new ImageIcon(file.getAbsolutePath());
					_waterMaskIcon.setDescription(imgfilename);
					return _waterMaskIcon;
				}
			}
		}

		// The global WATER_MASK_FILE is tried only while nothing is cached. Its icon gets an empty
		// description, so a later call with a preference path set never matches it and loads the
		// preference file instead, when that file exists.
		if (_waterMaskIcon == null) {
            try {
				String maskfile = (String)GlobalVariable.getVariable("WATER_MASK_FILE");
				if (maskfile != null && maskfile.trim().length() > 0) {
					File file = new File(maskfile);
					if (file.exists()) {
						_waterMaskIcon = new ImageIcon(file.getAbsolutePath());
						_waterMaskIcon.setDescription("");
						return _waterMaskIcon;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return _waterMaskIcon;
	}

	/**
	 * Get Water Mask Icon Printing
	 * @return
	 */
    public ImageIcon getWaterMaskIconPrinting() {
		// Same lookup as getWaterMaskIcon, but with the printing preference, the
		// WATER_MASK_FILE_PRINTING variable and its own cache field.
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFilePrinting();
		if (imgfilename != null && imgfilename.trim().length() > 0) {
			if (_waterMaskIconPrinting != null && _waterMaskIconPrinting.getDescription().equals(imgfilename)) {
				return _waterMaskIconPrinting;
			} else {
				File file = new File(imgfilename);
				if (file.exists()) {
					_waterMaskIconPrinting = new ImageIcon(file.getAbsolutePath());
					_waterMaskIconPrinting.setDescription(imgfilename);
					return _waterMaskIconPrinting;
				}
			}
		}

		if (_waterMaskIconPrinting == null) {
            try {
				String maskfile = (String)GlobalVariable.getVariable("WATER_MASK_FILE_PRINTING");
				if (maskfile != null && maskfile.trim().length() > 0) {
					File file = new File(maskfile);
					if (file.exists()) {
						_waterMaskIconPrinting = new ImageIcon(file.getAbsolutePath());
						_waterMaskIconPrinting.setDescription("");
						return _waterMaskIconPrinting;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return _waterMaskIconPrinting;
	}

	/**
	 * Get water mask title
	 * @return
	 */
	public String getWaterMaskTitle() {

		// A non-blank preference message wins; otherwise the title set through setWaterMaskTitle,
		// or the default, is used.
		String title = SettingManager.getLocalPreferences().getMaskMessage();
		if (title != null && title.trim().length() > 0) {
			return title;
		}

		return _maskTitle;
	}

    /**
     * Get water mask title printing
     * @return
     */
	public String getWaterMaskTitlePrinting() {

		String title = SettingManager.getLocalPreferences().getMaskMessagePrinting();
		if (title != null && title.trim().length() > 0) {
			return title;
		}

		return _maskTitle;
	}


    public Component getWorkingPanel() {
		// Puts the input form on top and the detail split below; each call builds new panels
		// around the shared lazily made components.
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(getInputPanel(), BorderLayout.NORTH);
		panel.add(getDetailPanel(), BorderLayout.CENTER);
		return panel;
	}

    /**
     * Is Fit Image Printing
     * @return
     */
    public boolean isFitImagePrinting() {
		// These switches are read from local preferences on every call rather than cached in this
		// class.
		return SettingManager.getLocalPreferences().isFitImagePrinting();
	}

	/**
	 * @return The waterMask.
	 */
	public boolean isWaterMask() {
		return SettingManager.getLocalPreferences().isWaterMask();
	}

	/**
	 * Is Water Mask Printing
	 * @return
	 */
	public boolean isWaterMaskPrinting() {
		return SettingManager.getLocalPreferences().isWaterMaskPrinting();
	}

	public void keyExit() {
	}

	/**
	 * Load Preview Image
	 * @param icon
	 * @param cardid
	 * @return
	 */
    public Image loadPreviewImage(TaskPreviewImageIcon icon, String cardid) {
		// Ignores the card id and returns the image held by the icon's ImageIcon; callers treat a
		// null result by showing the failure picture.
		return icon.getImageIcon().getImage();
	}

    public void lookupApplication(ApplicationLookupPanel panel) {
	}

    public void lookupCardid(CardLookupPanel panel) {
	}

    public void moveAllLeftRequiredAction() {
	   // The three move actions tie the move buttons to the tree table and the main preview list.
	   removeAllImageFromTable(getTreeTableRequire(), getImagePreviewList());
	}

    public void moveAllRightRequiredAction() {
	    moveAllImageToTable(getTreeTableRequire(), getImagePreviewList());
	}

    public void moveImageAction() {
    }

    public void moveRightRequiredAction() {
	    moveSelectedImageToTable(getTreeTableRequire(), getImagePreviewList());
	}

	public void printAllImages(TreeTable table) {
		// Prints every non-null image of the selected row, not just the ones selected in its list,
		// copying them into a new list before handing it to printImages.
		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {
				ArrayList<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();
				List<TaskPreviewImageIcon> images= task.getImages();
				if (images != null) {
					for (TaskPreviewImageIcon image : images) {
						if (image != null) {
							imglist.add(image);
						}
					}
				}

				printImages(imglist);

			}
		}
	}

	public void printImagePreview() {
		// Prints the entries selected in the main preview list in index order; an empty selection
		// yields an empty list and nothing prints.
		ImagePreviewList imagelist = getImagePreviewList();
		DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();

		int[] indexs = imagelist.getSelectedIndices();
		if (indexs != null) {
			ArrayList<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();
			for (int idx : indexs) {
				TaskPreviewImageIcon icon = (TaskPreviewImageIcon)listmodel.getElementAt(idx);
				if (icon != null) {
					imglist.add(icon);
				}
			}
			printImages(imglist);
		}

	}

	public void printSelectedImages(TreeTable table, TaskImagePreviewList sourcelist) {
		// Prints only the entries selected in the row's own image list, in index order.
		int rowIndex = table.getSelectedRow();
		if (rowIndex >=0 ) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task != null) {

				ArrayList<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();
				DefaultListModel sourcemodel= (DefaultListModel)sourcelist.getModel();
				int[] indexs = sourcelist.getSelectedIndices();
				if (indexs != null) {

					for (int idx : indexs) {
						TaskPreviewImageIcon icon = (TaskPreviewImageIcon)sourcemodel.getElementAt(idx);
						if (icon != null) {
							imglist.add(icon);
						}
					}

				}

				printImages(imglist);
			}
		}
	}

	public void removeImageFromPreview() {
		ImagePreviewList imagelist = getImagePreviewList();
		// JList returns an empty array rather than null when nothing is selected, so the model is
		// always rebuilt from the unselected entries; with no selection it comes back unchanged.
		if (imagelist.getSelectedIndices() != null) {
			DefaultListModel listmodel= (DefaultListModel)imagelist.getModel();
			List alist = new ArrayList();
			int isz = listmodel.size();
			for (int i = 0; i < isz; i++) {
				if (!imagelist.isSelectedIndex(i)) {
					alist.add(listmodel.getElementAt(i));
				}
			}
			listmodel.clear();
			int isz1 = alist.size();
			for (int i = 0; i < isz1; i++) {
				listmodel.addElement(alist.get(i));
			}
			imagelist.updateUI();
		}
	}

    public void scanAction() {
	}

	public void scanImageToPreview() {
			try {
				getScanner().scanTest();
				List<ScanImage> imglist = getScanner().getImages();
				System.out.println("scan image : " + imglist);
				if (imglist != null && imglist.size() > 0) {
					// When the scanner is set to split, the scanned pages go to the split dialog
					// with the scanner's column and row counts, and the dialog's images replace
					// the scanned list.
					if (getScanner().isSpliting()) {
						Image[] images = new Image[imglist.size()];
						int isz = imglist.size();
						for (int i = 0; i < isz; i++) {
							ScanImage si = imglist.get(i);
							images[i] = si.getImage();
						}
						SplitDialog sd = getSplitDialog();
						sd.setColumns(getScanner().getColumns());
						sd.setRows(getScanner().getRows());
						sd.setSourceImages(images);
						sd.split();
						int reply = sd.showDialog();
						// only an accepted split dialog goes on
						if (reply != SplitDialog.MR_OK) {
							return;
						}

						imglist = sd.getImages();
					}

					if (imglist != null && imglist.size() > 0) {
						DefaultListModel list = getDefaultListModel();

						// Each image becomes one preview entry named after its image file; an
						// entry that fails to build is logged and skipped while the rest are still
						// added.
						for (ScanImage img : imglist) {
							if (img != null) {
								try {
									ImageIcon imageIcon = new ImageIcon(img.getImage());
									imageIcon.setDescription("");
									list.addElement(new TaskPreviewImageIcon(imageIcon, img.getImagefile(), PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						getImagePreviewList().updateUI();
					}
				}
			} catch (Exception ex) {
				// Any failure from scanning or the split dialog is logged and reported through the
				// base class error dialog; entries added before the failure stay in the list.
				ex.printStackTrace();
				showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
			}
	}

	public void scanImageToTable(TreeTable table) {
		System.out.println("scan click : row = " + table.getSelectedRow() + ", column=" + table.getSelectedColumn());
		try {
			// Follows the same path as scanImageToPreview, but the target is the TaskImage of the
			// selected row, read before scanning starts, and the table is redrawn even when no
			// image came back.
			TaskImage task = (TaskImage)table.getModel().getValueAt(table.getSelectedRow(), taskImageColumn);
			if (task != null) {
				getScanner().scanTest();
				List<TaskPreviewImageIcon> list = task.getImages();
				List<ScanImage> imglist = getScanner().getImages();
				if (imglist != null && imglist.size() > 0) {
					if (getScanner().isSpliting()) {
						Image[] images = new Image[imglist.size()];
						int isz = imglist.size();
						for (int i = 0; i < isz; i++) {
							ScanImage si = imglist.get(i);
							images[i] = si.getImage();
						}
						SplitDialog sd = getSplitDialog();
						sd.setColumns(getScanner().getColumns());
						sd.setRows(getScanner().getRows());
						sd.setSourceImages(images);
						sd.split();
						int reply = sd.showDialog();
						// only an accepted split dialog goes on
						if (reply != SplitDialog.MR_OK) {
							return;
						}

						imglist = sd.getImages();
					}

					if (imglist != null && imglist.size() > 0) {
						for (ScanImage img : imglist) {

							if (img != null) {
								try {
									ImageIcon imageIcon = new ImageIcon(img.getImage());
									imageIcon.setDescription("");
									list.add(new TaskPreviewImageIcon(imageIcon, img.getImagefile(), PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

				}
				table.updateUI();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
		}
	}

	public void scanSetting() {
		// Opens the shared scanner's settings dialog.
		getScanner().showDialog();
	}

    public void searchAction() {

		Vector<CategoryItem> list = new Vector<CategoryItem>();
		list.add(new CategoryItem("", ""));
		list.add(new CategoryItem("TSO", "Tassun"));
		list.add(new CategoryItem("ORO", "Oros"));
		// A DefaultComboBoxModel built from a Vector keeps that Vector as its storage, so both
		// combo boxes now share one backing list of the three items.
		getFCategoryEdit().setModel(new DefaultComboBoxModel<CategoryItem>(list));
		getCategoryLookupEdit().setModel(new DefaultComboBoxModel<CategoryItem>(list));

		// Fresh task rows replace the old ones inside the same list object the tree table model
		// was built with, so the model sees the new rows, and refreshTableRequire then expands and
		// redraws them.
		List<TaskData> requireList  = createTaskListRequire();
		getTaskListRequire().clear();
		getTaskListRequire().addAll(requireList);
		refreshTableRequire();

	}

	public void searchCategory(String text) {
		// Logs the text and returns on blank input; non-blank input reaches the end with no
		// further work in this class.
		System.out.println("search : " + text);
		if (text == null || text.trim().length() <= 0) {
			return;
		}
	}

	public void setCurrentCard(String currentCard) {
		// A non-null value overrides the card id field in getCurrentCard until it is set back to
		// null.
		this.currentCard = currentCard;
	}

	/**
	 * @param masked The waterMask to set.
	 */
	public void setWaterMask(boolean masked) {
		// Writes the switch to local preferences, which isWaterMask reads back on every call.
		SettingManager.getLocalPreferences().setWaterMask(masked);
	}

	/**
	 * Set water mask image
	 * @param icon
	 */
	public void setWaterMaskIcon(ImageIcon icon) {
		// Replaces the cache directly. The next getWaterMaskIcon call keeps this icon unless a
		// preference path is set, differs from the icon's description and names an existing file.
		_waterMaskIcon = icon;
	}

	/**
	 * Set water mask icon printing
	 * @param icon
	 */
	public void setWaterMaskIconPrinting(ImageIcon icon) {
		_waterMaskIconPrinting = icon;
	}

	/**
	 * @param masked The waterMask to set.
	 */
	public void setWaterMaskPrinting(boolean masked) {
		SettingManager.getLocalPreferences().setWaterMaskPrinting(masked);
	}

	/**
	 * Set water mask title
	 * @param title
	 */
	public void setWaterMaskTitle(String title) {
		_maskTitle = title;
	}

    public void showImageIcon(int index, TaskPreviewImageIcon icon, ImagePreviewList previewer) {
		// Opens the preview with the control buttons and watermark allowed.
		showImageIcon(index, icon, previewer, true);
	}

	public void showImageIcon(final int index, final TaskPreviewImageIcon icon, final ImagePreviewList previewer, final boolean controlButtons) {
		// The preview runs on its own named thread, which is registered with WillThreads after it
		// starts; the viewer's display is disposed once showImageIconByImageView returns or
		// throws.
		final Thread t = new Thread("ShowImageIcon-Thread") {
			 public void run() {
				ImageView viewer = new ImageView();
				try {
					showImageIconByImageView(index, icon, previewer, controlButtons, viewer);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (viewer.getDisplay() != null) {
						try {
							viewer.getDisplay().dispose();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			 }
		 };
		 t.start();
		 WillThreads.addThread(t);
	}

	public void showImageIconByImageView(int index, TaskPreviewImageIcon icon, ImagePreviewList previewer, boolean controlButtons, ImageView viewer) {

		// Hides the viewer's open button, adds the icon name to the title when it has one, applies
		// the on-screen watermark switch, title and file path, and shows the image, or the failure
		// picture when loading returns null.
		if (icon == null) {
			return;
		}

		Image image = loadPreviewImage(icon, getCurrentCard());
		if (image == null) {
			image = getFailImageIcon().getImage();
			controlButtons = false;
		}

		viewer.setShowOpenButton(false);
		if (icon.getTaskIconName() != null && icon.getTaskIconName().length() > 0) {
			viewer.setTitle("Preview Image - " + icon.getTaskIconName());
		}
		viewer.setWaterMask(isWaterMask());
		viewer.setMaskTitle(getWaterMaskTitle());
		viewer.setWaterMaskFile(getWaterMaskFile());
		viewer.showImage(image);

	}
}
