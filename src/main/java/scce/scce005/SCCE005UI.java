/*
 * Builds a Swing screen for attaching document images to document-type rows, and for printing or
 * viewing those images. Images enter a shared preview list from bundled samples, file choosers or
 * the scanner. Arrow buttons and cell-editor events then move them between that list and the
 * TaskImage held in column 1 of the selected row of one of two tree tables. Most widgets are built
 * lazily by getters and cached in fields, and every path shares the preview list model, the last
 * browsed directory and the single Scanner. Printing goes through printImages, which reads
 * watermark and fit settings from the local preferences; viewing runs an ImageView on its own
 * thread.
 */
package scce.scce005;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.apps.WillThreads;
import com.fs.dev.base.ButtonCellRenderer;
import com.fs.dev.base.CustomCellRenderer;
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
import com.jidesoft.combobox.DateExComboBox;
import com.jidesoft.combobox.DefaultDateModel;
import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.IndexChangeEvent;
import com.jidesoft.grid.IndexChangeListener;
import com.jidesoft.grid.JideTable;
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
import com.jidesoft.swing.StyledLabel;

import java.awt.BorderLayout;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Inherits from WillConcrete the calendar, locale, frame, error dialog and action hooks that this
 * screen calls, such as doSaveAction, retrieveAction and notifyAction.
 */
public class SCCE005UI extends WillConcrete {

	/**
	 * Description given to every image added by browsing or scanning. The bundled samples carry
	 * their own descriptions instead.
	 */
	String PREVIEW_DESCRIPTION = "Double click to preview";
	SortableTable _retrievetable;
	TreeTable _treetablerequired;
	TreeTable _treetablerequirednone;
	StyledLabel _filterTimesLabel;
	int _filterAppliedRowCount = 0;
	TaskImagePreviewList _imagePreviewList;
	JLabel _catlabel = null;
	CardLookupComboBox _cardidEdit = null;
	JTextField _customercodeEdit = null;
	/**
	 * Backing list handed to each RetrieveTableModel built in getRetrieveTableModel.
	 * getRetrieveDataList exposes this same list object rather than a copy of it.
	 */
	List<RetrieveData> _retrieveDataList = new ArrayList<RetrieveData>();
	/**
	 * createTreeTableRequire replaces this list with the rows its model is built on, so
	 * getTaskListRequire returns the list the table shows once the table exists.
	 */
	List<TaskData> _taskListRequire = new ArrayList<TaskData>();
	List<TaskData> _taskListRequireNone = new ArrayList<TaskData>();
	JTextField _fcustomercodeEdit = null;
	JideButton _searchButton = null;
	JideButton _insertButton = null;
	DateExComboBox _ffromDateEdit = null;
	DateExComboBox _ftoDateEdit = null;
	DefaultDateModel _dateModel = null;
	SimpleDateFormat _dateFormat = null;
	JRadioButton _fonhandEdit = null;
	JRadioButton _fcompleteEdit = null;
	PageNavigationBar _retrievetablePageNavigationBar;
	ApplicationLookupComboBox _fapplicationEdit;
	JideButton _moveAllLeftButtonRequired = null;
	JideButton _moveAllRightButtonRequired = null;
	JideButton _moveAllLeftButtonRequiredNone = null;
	JideButton _moveAllRightButtonRequiredNone = null;
	JideButton _moveRightButtonRequired = null;
	JideButton _moveRightButtonRequiredNone = null;
	JideButton _previewPrintButton = null;
	JideButton _previewBrowseButton = null;
	JideButton _previewScanButton = null;
	JideButton _previewRemoveButton = null;
	JPanel _imagepanel = null;
	DefaultListModel _defaultList = null;
	/**
	 * Directory of the last file picked in either chooser. Both browse methods set it and open
	 * their dialog there, so the two dialogs share one starting folder.
	 */
	File curdir = null;
	/**
	 * Model column from which every row action reads the row's TaskImage. It must match the column
	 * whose editor is the TaskCellRenderer, which both tree tables put in column 1.
	 */
	int taskImageColumn = 1;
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
	 * While this is null, getCurrentCard falls back to the text typed in the card ID editor.
	 */
	String currentCard = null;
	/**
	 * Cached watermark icon. Its description holds the preference path it was loaded from, and
	 * getWaterMaskIcon compares against that path to decide whether to reload.
	 */
	ImageIcon _waterMaskIcon = null;
	ImageIcon _waterMaskIconPrinting = null;
	/**
	 * Fallback watermark text for both the screen viewer and printing, used when the matching
	 * preference message is blank. setWaterMaskTitle replaces it.
	 */
	String _maskTitle = "Confidential Document";
	Scanner _scanner = null;
	/**
	 * False while the card ID popup is open, so moving focus into the popup does not count as
	 * leaving the field and does not trigger keyExit.
	 */
	boolean validateCardidExit = true;
	SplitDialog _splitdialog;
	JideButton _backRightButtonRequired;
	JideButton _visibleButtonRequired;
	JideButton _visibleButtonRequiredNone;
	JPanel _gridpanelreq;
	JPanel _gridpanelreqnon;
	
	/**
	 * Passes the program code, the screen title and a third identifying string to the base class.
	 */
	public SCCE005UI() {		
		super("SCCE005","Scan Document","v3.00");
	}

	/**
	 * Hands a new screen and the command-line arguments to the base class's startup routine.
	 */
	public static void main(String[] args) {
		startApplication(args, new SCCE005UI());
	}	
	
	/**
	 * Fills the shared preview model with nine sample images loaded as classpath resources. Each
	 * resource path is given as the item's path, and the same icon is passed as both the preview
	 * and the task icon. If any load throws, the remaining samples are skipped, the error is
	 * printed, and the samples already added stay in the list.
	 */
	void createDefaultImageIconList() {
		// This method is called from inside getDefaultListModel after the field has been assigned,
		// so this getter returns that same model instead of recursing.
		DefaultListModel list = getDefaultListModel();		
		
		try {
			
			ImageIcon icon = null;
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/html5-cheat-sheet.png");
			list.addElement(new TaskPreviewImageIcon(icon, "Html5 Cheat", "HTML5 Cheat Sheet", "/images/html5-cheat-sheet.png",icon,true));
	
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Freestyle.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Freestyle", "This is a sample description", "/images/Freestyle.jpg",icon,true));
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Fish.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Fish", "This is a sample description", "/images/Fish.jpg",icon,true));		
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Overlooking Rio.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Overlooking Rio", "This is a sample description", "/images/Overlooking Rio.jpg",icon,true));
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Sunset.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Sunset", "This is a sample description", "/images/Sunset.jpg",icon,true));
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Water lilies.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Water lilies", "This is a sample description", "/images/Water lilies.jpg",icon,true));		
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Winter.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Winter", "This is a sample description", "/images/Winter.jpg",icon,true));
					
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Big Wave.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Big Wave", "The dimension is not real size", "/images/Big Wave.jpg",icon,true));
			
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/At the Arch.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "At The Arch", "At the Arch\nThis is passed in as ImageIcon", "/images/At the Arch.jpg",icon,true));

		}		
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds four sample retrieve rows, each stamped with the current time and carrying the shared
	 * delete icon for the action column.
	 */
	Vector<RetrieveData> createRetrieveDataList() {
		Vector<RetrieveData> result = new Vector<RetrieveData>();
		Icon deleteIcon = getDeleteIcon();
		Date date = new Date(System.currentTimeMillis());
		result.add(new RetrieveData(date, "1-1-1111", "11111-1", "Mr.1", "Created", "Scanning", deleteIcon));
		result.add(new RetrieveData(date, "2-2-2222", "22222-1", "Mr.2", "Created", "Scanning", deleteIcon));
		result.add(new RetrieveData(date, "5-5-5555", "55555-1", "Mr.5", "Created", "Scanning", deleteIcon));
		result.add(new RetrieveData(date, "9-9-9999", "99999-1", "MR.9", "Created", "Scanning", deleteIcon));		
		return result;
	}

	TaskImage createTaskImages(String docname) {
	
		return new TaskImage(docname);
	}

	/**
	 * Builds the three required-document rows. Each row gets its own TaskImage, so images attached
	 * to one row never show in another. All rows share the same three cached button icons.
	 */
	List<TaskData> createTaskListRequire() {
		
		Icon scanIcon = getScanIcon();
		Icon browseIcon = getBrowseIcon();
		Icon printIcon = getPrintIcon();
		
		List<TaskData> rows = new ArrayList<TaskData>();
		
		rows.add(new TaskData("A01", createTaskImages("Customer Card"), "", scanIcon, browseIcon, printIcon));
		rows.add(new TaskData("A08", createTaskImages("Payin Credit Balance"), "1", scanIcon, browseIcon, printIcon));
		rows.add(new TaskData("A14", createTaskImages("TFEX"), "2", scanIcon, browseIcon, printIcon));
		
		return rows;
	}

	/**
	 * Same shape as createTaskListRequire, with the three non-required document types and their
	 * own TaskImage instances.
	 */
	List<TaskData> createTaskListRequireNone() {
		
		Icon scanIcon = getScanIcon();
		Icon browseIcon = getBrowseIcon();
		Icon printIcon = getPrintIcon();
		
		List<TaskData> rows = new ArrayList<TaskData>();
		
		rows.add(new TaskData("A02", createTaskImages("Passport"), "", scanIcon, browseIcon, printIcon));
		rows.add(new TaskData("A07", createTaskImages("Duty Fee"), "1", scanIcon, browseIcon, printIcon));
		rows.add(new TaskData("A15", createTaskImages("Statement"), "2", scanIcon, browseIcon, printIcon));
		
		return rows;
	}

	/**
	 * Wraps a component in a titled border with inner padding of 5 pixels on the left, right and
	 * bottom, and none on top.
	 */
	JPanel createTitledPanel(String title, Component component) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		return panel;
	}

	/**
	 * Builds the required-document tree table in layers: the task list feeds a TaskTreeTableModel,
	 * which is wrapped for filtering and then for sorting, and the table shows the outermost
	 * layer. Row actions read table.getModel() with the selected view row, so they see rows as the
	 * wrappers present them.
	 */
	TreeTable createTreeTableRequire() {

		// The field is reassigned before the model is built, so getTaskListRequire returns the
		// very list this table shows.
		_taskListRequire = createTaskListRequire();

		TaskTreeTableModel tableModel = new TaskTreeTableModel(_taskListRequire);

		TableModel filterModel = new FilterableTreeTableModel(tableModel);

		SortableTreeTableModel sortableTreeTableModel = new SortableTreeTableModel(filterModel);
		sortableTreeTableModel.setDefaultSortableOption(2);
		sortableTreeTableModel.setSortableOption(0,1);
		
		sortableTreeTableModel.addIndexChangeListener(new IndexChangeListener() {
			public void indexChanged(IndexChangeEvent e) {
				if (e.getSource() instanceof FilterableTableModel && e.getType() == IndexChangeEvent.INDEX_CHANGED && _filterTimesLabel != null) {
					FilterableTableModel model = (FilterableTableModel) e.getSource();
					if (model.isFiltersApplied()) {
						model.hasFilter();
					}
				}
			}
		});

		// Loops over the base model's column count, turning sorting off one column at a time.
		for (int i = 0, columnCount = tableModel.getColumnCount(); i < columnCount; i++) {
			sortableTreeTableModel.setColumnSortable(i, false);
		}

		TreeTable treetable = new TreeTable(sortableTreeTableModel);
		treetable.setName("requiretable");
		
		// Binds Ctrl+Z and Ctrl+Shift+Z to the action keys undo and redo for any focused child of
		// the table. This method itself registers no action under those keys.
		InputMap inputMap = treetable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke("control Z"), "undo");
		inputMap.put(KeyStroke.getKeyStroke("control shift Z"), "redo");

		// Both factory methods return the same kind of model, so the filter models built at first
		// and those built later agree. A column listed in TaskTreeTableModel.columnEditables never
		// gets an auto-filter dropdown; every other column does.
		AutoFilterTableHeader header = new AutoFilterTableHeader(treetable) {
			@Override
			protected IFilterableTableModel createDefaultFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					public boolean isColumnAutoFilterable(int column) {
						for (int columnIndex : TaskTreeTableModel.columnEditables) {
							if (columnIndex == column) {
								return false;
							}
						}
						return true;
					}
				};
			}

			@Override
			protected IFilterableTableModel createFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					public boolean isColumnAutoFilterable(int column) {
						for (int columnIndex : TaskTreeTableModel.columnEditables) {
							if (columnIndex == column) {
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
		treetable.setTableHeader(header);

		// Rows start 90 pixels high so the image strip fits. Various row heights, together with
		// row resizing, let each row be resized on its own.
		treetable.setRowHeight(90);
		treetable.setRowResizable(true);				
		treetable.setVariousRowHeights(true);
		treetable.setShowTreeLines(false);
		// expandAll runs once the model is set, so every node starts open. refreshTableRequire
		// repeats it after the data changes.
		treetable.expandAll();
		treetable.setPreferredScrollableViewportSize(new Dimension(700, 400));
		treetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] { Styles.BACKGROUND1, Styles.BACKGROUND2 }));
		treetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Preferred widths are 50 for column 0, 450 for the image column, and 50, 30, 30 and 30
		// for the rest, so the image strip takes most of the width.
		treetable.getColumnModel().getColumn(0).setPreferredWidth(50);
		
		TableColumn column1 = treetable.getColumnModel().getColumn(1);
		TableColumn column2 = treetable.getColumnModel().getColumn(2);
		TableColumn column3 = treetable.getColumnModel().getColumn(3);
		TableColumn column4 = treetable.getColumnModel().getColumn(4);
		TableColumn column5 = treetable.getColumnModel().getColumn(5);
		
		column1.setPreferredWidth(450);
		column2.setPreferredWidth(50);
		column3.setPreferredWidth(30);
		column4.setPreferredWidth(30);
		column5.setPreferredWidth(30);
		
		column1.setCellRenderer(new TaskCellRenderer(SwingConstants.LEFT));
		// The image cell also acts as an editor that reports TaskEvents from the row's own image
		// list. Selecting opens the viewer, return sends the selected images back to the main
		// preview list, up and down reorder them, and print prints the selection.
		column1.setCellEditor(new TaskCellRenderer(SwingConstants.LEFT, true, new TaskListener() {
			public void taskPerformed(TaskEvent e) {
				if (e.getID()==TaskEvent.TASK_SELECTED) {
					showImageIcon(e.getIndex(), e.getPreviewImageIcon(), e.getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_RETURN) {
					// The event's list is the source and the shared preview list is the
					// destination, so the selected images leave this row and reappear in the
					// left-hand list.
					removeSelectedImageFromTable(treetable, e.getImagePreviewList(), getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_MOVE_UP) {
					moveImageUp(e.getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_MOVE_DOWN) {
					moveImageDown(e.getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_PRINT) {
					printSelectedImages(treetable, e.getImagePreviewList());				
				}
			}
		}));
		column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column3.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column4.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column5.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		
		// Columns 3 to 5 edit as buttons. Each button acts on the table's selected row, which is
		// normally the row whose button was just clicked.
		ButtonCellRenderer buttonscaneditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				scanImageToTable(treetable);
			}
		}, "Scan");		
		column3.setCellEditor(buttonscaneditor);
		
		ButtonCellRenderer buttonbrowseeditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				browseImageToTable(treetable);
			}
		}, "Browse");		
		column4.setCellEditor(buttonbrowseeditor);
		
		ButtonCellRenderer buttonprinteditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				printAllImages(treetable);
			}
		},"Print");		
		column5.setCellEditor(buttonprinteditor);		
				
		// Gives every header column a centred renderer on the system control colour, then sets the
		// header's preferred height to 35 pixels.
		int headerColumnCount = treetable.getTableHeader().getColumnModel().getColumnCount();		
		for (int col=0;col<headerColumnCount;col++) {
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(SystemColor.control);
			treetable.getTableHeader().getColumnModel().getColumn(col).setHeaderRenderer(renderer);
		}
		
		treetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));
		
		// Installs JIDE's rollover support on the table so the button cells respond to the mouse
		// pointer.
		RolloverTableUtils.install(treetable);

		return treetable;
	}

	/**
	 * Builds the non-required table the same way as the required one, over its own task list, with
	 * listeners bound to this table. Only the name and the data differ, plus the scan and browse
	 * editors, which are built without a label argument.
	 */
	TreeTable createTreeTableRequireNone() {

		// Reassigned before the model is built so getTaskListRequireNone returns the list this
		// table shows.
		_taskListRequireNone = createTaskListRequireNone();

		TaskTreeTableModel tableModel = new TaskTreeTableModel(_taskListRequireNone);

		TableModel filterModel = new FilterableTreeTableModel(tableModel);

		SortableTreeTableModel sortableTreeTableModel = new SortableTreeTableModel(filterModel);
		sortableTreeTableModel.setDefaultSortableOption(2);
		sortableTreeTableModel.setSortableOption(0,1);

		sortableTreeTableModel.addIndexChangeListener(new IndexChangeListener() {
			public void indexChanged(IndexChangeEvent e) {
				if (e.getSource() instanceof FilterableTableModel && e.getType() == IndexChangeEvent.INDEX_CHANGED && _filterTimesLabel != null) {
					FilterableTableModel model = (FilterableTableModel) e.getSource();
					if (model.isFiltersApplied()) {
						model.hasFilter();
					}
				}
			}
		});

		for (int i = 0, columnCount = tableModel.getColumnCount(); i < columnCount; i++) {
			sortableTreeTableModel.setColumnSortable(i, false);
		}

		TreeTable treetable = new TreeTable(sortableTreeTableModel);
		treetable.setName("requirenonetable");
		
		InputMap inputMap = treetable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke("control Z"), "undo");
		inputMap.put(KeyStroke.getKeyStroke("control shift Z"), "redo");

		AutoFilterTableHeader header = new AutoFilterTableHeader(treetable) {
			@Override
			protected IFilterableTableModel createDefaultFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					public boolean isColumnAutoFilterable(int column) {
						for (int columnIndex : TaskTreeTableModel.columnEditables) {
							if (columnIndex == column) {
								return false;
							}
						}
						return true;
					}
				};
			}

			@Override
			protected IFilterableTableModel createFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
					public boolean isColumnAutoFilterable(int column) {
						for (int columnIndex : TaskTreeTableModel.columnEditables) {
							if (columnIndex == column) {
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
		treetable.setTableHeader(header);

		treetable.setRowHeight(90);
		treetable.setRowResizable(true);				
		treetable.setVariousRowHeights(true);
		treetable.setShowTreeLines(false);
		treetable.expandAll();
		treetable.setPreferredScrollableViewportSize(new Dimension(700, 400));
		treetable.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] { Styles.BACKGROUND1, Styles.BACKGROUND2 }));
		treetable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		treetable.getColumnModel().getColumn(0).setPreferredWidth(50);
		
		TableColumn column1 = treetable.getColumnModel().getColumn(1);
		TableColumn column2 = treetable.getColumnModel().getColumn(2);
		TableColumn column3 = treetable.getColumnModel().getColumn(3);
		TableColumn column4 = treetable.getColumnModel().getColumn(4);
		TableColumn column5 = treetable.getColumnModel().getColumn(5);
		
		column1.setPreferredWidth(450);
		column2.setPreferredWidth(50);
		column3.setPreferredWidth(30);
		column4.setPreferredWidth(30);
		column5.setPreferredWidth(30);
		
		column1.setCellRenderer(new TaskCellRenderer(SwingConstants.LEFT));
		column1.setCellEditor(new TaskCellRenderer(SwingConstants.LEFT, true, new TaskListener() {
			public void taskPerformed(TaskEvent e) {
				if (e.getID()==TaskEvent.TASK_SELECTED) {
					showImageIcon(e.getIndex(), e.getPreviewImageIcon(), e.getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_RETURN) {
					// The selected images go back to the shared preview list, and this row keeps
					// only the unselected ones.
					removeSelectedImageFromTable(treetable, e.getImagePreviewList(), getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_MOVE_UP) {
					moveImageUp(e.getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_MOVE_DOWN) {
					moveImageDown(e.getImagePreviewList());
				} else if (e.getID()==TaskEvent.TASK_PRINT) {
					printSelectedImages(treetable, e.getImagePreviewList());				
				}
			}
		}));
		column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column3.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column4.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column5.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		
		ButtonCellRenderer buttonscaneditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				scanImageToTable(treetable);
			}
		});		
		column3.setCellEditor(buttonscaneditor);
		
		ButtonCellRenderer buttonbrowseeditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				browseImageToTable(treetable);
			}
		});		
		column4.setCellEditor(buttonbrowseeditor);
		
		ButtonCellRenderer buttonprinteditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				printAllImages(treetable);
			}
		},"Print");		
		column5.setCellEditor(buttonprinteditor);		
				
		int headerColumnCount = treetable.getTableHeader().getColumnModel().getColumnCount();		
		for (int col=0;col<headerColumnCount;col++) {
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(SystemColor.control);
			treetable.getTableHeader().getColumnModel().getColumn(col).setHeaderRenderer(renderer);
		}
		
		treetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));
		
		RolloverTableUtils.install(treetable);

		return treetable;
	}

	/**
	 * Lazily built collapse button. The other button getters below follow the same pattern of one
	 * cached instance per field, created on first call.
	 */
	JideButton getBackRightButtonRequired() {
		if (_backRightButtonRequired==null) {
			_backRightButtonRequired = new JideButton("",JideIconsFactory.getImageIcon("/icons/black_right_16x16.png"));
			_backRightButtonRequired.setName("backRightButtonRequired");			
			_backRightButtonRequired.setHorizontalAlignment(JideButton.LEADING);
			_backRightButtonRequired.setPreferredSize(new Dimension(25, 35));
			_backRightButtonRequired.setToolTipText("Collapse");			
		}
		return _backRightButtonRequired;
	}
	
	/**
	 * Icons are loaded once and shared by every row created afterwards.
	 */
	Icon getBrowseIcon() {
		if (_browseIcon==null) {
			_browseIcon = JideIconsFactory.getImageIcon("/icons/folder_add_24x24.png");
		}
		return _browseIcon;
	}
	
	/**
	 * Chooser for adding files to a table row. It is kept separate from the preview chooser so
	 * each keeps its own last filter. Both accept several files at once and no directories.
	 */
	JFileChooser getBrowseImageDialog() {
		if (_browseImageDialog==null) {
			_browseImageDialog = new JFileChooser();
			_browseImageDialog.setDialogTitle("Load Image");
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("BMP File","bmp"));
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("GIF File","gif"));
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("JPG File","jpg","jpeg"));
			_browseImageDialog.addChoosableFileFilter(new FileNameExtensionFilter("PNG File","png"));
			_browseImageDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			_browseImageDialog.setMultiSelectionEnabled(true);
		}
		return _browseImageDialog;
	}
	
	JFileChooser getBrowsePreviewDialog() {
		if (_browsePreviewDialog==null) {
			_browsePreviewDialog = new JFileChooser();
			_browsePreviewDialog.setDialogTitle("Browse Image");
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("BMP File","bmp"));
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("GIF File","gif"));
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("JPG File","jpg","jpeg"));
			_browsePreviewDialog.addChoosableFileFilter(new FileNameExtensionFilter("PNG File","png"));
			_browsePreviewDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
			_browsePreviewDialog.setMultiSelectionEnabled(true);
		}
		return _browsePreviewDialog;
	}

	/**
	 * Builds the card ID field once with three hooks. The popup listeners toggle
	 * validateCardidExit. The lookup action passes its CardLookupPanel source to lookupCardid.
	 * Losing focus in the editor calls keyExit, unless the popup is open.
	 */
	CardLookupComboBox getCardidEdit() {
		if (_cardidEdit==null) {
			
			_cardidEdit = new CardLookupComboBox();
			
			_cardidEdit.addPopupMenuListener(new PopupMenuListener(){
			// Cleared before the popup shows, so the focus lost to the popup is ignored by the
			// focus listener below.
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {		 		
					validateCardidExit=false;
				}
			// Closing or cancelling the popup restores the check, so the next focus loss from the
			// editor calls keyExit again.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {		 		
					validateCardidExit=true;			
					System.out.println("popup close : " + e +" : " + _cardidEdit.getSelectedItem() + ", text=" + _cardidEdit.getText());
					
				}		 
			public void popupMenuCanceled(PopupMenuEvent e) {
					validateCardidExit=true;
				}
			});			
			_cardidEdit.setActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					lookupCardid((CardLookupPanel)e.getSource());
				}
			});			
			// The listener sits on the editor component rather than on the combo box, because that
			// component is the one that holds keyboard focus while typing.
			_cardidEdit.getEditor().getEditorComponent().addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e) {
					if (validateCardidExit) {		 		
						System.out.println("focus lost = " + _cardidEdit.getText());
						keyExit();
					}
				}
				public void focusGained(FocusEvent e) {
				}
			});

		}
		return _cardidEdit;
	}

	JTextField getCustomerCodeEdit() {
		if (_customercodeEdit==null) {
			_customercodeEdit = new JTextField();
		}
		return _customercodeEdit;
	}
	
	/**
	 * One shared dd/MM/yyyy format, created on first use and tied to the base class's calendar and
	 * its time zone. It renders the retrieve table dates and both filter date fields.
	 */
	SimpleDateFormat getDateFormat() {
		if (_dateFormat == null) {
			_dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			_dateFormat.setTimeZone(getCalendar().getTimeZone());
			_dateFormat.setCalendar(getCalendar());
		}
		return _dateFormat;
	}

	/**
	 * Both date fields receive this one model instance.
	 */
	DefaultDateModel getDateModel() {
		if (_dateModel == null) {
			_dateModel = new DefaultDateModel();
		}
		return _dateModel;
	}
	
	DefaultListModel getDefaultListModel() {
		if (_defaultList==null) {
			_defaultList = new DefaultListModel();
			createDefaultImageIconList();
		}
		return _defaultList;
	}

	Icon getDeleteIcon() {
		if (_deleteIcon==null) {
			_deleteIcon = JideIconsFactory.getImageIcon("/icons/delete_16x16.png");
		}
		return _deleteIcon;
	}

	/**
	 * Splits the working area horizontally, with the image list on the left and the two document
	 * tables on the right. The right side is added under the split pane's vary constraint.
	 */
	Component getDetailPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		Component _tablePanel = getTreeTablePanel();
		
		JideSplitPane splitpane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
		splitpane.setShowGripper(true);		
		splitpane.add(createTitledPanel(" Image List ", getImagePanel()));		
		splitpane.add(createTitledPanel(" Detail Information ", _tablePanel), "vary");
		panel.add(splitpane);
		
		
		panel.setPreferredSize(new Dimension(1200, 790));
		return panel;
	}

	ImageIcon getFailImageIcon() {
		if (_failIcon==null) {
			_failIcon = createImageIcon("/images/failure_128x128.png");
		}
		return _failIcon;
	}	
	
	/**
	 * Builds the application ID field once. Its action passes the source ApplicationLookupPanel to
	 * lookupApplication, which has an empty body in this class; its popup listener only logs on
	 * close.
	 */
	ApplicationLookupComboBox getFApplicationidEdit() {
		if (_fapplicationEdit==null) {
			
			_fapplicationEdit = new ApplicationLookupComboBox();
			_fapplicationEdit.addPopupMenuListener(new PopupMenuListener(){
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {		 		
				}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {		 		
					System.out.println("popup close : " + e +" : " + _fapplicationEdit.getSelectedItem() + ", text=" + _fapplicationEdit.getText());
				}		 
			public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});			
			_fapplicationEdit.setActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					lookupApplication((ApplicationLookupPanel)e.getSource());
				}
			});			

		}
		return _fapplicationEdit;
	}
	
	JRadioButton getFCompleteStatusEdit() {
		if (_fcompleteEdit==null) {
			_fcompleteEdit = new JRadioButton("Complete");
		}
		return _fcompleteEdit;
	}

	JTextField getFCustomerCodeEdit() {
		if (_fcustomercodeEdit==null) {
			_fcustomercodeEdit = new JTextField();
		}
		return _fcustomercodeEdit;
	}

	DateExComboBox getFFromDateEdit() {
		if (_ffromDateEdit == null) {
			_ffromDateEdit = new DateExComboBox(getDateModel());
			_ffromDateEdit.setLocale(getDefaultLocale());
			_ffromDateEdit.setFormat(getDateFormat());
			_ffromDateEdit.setShowTodayButton(true);
			_ffromDateEdit.setShowNoneButton(true);
		}
		return _ffromDateEdit;
	}
	
	ImageIcon getFileImageIcon() {
		if (_fileIcon==null) {
			_fileIcon = createImageIcon("/images/filedoc.png");
		}
		return _fileIcon;
	}

	/**
	 * Lays out the filter rows with GridBagLayout on grid rows 0 to 3, each spanning two columns.
	 * These layout managers replace the setBounds values at layout time, so the preferred sizes
	 * decide what is shown.
	 */
	Component getFilterPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		JLabel label1 = new JLabel("Application ID", SwingConstants.RIGHT);
		label1.setBounds(200, 5, 120, 22);
		label1.setPreferredSize(new Dimension(120, 22));
		ApplicationLookupComboBox input1 = getFApplicationidEdit();
		input1.setBounds(350, 5, 180, 22);
		input1.setPreferredSize(new Dimension(180, 22));
		
		JLabel label2 = new JLabel("Customer", SwingConstants.RIGHT);
		label2.setBounds(200, 35, 120, 22);
		label2.setPreferredSize(new Dimension(120, 22));
		JTextField input2 = getFCustomerCodeEdit();
		input2.setBounds(350, 35, 180, 22);
		input2.setPreferredSize(new Dimension(180, 22));
		
		JLabel label3 = new JLabel("From Apply Date", SwingConstants.RIGHT);
		label3.setBounds(200, 65, 120, 22);
		label3.setPreferredSize(new Dimension(120, 22));
		DateExComboBox input3 = getFFromDateEdit();
		input3.setBounds(350, 65, 180, 22);
		input3.setPreferredSize(new Dimension(180, 22));
		
		JLabel label4 = new JLabel("To", SwingConstants.RIGHT);
		label4.setBounds(530, 65, 120, 22);
		label4.setPreferredSize(new Dimension(50, 22));
		DateExComboBox input4 = getFToDateEdit();
		input4.setBounds(680, 65, 180, 22);
		input4.setPreferredSize(new Dimension(180, 22));		

		JLabel label5 = new JLabel("Scan Status", SwingConstants.RIGHT);
		label5.setBounds(200, 95, 120, 22);
		label5.setPreferredSize(new Dimension(120, 22));
		JRadioButton input5 = getFOnhandStatusEdit();
		input5.setBounds(350, 95, 180, 22);
		input5.setPreferredSize(new Dimension(130, 22));
		JRadioButton input6 = getFCompleteStatusEdit();
		input6.setBounds(540, 95, 180, 22);
		input6.setPreferredSize(new Dimension(130, 22));
	
		// The group makes On Hand and Complete exclusive, with On Hand selected at start.
		ButtonGroup group = new ButtonGroup();
		group.add(input5);
		group.add(input6);		
		input5.setSelected(true);
		
		JPanel panel1 = new JPanel();
		panel1.setLayout(new BorderLayout(10,5));
		panel1.add(label1, BorderLayout.WEST);
		panel1.add(input1, BorderLayout.EAST);		
		panel.add(panel1, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout(10,5));
		panel2.add(label2, BorderLayout.WEST);
		panel2.add(input2, BorderLayout.EAST);		
		panel.add(panel2, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		JPanel panel3 = new JPanel();
		panel3.setLayout(new BorderLayout(10,5));
		panel3.add(label3, BorderLayout.WEST);
		panel3.add(input3, BorderLayout.EAST);
		
		JPanel panel4 = new JPanel();
		panel4.setLayout(new BorderLayout(10,5));
		panel4.add(label4, BorderLayout.WEST);
		panel4.add(input4, BorderLayout.EAST);
		
		JPanel panel34 = new JPanel();
		panel34.setLayout(new BorderLayout());
		panel34.add(panel3, BorderLayout.WEST);		
		panel34.add(panel4, BorderLayout.EAST);		
		
		// The date row is the only one given a vertical weight of 1, so it takes any extra height
		// the panel gets.
		panel.add(panel34, new GridBagConstraints(0, 2, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		JPanel panel5 = new JPanel();
		panel5.setLayout(new BorderLayout(15,5));		
		panel5.add(label5, BorderLayout.WEST);
		
		JPanel panel6 = new JPanel();
		panel6.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));		
		panel6.add(input5, BorderLayout.WEST);
		panel6.add(input6, BorderLayout.EAST);
		
		panel5.add(panel6, BorderLayout.CENTER);
		// The scan status row fills its cell and gets 100 pixels of internal horizontal padding,
		// which widens it beyond its preferred size.
		panel.add(panel5, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 100, 0));
		
		return panel;
	}

	JRadioButton getFOnhandStatusEdit() {
		if (_fonhandEdit==null) {
			_fonhandEdit = new JRadioButton("On Hand");
		}
		return _fonhandEdit;
	}

	DateExComboBox getFToDateEdit() {
		if (_ftoDateEdit == null) {
			_ftoDateEdit = new DateExComboBox(getDateModel());
			_ftoDateEdit.setLocale(getDefaultLocale());
			_ftoDateEdit.setFormat(getDateFormat());
			_ftoDateEdit.setShowTodayButton(true);
			_ftoDateEdit.setShowNoneButton(true);
		}
		return _ftoDateEdit;
	}

	/**
	 * Created once, so setVisibleRequiredDocument and getTreeTablePanel show and hide the same
	 * panel instance.
	 */
	JPanel getGridPanelRequired() {
		if (_gridpanelreq==null) {
			_gridpanelreq = new JPanel(new BorderLayout());
		}
		return _gridpanelreq;
	}

	JPanel getGridPanelRequiredNone() {
		if (_gridpanelreqnon==null) {
			_gridpanelreqnon = new JPanel(new BorderLayout());
		}
		return _gridpanelreqnon;
	}

	/**
	 * Builds the left image panel once. The shared model is set on the preview list, and the
	 * browse, scan, print and remove buttons are wired inside the null check, so repeated calls
	 * attach no further listeners.
	 */
	Component getImagePanel() {
		if (_imagepanel==null) {
			_imagepanel = new JPanel(new BorderLayout());
			
			DefaultListModel list = getDefaultListModel();
			
			ImagePreviewList imagelist = getImagePreviewList();
			imagelist.setModel(list);
			
			JideButton printimgbutton = getPreviewPrintButton();
			printimgbutton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					printImagePreview();
				}
			});
			
			JideButton addimgbutton = getPreviewBrowseButton();
			addimgbutton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					browseImageToPreview();
				}
			});			

			JideButton scanimgbutton = getPreviewScanButton();
			scanimgbutton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					scanImageToPreview();
				}
			});			
				
			JideButton removeimgbutton = getPreviewRemoveButton();
			removeimgbutton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					removeImageFromPreview();
				}
			});
			
			JPanel btnpanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
			btnpanel1.add(addimgbutton);
			btnpanel1.add(scanimgbutton);
			btnpanel1.add(printimgbutton);
					
			JPanel btnpanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			btnpanel2.add(removeimgbutton);
			
			JPanel btnpanel = new JPanel(new BorderLayout());
			btnpanel.add(btnpanel1,BorderLayout.WEST);
			btnpanel.add(btnpanel2,BorderLayout.EAST);
			
			_imagepanel.add(btnpanel, BorderLayout.NORTH);
			_imagepanel.add(new JScrollPane(imagelist), BorderLayout.CENTER);
		}
		return _imagepanel;
	}

	/**
	 * Creates the shared preview list once, with a fixed 130 by 500 viewport and 100 by 100 cells.
	 */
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
			
			// A double click opens the viewer on the selected item. The cast assumes every element
			// is a TaskPreviewImageIcon, which holds for everything this class adds to the model.
			_imagePreviewList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						showImageIcon(_imagePreviewList.getSelectedIndex(), (TaskPreviewImageIcon) _imagePreviewList.getSelectedValue(), _imagePreviewList);
					}
				};
			});			
			
			// Dragging is enabled, and transfers are handled by a TaskImageTransferHandler.
			_imagePreviewList.setDragEnabled(true);
			_imagePreviewList.setTransferHandler(new TaskImageTransferHandler());
		}
		
		return _imagePreviewList;
	}

	/**
	 * Uses a null layout, so, unlike in the filter panel, the setBounds calls here do place the
	 * label and the card field. The 500 by 40 preferred size keeps room for them.
	 */
	Component getInputPanel() {
		
		JPanel panel = new JPanel(null);

		JLabel label1 = new JLabel("Card ID", SwingConstants.RIGHT);
		label1.setBounds(200, 5, 120, 22);
		CardLookupComboBox input1 = getCardidEdit();
		input1.setBounds(350, 5, 150, 22);
		
		panel.add("label1", label1);
		panel.add("input1", input1);
		panel.setPreferredSize(new Dimension(500, 40));
		panel.setBorder(BorderFactory.createTitledBorder(""));		
		
		JPanel result = new JPanel(new BorderLayout());
		result.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
		result.add(panel);
		
		return result;
	}

	JideButton getInsertButton() {
		
		if (_insertButton==null) {
			_insertButton = new JideButton("  Insert ", JideIconsFactory.getImageIcon("/icons/insert_32x32.png"));
			_insertButton.setName("insertbutton");
			_insertButton.setHorizontalAlignment(JideButton.LEADING);
			_insertButton.setPreferredSize(new Dimension(110, 38));
		}
		return _insertButton;
	}
	
	JideButton getMoveAllLeftButtonRequired() {
		if (_moveAllLeftButtonRequired==null) {
			_moveAllLeftButtonRequired = new JideButton("",JideIconsFactory.getImageIcon("/icons/moveall_left_16x16.png"));
			_moveAllLeftButtonRequired.setName("moveallleftbuttonrequired");			
			_moveAllLeftButtonRequired.setHorizontalAlignment(JideButton.LEADING);
			_moveAllLeftButtonRequired.setPreferredSize(new Dimension(25, 35));
			_moveAllLeftButtonRequired.setToolTipText("Remove All From Required Document");			
		}
		return _moveAllLeftButtonRequired;
	}

	JideButton getMoveAllLeftButtonRequiredNone() {
		if (_moveAllLeftButtonRequiredNone==null) {
			_moveAllLeftButtonRequiredNone = new JideButton("",JideIconsFactory.getImageIcon("/icons/moveall_left_16x16.png"));
			_moveAllLeftButtonRequiredNone.setName("moveallleftbuttonrequirednone");			
			_moveAllLeftButtonRequiredNone.setHorizontalAlignment(JideButton.LEADING);
			_moveAllLeftButtonRequiredNone.setPreferredSize(new Dimension(25, 35));
			_moveAllLeftButtonRequiredNone.setToolTipText("Remove All From Non-Required Document");			
		}
		return _moveAllLeftButtonRequiredNone;
	}

	JideButton getMoveAllRightButtonRequired() {
		if (_moveAllRightButtonRequired==null) {
			_moveAllRightButtonRequired = new JideButton("",JideIconsFactory.getImageIcon("/icons/moveall_right_16x16.png"));
			_moveAllRightButtonRequired.setName("moveallrightbuttonrequired");			
			_moveAllRightButtonRequired.setHorizontalAlignment(JideButton.LEADING);
			_moveAllRightButtonRequired.setPreferredSize(new Dimension(25, 35));
			_moveAllRightButtonRequired.setToolTipText("Move All To Required Document");
		}
		return _moveAllRightButtonRequired;
	}

	JideButton getMoveAllRightButtonRequiredNone() {
		if (_moveAllRightButtonRequiredNone==null) {
			_moveAllRightButtonRequiredNone = new JideButton("",JideIconsFactory.getImageIcon("/icons/moveall_right_16x16.png"));
			_moveAllRightButtonRequiredNone.setName("moveallrightbuttonrequirednone");			
			_moveAllRightButtonRequiredNone.setHorizontalAlignment(JideButton.LEADING);
			_moveAllRightButtonRequiredNone.setPreferredSize(new Dimension(25, 35));
			_moveAllRightButtonRequiredNone.setToolTipText("Move All To Non-Required Document");
		}
		return _moveAllRightButtonRequiredNone;
	}

	JideButton getMoveRightButtonRequired() {
		if (_moveRightButtonRequired==null) {
			_moveRightButtonRequired = new JideButton("",JideIconsFactory.getImageIcon("/icons/move_right_16x16.png"));
			_moveRightButtonRequired.setName("moverightbuttonrequired");			
			_moveRightButtonRequired.setHorizontalAlignment(JideButton.LEADING);
			_moveRightButtonRequired.setPreferredSize(new Dimension(25, 35));
			_moveRightButtonRequired.setToolTipText("Move Selected To Required Document");
		}
		return _moveRightButtonRequired;
	}

	JideButton getMoveRightButtonRequiredNone() {
		if (_moveRightButtonRequiredNone==null) {
			_moveRightButtonRequiredNone = new JideButton("",JideIconsFactory.getImageIcon("/icons/move_right_16x16.png"));
			_moveRightButtonRequiredNone.setName("moverightbuttonrequirednone");			
			_moveRightButtonRequiredNone.setHorizontalAlignment(JideButton.LEADING);
			_moveRightButtonRequiredNone.setPreferredSize(new Dimension(25, 35));
			_moveRightButtonRequiredNone.setToolTipText("Move Selected To Non-Required Document");
		}
		return _moveRightButtonRequiredNone;
	}
	
	/**
	 * Pager bound to the retrieve table. Calling getRetrieveTable first ensures the table exists.
	 */
	PageNavigationBar getPageNavigationBar() {
		if (_retrievetablePageNavigationBar == null) {
			_retrievetablePageNavigationBar = new PageNavigationBar(getRetrieveTable());
		}
		return _retrievetablePageNavigationBar;
	}
	
	JideButton getPreviewBrowseButton() {
		if (_previewBrowseButton==null) {
			_previewBrowseButton = new JideButton("",JideIconsFactory.getImageIcon("/icons/browse_16x16.png"));
			_previewBrowseButton.setName("explorebutton");			
			_previewBrowseButton.setHorizontalAlignment(JideButton.LEADING);
			_previewBrowseButton.setPreferredSize(new Dimension(25, 25));
			_previewBrowseButton.setToolTipText("Add Image Preview");			
		}
		return _previewBrowseButton;
	}

	JideButton getPreviewPrintButton() {
		if (_previewPrintButton==null) {
			_previewPrintButton = new JideButton("",JideIconsFactory.getImageIcon("/icons/print_16x16.png"));
			_previewPrintButton.setName("printbutton");			
			_previewPrintButton.setHorizontalAlignment(JideButton.LEADING);
			_previewPrintButton.setPreferredSize(new Dimension(25, 25));
			_previewPrintButton.setToolTipText("Print Image Preview");
		}
		return _previewPrintButton;
	}
	
	JideButton getPreviewRemoveButton() {
		if (_previewRemoveButton==null) {
			_previewRemoveButton = new JideButton("",JideIconsFactory.getImageIcon("/icons/trash_16x16.png"));
			_previewRemoveButton.setName("explorebutton");			
			_previewRemoveButton.setHorizontalAlignment(JideButton.LEADING);
			_previewRemoveButton.setPreferredSize(new Dimension(25, 25));
			_previewRemoveButton.setToolTipText("Remove Image Preview");			
		}
		return _previewRemoveButton;
	}

	JideButton getPreviewScanButton() {
		if (_previewScanButton==null) {
			_previewScanButton = new JideButton("",JideIconsFactory.getImageIcon("/icons/scan_16x16.png"));
			_previewScanButton.setName("previewscanbutton");			
			_previewScanButton.setHorizontalAlignment(JideButton.LEADING);
			_previewScanButton.setPreferredSize(new Dimension(25, 25));
			_previewScanButton.setToolTipText("Scan Image Preview");			
		}
		return _previewScanButton;
	}

	Icon getPrintIcon() {
		if (_printIcon==null) {
			_printIcon = JideIconsFactory.getImageIcon("/icons/print_24x24.png");
		}
		return _printIcon;
	}

	/**
	 * Wraps the retrieve table in a scroll pane with two hooks. Cell content is hidden while the
	 * scroll bar is being dragged and shown again when the drag ends. The page size follows the
	 * viewport height whenever the pane is resized.
	 */
	JScrollPane getRetrieveScrollPane() {
		if (_retrievescrollpane == null) {
			final JideTable table = getRetrieveTable();
			_retrievescrollpane = new JScrollPane(table);			
			_retrievescrollpane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					table.setCellContentVisible(!e.getValueIsAdjusting());
				}
			});
			_retrievescrollpane.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {					
					// Integer division rounds the row count down: a 510-pixel viewport with
					// 25-pixel rows gives 20 rows per page, and a viewport shorter than one row
					// gives 0.
					int rowCount = _retrievescrollpane.getViewport().getHeight() / table.getRowHeight();					
					// Searches the chain of wrapped models for one that supports paging. When none
					// does, the page size is left alone.
					PageNavigationSupport pageNavigationSupport = (PageNavigationSupport) TableModelWrapperUtils.getActualTableModel(table.getModel(), PageNavigationSupport.class);					
					if (pageNavigationSupport != null) {
						pageNavigationSupport.setPageSize(rowCount);						
					}
				}
			});
		}
		return _retrievescrollpane;
	}

	/**
	 * Builds the retrieve table once over a new sortable model. Its fixed 25-pixel rows are what
	 * the resize hook divides by.
	 */
	JideTable getRetrieveTable() {
		if (_retrievetable == null) {
			_retrievetable = new SortableTable(getRetrieveTableModel());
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

	/**
	 * Each call builds a new model over the shared _retrieveDataList. Columns 0 and 6 are never
	 * sortable.
	 */
	TableModel getRetrieveTableModel() {
		RetrieveTableModel tableModel = new RetrieveTableModel(_retrieveDataList);		
		SortableTableModel sortableModel = new SortableTableModel(tableModel);
		sortableModel.setColumnSortable(0, false);
		sortableModel.setColumnSortable(6, false);
		
		return sortableModel;
	}

	/**
	 * Order matters here: getRetrieveScrollPane creates the table before setupRetrieveTable runs,
	 * and setupRetrieveTable reads the _retrievetable field directly instead of going through the
	 * getter.
	 */
	JPanel getRetrieveTablePanel() {
		if (_retrievescrollpanel==null) {
			_retrievescrollpanel = new JPanel(new BorderLayout(2, 2));
			JScrollPane scrollPane = getRetrieveScrollPane();
			_retrievescrollpanel.add(scrollPane);	
			PageNavigationBar pager = getPageNavigationBar();
			_retrievescrollpanel.add(pager, BorderLayout.PAGE_END);

			setupRetrieveTable();
			
		}
		return _retrievescrollpanel;
	}	
	
	Icon getScanIcon() {
		if (_scanIcon==null) {
			_scanIcon = JideIconsFactory.getImageIcon("/icons/scan_24x24.png");
		}
		return _scanIcon;
	}	

	/**
	 * One Scanner instance, created on first use, serves the preview scan, the table scan and the
	 * settings dialog.
	 */
	Scanner getScanner() {		
		if (_scanner==null) {
			_scanner = new Scanner(this);			
		}
		return _scanner;
	}

	JideButton getSearchButton() {
		
		if (_searchButton==null) {
			_searchButton = new JideButton("  Search ", JideIconsFactory.getImageIcon("/icons/search_32x32.png"));
			_searchButton.setName("searchbutton");
			_searchButton.setToolTipText("Search Transaction");
			_searchButton.setHorizontalAlignment(JideButton.LEADING);
			_searchButton.setPreferredSize(new Dimension(110, 38));
		}
		return _searchButton;
	}	

	List<TaskData> getTaskListRequire() {
		return _taskListRequire;
	}	

	List<TaskData> getTaskListRequireNone() {
		return _taskListRequireNone;
	}	

	/**
	 * Builds the bottom action bar. Setting, scan and clear sit on the left after a 20-pixel
	 * spacer; complete, save and cancel sit on the right. Each is a JideButton driven by an
	 * AbstractAction.
	 */
	Component getTreeButtonPanel() {
		
		JPanel buttonpanel = new JPanel(new BorderLayout());
		JPanel buttonpanelleft = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
		
		JLabel spacelabel = new JLabel("");
		spacelabel.setPreferredSize(new Dimension(20, 38));
		buttonpanelleft.add(spacelabel);
		
		AbstractAction clearaction = new AbstractAction("  Clear ", JideIconsFactory.getImageIcon("/icons/clearup_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				clearImageAction();
			}
		};
		JideButton buttonclearimg = new JideButton(clearaction);
		buttonclearimg.setToolTipText("Clear Image Preview");
		buttonclearimg.setHorizontalAlignment(JideButton.LEADING);
		buttonclearimg.setPreferredSize(new Dimension(110, 38));
		
		AbstractAction scanaction = new AbstractAction("  Scan ", JideIconsFactory.getImageIcon("/icons/scan_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				scanAction();
			}
		};
		JideButton buttonscan = new JideButton(scanaction);
		buttonscan.setToolTipText("Scan Image");
		buttonscan.setHorizontalAlignment(JideButton.LEADING);
		buttonscan.setPreferredSize(new Dimension(110, 38));
		
		AbstractAction settingaction = new AbstractAction(" ", JideIconsFactory.getImageIcon("/icons/settings_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				scanSetting();
			}
		};
		JideButton buttonsetting = new JideButton(settingaction);
		buttonsetting.setToolTipText("Scan Setting");
		buttonsetting.setHorizontalAlignment(JideButton.LEADING);
		buttonsetting.setPreferredSize(new Dimension(40, 38));		
		buttonpanelleft.add(buttonsetting);
		buttonpanelleft.add(buttonscan);
		buttonpanelleft.add(buttonclearimg);

		
		JPanel buttonpanelright = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));
		
		AbstractAction completeaction = new AbstractAction("  Complete ", JideIconsFactory.getImageIcon("/icons/ok_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				completeAction();
			}
		};
		JideButton buttoncomplete = new JideButton(completeaction);
		buttoncomplete.setToolTipText("Complete Transaction");
		buttoncomplete.setHorizontalAlignment(JideButton.LEADING);
		buttoncomplete.setPreferredSize(new Dimension(110, 38));
		
		AbstractAction saveaction = new AbstractAction("  Save ", JideIconsFactory.getImageIcon("/icons/save_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				doSaveAction();
			}
		};
		JideButton buttonsave = new JideButton(saveaction);
		buttonsave.setToolTipText("Save Transaction");
		buttonsave.setHorizontalAlignment(JideButton.LEADING);
		buttonsave.setPreferredSize(new Dimension(110, 38));
		
		AbstractAction cancelaction = new AbstractAction("  Cancel ", JideIconsFactory.getImageIcon("/icons/cancel_32x32.png")) {
			public void actionPerformed(ActionEvent e) {
				doCancelAction();
			}
		};
		JideButton buttoncancel = new JideButton(cancelaction);
		buttoncancel.setToolTipText("Cancel Transaction");
		buttoncancel.setHorizontalAlignment(JideButton.LEADING);
		buttoncancel.setPreferredSize(new Dimension(110, 38));

		buttonpanelright.add(buttoncomplete);
		buttonpanelright.add(buttonsave);
		buttonpanelright.add(buttoncancel);
		
		buttonpanel.add(buttonpanelleft, BorderLayout.WEST);
		buttonpanel.add(buttonpanelright, BorderLayout.EAST);
		
		return buttonpanel;
	}

	/**
	 * Builds the right-hand document area. Each table sits in a titled scroll pane with a column
	 * of three arrow buttons on its left, the two tables are stacked in a vertical split, the
	 * visibility toggles sit above and the action bar below. The getters cache the buttons while
	 * the listeners are added here, so each call adds one more listener to every button.
	 */
	Component getTreeTablePanel() {
		
		JButton btnrightreq = getMoveRightButtonRequired();
		btnrightreq.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				moveRightRequiredAction();
			}
		});
		JButton btnallrightreq = getMoveAllRightButtonRequired();
		btnallrightreq.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				moveAllRightRequiredAction();
				
			}
		});
		JButton btnallleftreq = getMoveAllLeftButtonRequired();
		btnallleftreq.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				moveAllLeftRequiredAction();
			}
		});
		JButton btnrightreqnon = getMoveRightButtonRequiredNone();
		btnrightreqnon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				moveRightRequiredNoneAction();
			}
		});
		JButton btnallrightreqnon = getMoveAllRightButtonRequiredNone();
		btnallrightreqnon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				moveAllRightRequiredNoneAction();
			}
		});
		JButton btnallleftreqnon = getMoveAllLeftButtonRequiredNone();
		btnallleftreqnon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				moveAllLeftRequiredNoneAction();
			}
		});
		
		JPanel panelbtnreq = new JPanel(new GridLayout(3,1));
		panelbtnreq.add(btnrightreq);
		panelbtnreq.add(btnallrightreq);
		panelbtnreq.add(btnallleftreq);
		
		JPanel panelbtnreqnon = new JPanel(new GridLayout(3,1));
		panelbtnreqnon.add(btnrightreqnon);
		panelbtnreqnon.add(btnallrightreqnon);
		panelbtnreqnon.add(btnallleftreqnon);

		// Assigning the fields through the getters creates the tables on the first call and reuses
		// them afterwards.
		_treetablerequired = getTreeTableRequire();
		_treetablerequirednone = getTreeTableRequireNone();
		
		JScrollPane scrollPane1 = new JScrollPane(_treetablerequired);		
		JScrollPane scrollPane2 = new JScrollPane(_treetablerequirednone);
		
		JPanel borderpanel1 = new JPanel(new BorderLayout());
		borderpanel1.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 1), "Required Document Image"));
		borderpanel1.add(scrollPane1, BorderLayout.CENTER);
		
		JPanel borderpanel2 = new JPanel(new BorderLayout());
		borderpanel2.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 1), "Non-Required Document Image"));
		borderpanel2.add(scrollPane2, BorderLayout.CENTER);
		
		// Spacer panels 60 pixels high push each column of arrow buttons down from the top of its
		// area.
		JPanel spacepanel1 = new JPanel(new BorderLayout());
		spacepanel1.setPreferredSize(new Dimension(25, 60));

		JPanel spacepanel2 = new JPanel();
		spacepanel2.setPreferredSize(new Dimension(25, 60));

		JPanel temppanel1 = new JPanel(new BorderLayout());
		JPanel temppanel2 = new JPanel(new BorderLayout());
		
		temppanel1.add(spacepanel1, BorderLayout.NORTH);
		temppanel1.add(panelbtnreq, BorderLayout.CENTER);
		
		temppanel2.add(spacepanel2, BorderLayout.NORTH);
		temppanel2.add(panelbtnreqnon, BorderLayout.CENTER);
				
		JPanel btnpanel1 = new JPanel(new BorderLayout());
		JPanel btnpanel2 = new JPanel(new BorderLayout());
		
		btnpanel1.add(temppanel1, BorderLayout.NORTH);
		btnpanel2.add(temppanel2, BorderLayout.NORTH);
		

		JPanel gridpanel1 = getGridPanelRequired();
		JPanel gridpanel2 = getGridPanelRequiredNone();
		
		gridpanel1.add(btnpanel1, BorderLayout.WEST);
		gridpanel1.add(borderpanel1, BorderLayout.CENTER);
		
		gridpanel2.add(btnpanel2, BorderLayout.WEST);
		gridpanel2.add(borderpanel2, BorderLayout.CENTER);

		
		JButton visbtnreq = getVisibleButtonRequired();
		visbtnreq.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				toggleVisibleRequiredDocument();
			}
		});
		JButton visbtnreqnon = getVisibleButtonRequiredNone();
		visbtnreqnon.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				toggleVisibleRequiredNoneDocument();
			}
		});
		JPanel toppanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));		
		toppanel.setPreferredSize(new Dimension(400, 28));
		
		// The visibility toggles sit right-aligned in a strip 28 pixels high above the split pane.
		toppanel.add(visbtnreq, visbtnreq.getName());
		toppanel.add(visbtnreqnon, visbtnreqnon.getName());
		
		JPanel tablePanel = new JPanel(new BorderLayout(1,1));
		tablePanel.add(toppanel, BorderLayout.NORTH);
		
		JideSplitPane splitpane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		splitpane.setShowGripper(true);		
		splitpane.add(gridpanel1);		
		splitpane.add(gridpanel2);
		
		tablePanel.add(splitpane, BorderLayout.CENTER);		
		
		JPanel panel = new JPanel(new BorderLayout(1,1));
		panel.add(tablePanel);
		panel.add(getTreeButtonPanel(), BorderLayout.PAGE_END);
		panel.setPreferredSize(new Dimension(1000, 600));

		return panel;
	}

	TreeTable getTreeTableRequire() {
		if (_treetablerequired==null) {
			_treetablerequired = createTreeTableRequire();
		}
		return _treetablerequired;
	}

	TreeTable getTreeTableRequireNone() {
		if (_treetablerequirednone==null) {
			_treetablerequirednone = createTreeTableRequireNone();
		}
		return _treetablerequirednone;
	}
	
	/**
	 * Starts green with the Invisible tooltip, which is the text toggleVisibleRequiredDocument
	 * reads as the visible state.
	 */
	JideButton getVisibleButtonRequired() {
		if (_visibleButtonRequired==null) {
			_visibleButtonRequired = new JideButton("", JideIconsFactory.getImageIcon("/icons/green_light_16x16.png"));
			_visibleButtonRequired.setName("visibleButtonRequired");
			_visibleButtonRequired.setHorizontalAlignment(JideButton.LEADING);
			_visibleButtonRequired.setPreferredSize(new Dimension(25, 25));
			_visibleButtonRequired.setToolTipText("Invisible Required Document");
		}		
		return _visibleButtonRequired;
	}	

	JideButton getVisibleButtonRequiredNone() {
		if (_visibleButtonRequiredNone==null) {
			_visibleButtonRequiredNone = new JideButton("", JideIconsFactory.getImageIcon("/icons/green_light_16x16.png"));
			_visibleButtonRequiredNone.setName("visibleButtonRequiredNone");
			_visibleButtonRequiredNone.setHorizontalAlignment(JideButton.LEADING);
			_visibleButtonRequiredNone.setPreferredSize(new Dimension(25, 25));
			_visibleButtonRequiredNone.setToolTipText("Invisible Non-Required Document");
		}		
		return _visibleButtonRequiredNone;
	}	
	
	/**
	 * Swaps the selected image with the next one, in both the list model and the TaskImage list
	 * behind it, and moves the selection along. With items A, B, C and B selected, the order
	 * becomes A, C, B with B still selected; the last item does not move. The two lists must hold
	 * the same items at the same indexes, since the swap uses the list-model index on both.
	 */
	void moveImageDown(TaskImagePreviewList imagelist) {
		DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();
		int index = imagelist.getSelectedIndex();
		Object value = imagelist.getSelectedValue();
		int size = listmodel.size();
		int idx = index + 1;
		if (idx < size) {
			Object oldvalue = listmodel.getElementAt(idx);
			listmodel.setElementAt(value, idx);
			listmodel.setElementAt(oldvalue, index);
			imagelist.setSelectedIndex(idx);
			TaskImage ti = imagelist.getTaskImage();
			if (ti!=null) {
				List list = ti.getImages();
				if (list!=null) {
					list.set(idx, value);
					list.set(index, oldvalue);
				}
			}			
		}		
		// updateUI reinstalls the list's look and feel, so the background is saved before and
		// restored after to keep the current colour.
		Color color = imagelist.getBackground();
		imagelist.updateUI();
		imagelist.setBackground(color);
	}

	/**
	 * Mirror of moveImageDown. With A, B, C and B selected, the order becomes B, A, C. The first
	 * item stays where it is, because the target index would be -1.
	 */
	void moveImageUp(TaskImagePreviewList imagelist) {
		DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();
		int index = imagelist.getSelectedIndex();
		Object value = imagelist.getSelectedValue();
		int idx = index - 1;
		if (idx >= 0) {
			Object oldvalue = listmodel.getElementAt(idx);
			listmodel.setElementAt(value, idx);
			listmodel.setElementAt(oldvalue, index);
			imagelist.setSelectedIndex(idx);
			TaskImage ti = imagelist.getTaskImage();
			if (ti!=null) {
				List list = ti.getImages();
				if (list!=null) {
					list.set(idx, value);
					list.set(index, oldvalue);
				}
			}
		}
							
		Color color = imagelist.getBackground();
		imagelist.updateUI();
		imagelist.setBackground(color);
	}
	
	/**
	 * Enlarging the scroll pane by 50 pixels each way fires its resize hook, which recomputes the
	 * page size before the refresh action is sent. A pane at 800 by 400 becomes 850 by 450.
	 */
	void refreshRetrieveTable() {
		Dimension dim = getRetrieveScrollPane().getSize();
		getRetrieveScrollPane().setSize(new Dimension(dim.width + 50, dim.height + 50));
		notifyAction("refresh");
		
	}

	/**
	 * Re-expands every node and rebuilds the UI, so added or removed images and changed row
	 * heights are shown.
	 */
	void refreshTableRequire() {		
		getTreeTableRequire().expandAll();
		getTreeTableRequire().updateUI();
	}

	void refreshTableRequireNone() {	
		getTreeTableRequireNone().expandAll();
		getTreeTableRequireNone().updateUI();
	}	
	
	/**
	 * Installs the auto-filter header on the retrieve table and sets how its columns look. Columns
	 * listed in RetrieveTableModel.columnEditables get no filter dropdown. Column 0 shows dates in
	 * the shared dd/MM/yyyy format, column 3 keeps the default renderer, and column 6 keeps its
	 * default width. It must run after _retrievetable has been built.
	 */
	void setupRetrieveTable() {
		AutoFilterTableHeader header = new AutoFilterTableHeader(_retrievetable) {
			@Override
			protected IFilterableTableModel createDefaultFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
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

			@Override
			protected IFilterableTableModel createFilterableTableModel(TableModel model) {
				return new FilterableTableModel(model) {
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
		
		// Gives every header column a centred renderer on the system control colour, as the tree
		// tables do.
		int headerColumnCount = _retrievetable.getTableHeader().getColumnModel().getColumnCount();		
		for (int col=0;col<headerColumnCount;col++) {
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			renderer.setHorizontalAlignment(SwingConstants.CENTER);
			renderer.setBackground(SystemColor.control);
			_retrievetable.getTableHeader().getColumnModel().getColumn(col).setHeaderRenderer(renderer);
		}

		_retrievetable.getTableHeader().setPreferredSize(new Dimension(1000, 35));

		TableColumn column1 = _retrievetable.getColumnModel().getColumn(0);
		TableColumn column2 = _retrievetable.getColumnModel().getColumn(1);
		TableColumn column3 = _retrievetable.getColumnModel().getColumn(2);
		TableColumn column4 = _retrievetable.getColumnModel().getColumn(3);
		TableColumn column5 = _retrievetable.getColumnModel().getColumn(4);
		TableColumn column6 = _retrievetable.getColumnModel().getColumn(5);		
		TableColumn column7 = _retrievetable.getColumnModel().getColumn(6);
		
		column1.setPreferredWidth(100);
		column2.setPreferredWidth(200);
		column3.setPreferredWidth(150);
		column4.setPreferredWidth(250);
		column5.setPreferredWidth(150);
		column6.setPreferredWidth(150);
		
		column1.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER,getDateFormat()));
		column2.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column3.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		column5.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));		
		column6.setCellRenderer(new CustomCellRenderer(SwingConstants.CENTER));
		
		// Column 6 edits as a button that calls doDeleteAction, and a double click anywhere on the
		// table calls retrieveAction.
		ButtonCellRenderer buttoneditor = new ButtonCellRenderer(SwingConstants.CENTER, new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doDeleteAction();
			}
		});
		column7.setCellEditor(buttoneditor);
		_retrievetable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					retrieveAction();
				}
			};
		});
		RolloverTableUtils.install(_retrievetable);
	}

	/**
	 * Builds a right-aligned row of five image controls bound to the given ImageTransform. Zoom in
	 * and zoom out also record the zoom state; rotate left turns by 270 degrees and rotate right
	 * by 90; restore returns to the crop state.
	 */
	protected JPanel createControlImagePanel(final ImageTransform aform) {
		JPanel panel = new JPanel(new BorderLayout());
		
		AbstractAction actionzoomin = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_in.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomIn();
				aform.setAction(ImageTransform.ZOOM_IN_STATE);
			}
		};
		JideButton button_zoomin = new JideButton(actionzoomin);
		button_zoomin.setToolTipText("Zoom In");
		
		AbstractAction actionzoomout = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_out.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomOut();
				aform.setAction(ImageTransform.ZOOM_OUT_STATE);
			}
		};
		JideButton button_zoomout = new JideButton(actionzoomout);
		button_zoomout.setToolTipText("Zoom Out");
		
		AbstractAction actionrotateleft = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_left.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(270);
			}
		};
		JideButton button_rotate_left = new JideButton(actionrotateleft);
		button_rotate_left.setToolTipText("Rotate Left");
		
		AbstractAction actionrotateright = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_right.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(90);
			}
		};
		JideButton button_rotate_right = new JideButton(actionrotateright);
		button_rotate_right.setToolTipText("Rotate Right");
		
		AbstractAction actionrestore = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/restore.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.restore();
				aform.setAction(ImageTransform.CROP_STATE);
			}
		};
		JideButton button_restore = new JideButton(actionrestore);
		button_restore.setToolTipText("Restore");
		
		JPanel btnpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,3,3));
		btnpanel.add(button_zoomin);
		btnpanel.add(button_zoomout);
		btnpanel.add(button_rotate_left);
		btnpanel.add(button_rotate_right);
		btnpanel.add(button_restore);
		
		panel.add(btnpanel, BorderLayout.EAST);
		
		return panel;
	}

	/**
	 * Same five controls as createControlImagePanel, placed in a toolbar whose layout is replaced
	 * by a right-aligned flow. The preview frame uses this version.
	 */
	protected JToolBar createToolBar(final ImageTransform aform) {
		JToolBar bar = new JToolBar("Preview");
		
		AbstractAction actionzoomin = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_in.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomIn();
				aform.setAction(ImageTransform.ZOOM_IN_STATE);
			}
		};
		JideButton button_zoomin = new JideButton(actionzoomin);
		button_zoomin.setToolTipText("Zoom In");
		
		AbstractAction actionzoomout = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/zoom_out.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.zoomOut();
				aform.setAction(ImageTransform.ZOOM_OUT_STATE);
			}
		};
		JideButton button_zoomout = new JideButton(actionzoomout);
		button_zoomout.setToolTipText("Zoom Out");
		
		AbstractAction actionrotateleft = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_left.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(270);
			}
		};
		JideButton button_rotate_left = new JideButton(actionrotateleft);
		button_rotate_left.setToolTipText("Rotate Left");
		
		AbstractAction actionrotateright = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/rotate_right.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.rotate(90);
			}
		};
		JideButton button_rotate_right = new JideButton(actionrotateright);
		button_rotate_right.setToolTipText("Rotate Right");
		
		AbstractAction actionrestore = new AbstractAction("", JideIconsFactory.getImageIcon("/graphics/restore.png")) {
			public void actionPerformed(ActionEvent e) {
				aform.restore();
				aform.setAction(ImageTransform.CROP_STATE);
			}
		};
		JideButton button_restore = new JideButton(actionrestore);
		button_restore.setToolTipText("Restore");
		
		bar.setLayout(new FlowLayout(FlowLayout.RIGHT,3,3));
		bar.add(button_zoomin);
		bar.add(button_zoomout);
		bar.add(button_rotate_left);
		bar.add(button_rotate_right);
		bar.add(button_restore);
		
		return bar;
		
	}

	/**
	 * Calls loadPreviewImage for each non-null icon with the current card and discards the
	 * returned image. In this class that call only reads the icon's image, so any loading effect
	 * depends on how loadPreviewImage is implemented.
	 */
	protected void ensureImageLoaded(List<TaskPreviewImageIcon> imglist) {		
		if (imglist!=null) {
			for (TaskPreviewImageIcon icon : imglist) {
				if (icon!=null) {
					loadPreviewImage(icon, getCurrentCard());					
				}
			}
		}		
	}

	/**
	 * Appends every preview image, in list order, to the TaskImage of the selected row, then
	 * empties the preview list; with three previews, the row gains three images. Nothing happens
	 * when no row is selected or the row has no TaskImage.
	 */
	protected void moveAllImageToTable(TreeTable table, ImagePreviewList imagelist) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex>=0) {			
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task!=null) {
				DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();				
				TaskPreviewImageIcon icon;				
				int size = listmodel.size();
				for (int i=0;i<size;i++) {
					icon = (TaskPreviewImageIcon)listmodel.getElementAt(i);
					task.add(icon);
				}
				listmodel.clear();
				imagelist.updateUI();
				table.updateUI();
			}			
		}
	}

	/**
	 * Moves only the selected previews to the selected row. They are appended in index order, then
	 * the list model is rebuilt from the unselected items. With items A, B, C, D and B and D
	 * selected, the row gains B and D and the list keeps A and C.
	 */
	protected void moveSelectedImageToTable(TreeTable table, ImagePreviewList imagelist) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex>=0) {			
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);			
			if (task!=null) {				
				DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();				
				int[] indexs = imagelist.getSelectedIndices();								
				if (indexs!=null) {				
					int selectedIndex; 
					TaskPreviewImageIcon icon;
					for (int i=0,length=indexs.length;i<length;i++) {
						selectedIndex = indexs[i];
						icon = (TaskPreviewImageIcon)listmodel.getElementAt(selectedIndex);
						if (icon!=null) {
							task.add(icon);
						}
					}					
					// The kept items are collected before clearing, because isSelectedIndex must
					// be read while the model is still intact; clearing the model drops the
					// selection.
					ArrayList alist = new ArrayList();
					int size = listmodel.size();
					for (int i=0;i<size;i++) {
						if (!imagelist.isSelectedIndex(i)) {
							alist.add(listmodel.getElementAt(i));
						}
					}
					listmodel.clear();
					for (int i=0,newSize=alist.size();i<newSize;i++) {
						listmodel.addElement(alist.get(i));
					}
					imagelist.updateUI();
					table.updateUI();
				}
			}
		}
	}

	/**
	 * Prints a list of preview icons as one job, loading each icon first. An icon with a task
	 * image prints that image. An icon whose load has already run without producing one prints the
	 * failure image with the flag false. Any other icon is skipped, and when nothing is collected
	 * no job starts.
	 */
	protected void printImages(List<TaskPreviewImageIcon> imglist) {		
		if (imglist!=null) {
			ensureImageLoaded(imglist);
			
			ArrayList<PrintImage> alist = new ArrayList<PrintImage>();
			ImageIcon image;			
			for (TaskPreviewImageIcon icon : imglist) {
				if (icon!=null) {
					image = icon.getTaskIcon();				
					if (image!=null) {
						// Each image is drawn into a BufferedImage, so a browsed file or a scan prints too.
						alist.add(new PrintImage(FreewillImage.toBufferedImage(image.getImage())));
					} else if (icon.isAlreadyLoaded()) {
						alist.add(new PrintImage(FreewillImage.toBufferedImage(getFailImageIcon().getImage()), false));
					}
				}
			}
			// The print transformer gets the print-side watermark flag, title and optional mask
			// image, which come from preference keys separate from the screen viewer's.
			if (alist.size()>0) {
				PrintImage[] printImages = new PrintImage[alist.size()];
				alist.toArray(printImages);
				ImagePrinting pr = new ImagePrinting(printImages, isFitImagePrinting());
				ImageTransform aform = pr.getTransformer();
				aform.setWaterMask(isWaterMaskPrinting());
				aform.setMaskTitle(getWaterMaskTitlePrinting());			
				if (getWaterMaskIconPrinting()!=null) {
					aform.setMaskImage(getWaterMaskIconPrinting().getImage());
				}
				pr.start();				
			}
		}		
	}

	/**
	 * Returns every image of the selected row to the preview list in its current order, then
	 * empties the row's list.
	 */
	protected void removeAllImageFromTable(TreeTable table, ImagePreviewList imagelist) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex>=0) {	
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task!=null) {
				DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();
				List<TaskPreviewImageIcon> images = task.getImages();				
				if (images!=null) {
					for (TaskPreviewImageIcon image : images) {
						if (image!=null) {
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

	/**
	 * Moves the selected images of a row's own list to the destination list. The source list model
	 * and the row's TaskImage list are both rebuilt from the unselected items, so the two stay in
	 * step. A row holding A, B, C with B selected keeps A and C, and the destination gains B.
	 */
	protected void removeSelectedImageFromTable(TreeTable table, ImagePreviewList sourcelist, ImagePreviewList destinationlist) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex>=0) {	
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task!=null) {
				DefaultListModel destmodel = (DefaultListModel)destinationlist.getModel();
				DefaultListModel sourcemodel = (DefaultListModel)sourcelist.getModel();
				int[] indexs = sourcelist.getSelectedIndices();								
				if (indexs!=null) {					
					int selectedIndex; 
					TaskPreviewImageIcon icon;
					for (int i=0,length=indexs.length;i<length;i++) {
						selectedIndex = indexs[i];
						icon = (TaskPreviewImageIcon)sourcemodel.getElementAt(selectedIndex);
						if (icon!=null) {
							destmodel.addElement(icon);
						}
					}					
					ArrayList alist = new ArrayList();
					int size = sourcemodel.size();
					for (int i=0;i<size;i++) {
						if (!sourcelist.isSelectedIndex(i)) {
							alist.add(sourcemodel.getElementAt(i));
						}
					}
					// The row's list is refilled from the same kept items in the same order as the
					// model, keeping the index-for-index match that moveImageUp and moveImageDown
					// rely on.
					List<TaskPreviewImageIcon> imglist = task.getImages();
					imglist.clear();
					sourcemodel.clear();
					TaskPreviewImageIcon imgicon;
					for (int i=0,newSize=alist.size();i<newSize;i++) {
						imgicon = (TaskPreviewImageIcon)alist.get(i);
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

	/**
	 * Opens a plain AWT frame showing the icon's image in an ImageTransform. A null load result
	 * swaps in the failure image and turns off the toolbar and the watermark. The frame size
	 * starts from the transform's size, is raised to at least 1000 by 800 and capped at 100 pixels
	 * below the screen size; on a 1280 by 720 screen, 1000 by 800 becomes 1000 by 620.
	 */
	protected void showImageIconByImageTransform(int index, TaskPreviewImageIcon icon, ImagePreviewList previewer, boolean controlButtons) {		
		if (icon==null) {			
			return;
		}
		
		Image image = loadPreviewImage(icon, getCurrentCard());
		
		if (image == null) {
			image = getFailImageIcon().getImage();
			controlButtons = false;
		}
		
		final ImageTransform aform = new ImageTransform();
		aform.setImage(image);
		aform.setClip(false);
		aform.setCrop(true);

		final Frame frame = new Frame("Preview Image");
		frame.setIconImage(getFrame().getIconImage());
		
		if (controlButtons) {
			frame.add(createToolBar(aform), BorderLayout.NORTH);
			aform.setWaterMask(isWaterMask());
			aform.setMaskTitle(getWaterMaskTitle());			
			if (getWaterMaskIcon()!=null) {
				aform.setMaskImage(getWaterMaskIcon().getImage());
			}
		}		
				
		JScrollPane scroll = new JScrollPane(aform);		
		frame.add(scroll, BorderLayout.CENTER);
		
		// The caption row at the bottom appears only when the icon has a non-empty task name.
		if (icon.getTaskIconName()!=null && icon.getTaskIconName().length()>0) {
			JLabel label = new JLabel(icon.getTaskIconName());
			label.setHorizontalAlignment(JLabel.CENTER);
			frame.add(label, BorderLayout.SOUTH);
		}
		
		Dimension dim = aform.getSize();
		if (dim.width < 1000) {
			dim.width = 1000;
		}
		if (dim.height < 800) {
			dim.height = 800;
		}
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (dim.width >= screenSize.width) {
			dim.width = screenSize.width - 100;
		}
		if (dim.height >= screenSize.height) {
			dim.height = dim.height = screenSize.height - 100;
		}
		
		frame.setSize(dim);
		// Closing hides and disposes the frame, since an AWT Frame has no default close operation.
		// On opening, focus goes to the image component so it receives keyboard input at once.
		frame.addWindowListener(new WindowAdapter() {			
			public void windowClosing(WindowEvent e) {
				frame.setVisible(false);
				frame.dispose();
			}
			
			public void windowOpened(WindowEvent e) {
				aform.requestFocus();				
			}
		});
		// The frame's border insets are added to its size, so the content area gets the size
		// computed above.
		Insets insets = frame.getInsets();
		frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
		JideSwingUtilities.globalCenterWindow(frame);
		frame.setVisible(true);
		frame.toFront();			

	}

	/**
	 * Lets the user pick image files and appends each one as a preview item named after the file,
	 * with the shared description and the file's absolute path. Cancel leaves everything
	 * unchanged, and directories are skipped. The folder of each file becomes the starting folder
	 * for the next dialog. A failure on one file is printed and the remaining files still load.
	 */
	public void browseImageToPreview() {
		JFileChooser dialog = getBrowsePreviewDialog();		
		if (curdir!=null) {
			dialog.setCurrentDirectory(curdir);
		}		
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
		
		if (files!=null) {			
			ImageIcon imageIcon;
			DefaultListModel list = getDefaultListModel();
			for (File file : files) {
				if (file.isFile()) {
					curdir = file.getParentFile();
					System.out.println("loading image preview : " + file.getAbsolutePath());
					try {						
						imageIcon = new ImageIcon(file.getAbsolutePath());
						imageIcon.setDescription("");
						list.addElement(new TaskPreviewImageIcon(imageIcon, file.getName(), PREVIEW_DESCRIPTION, file.getAbsolutePath(), imageIcon));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			getImagePreviewList().updateUI();
		}		
	}

	/**
	 * Same as browseImageToPreview, except that the new items go into the TaskImage of the table's
	 * selected row and the table is refreshed once afterwards. It expects a selected row, which a
	 * click on the row's browse button normally provides.
	 */
	public void browseImageToTable(TreeTable table) {
		System.out.println("browse image to table : row = " + table.getSelectedRow() + ", column=" + table.getSelectedColumn());
		JFileChooser dialog = getBrowseImageDialog();		
		if (curdir!=null) {
			dialog.setCurrentDirectory(curdir);
		}		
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
		
		if (files!=null) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(table.getSelectedRow(), taskImageColumn);
			if (task!=null) {
				ImageIcon imageIcon;
				List<TaskPreviewImageIcon> list = task.getImages();			
				for (File file : files) {
					if (file.isFile()) {
						curdir = file.getParentFile();
						System.out.println("loading : " + file.getAbsolutePath());				
						try {						
							imageIcon = new ImageIcon(file.getAbsolutePath());
							imageIcon.setDescription("");
							list.add(new TaskPreviewImageIcon(imageIcon, file.getName(), PREVIEW_DESCRIPTION, file.getAbsolutePath(), imageIcon));
						} catch (Exception e){
							e.printStackTrace();
						}
					}				
				}
				table.updateUI();
			}
		}
	}

	/**
	 * Empties the shared preview list. Images already attached to table rows are left alone.
	 */
	public void clearImageAction() {
		ImagePreviewList imagelist = getImagePreviewList();		
		DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();
		listmodel.clear();
		imagelist.updateUI();
	}

	/**
	 * Sends a bundled sample image to the scanner's preview.
	 */
	public void completeAction() {
		ImageIcon icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Sunset.jpg");		
		getScanner().preview(icon.getImage());
	}

	/**
	 * Returns the card that was set, or the card editor's current text while none is set. Passing
	 * null to setCurrentCard restores this fallback.
	 */
	public String getCurrentCard() {
		if (currentCard==null) {
			return getCardidEdit().getText();
		}
		return currentCard;
	}

	/**
	 * Builds the listing side: filter fields with the search button to their right, the insert
	 * button underneath, and the paged retrieve table filling the rest. The insert and search
	 * buttons are cached, so each call adds another listener to them.
	 */
	public Component getListingPanel() {
		
		JButton insbtn = getInsertButton();
		insbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doInsertAction();
			}
		});
		JButton searchbtn = getSearchButton();
		searchbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doSearchAction();
			}
		});
		
		JPanel insertpanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		insertpanel.add(insbtn.getName(), insbtn);
		insertpanel.setPreferredSize(new Dimension(500, 45));
		
		JPanel searchbtnpanel = new JPanel(new BorderLayout());
		searchbtnpanel.add(searchbtn,BorderLayout.SOUTH);
		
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

	/**
	 * One SplitDialog is reused for every scan. Columns, rows and source images are set before
	 * each split, so values from an earlier scan are overwritten.
	 */
	public SplitDialog getSplitDialog() {
		if (_splitdialog==null) {
			_splitdialog = new SplitDialog(this);
		}
		return _splitdialog;
	}

	/**
	 * Chooses the watermark file path for the viewer. It returns the local preference if not
	 * blank, otherwise the global WATER_MASK_FILE variable if not blank, otherwise null.
	 */
	public String getWaterMaskFile() {
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFile();
		if (imgfilename!=null && imgfilename.trim().length()>0) {
			return imgfilename;
		}
		String maskfile = (String)GlobalVariable.getVariable("WATER_MASK_FILE");
		if (maskfile!=null && maskfile.trim().length()>0) {
			return maskfile;
		}
		return null;
	}

	/**
	 * Returns the screen watermark icon, cached against the preference path. If the non-blank
	 * preference path equals the cached icon's description, the cached icon is returned. If the
	 * path differs and the file exists, that file is loaded and cached. Otherwise the global
	 * WATER_MASK_FILE path is tried, but only when nothing is cached yet.
	 */
	public ImageIcon getWaterMaskIcon() {
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFile();
		if (imgfilename!=null && imgfilename.trim().length()>0) {
			if (_waterMaskIcon!=null) {
				if (_waterMaskIcon.getDescription().equals(imgfilename)) {
					return _waterMaskIcon;
				}
			}
			File file = new File(imgfilename);
			if (file.exists()) {
				_waterMaskIcon = new ImageIcon(file.getAbsolutePath());
				_waterMaskIcon.setDescription(imgfilename);				
				return _waterMaskIcon;
			}
		}
		// A preference naming a missing file falls through to here, and any icon already cached is
		// returned unchanged.
		if (_waterMaskIcon==null) {
			try {
				String maskfile = (String)GlobalVariable.getVariable("WATER_MASK_FILE");
				if (maskfile!=null && maskfile.trim().length()>0) {
					File file = new File(maskfile);
					if (file.exists()) {
						_waterMaskIcon = new ImageIcon(file.getAbsolutePath());
						// The empty description means a later non-blank preference path never
						// matches this icon, which forces that file to load.
						_waterMaskIcon.setDescription("");
						return _waterMaskIcon;
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}		
		return _waterMaskIcon;
	}

	/**
	 * Print-side twin of getWaterMaskIcon. It reads the printing preference and the
	 * WATER_MASK_FILE_PRINTING global, with the same caching rules.
	 */
	public ImageIcon getWaterMaskIconPrinting() {
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFilePrinting();
		if (imgfilename!=null && imgfilename.trim().length()>0) {
			if (_waterMaskIconPrinting!=null) {
				if (_waterMaskIconPrinting.getDescription().equals(imgfilename)) {
					return _waterMaskIconPrinting;
				}
			}
			File file = new File(imgfilename);
			if (file.exists()) {
				_waterMaskIconPrinting = new ImageIcon(file.getAbsolutePath());
				_waterMaskIconPrinting.setDescription(imgfilename);				
				return _waterMaskIconPrinting;
			}
		}
		if (_waterMaskIconPrinting==null) {
			try {
				String maskfile = (String)GlobalVariable.getVariable("WATER_MASK_FILE_PRINTING");
				if (maskfile!=null && maskfile.trim().length()>0) {
					File file = new File(maskfile);
					if (file.exists()) {
						_waterMaskIconPrinting = new ImageIcon(file.getAbsolutePath());
						_waterMaskIconPrinting.setDescription("");
						return _waterMaskIconPrinting;
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}		
		return _waterMaskIconPrinting;
	}

	/**
	 * Uses the preference message unless it is blank, then falls back to the field default.
	 * getWaterMaskTitlePrinting falls back to the same field.
	 */
	public String getWaterMaskTitle() {
		String title = SettingManager.getLocalPreferences().getMaskMessage();
		if (title!=null && title.trim().length()>0) {
			return title;
		}
		return _maskTitle;
	}

	public String getWaterMaskTitlePrinting() {
		String title = SettingManager.getLocalPreferences().getMaskMessagePrinting();
		if (title!=null && title.trim().length()>0) {
			return title;
		}
		return _maskTitle;
	}

	/**
	 * Stacks the card ID row above the image list and the document tables.
	 */
	public Component getWorkingPanel() {
		
		JPanel panel = new JPanel(new BorderLayout(3, 3));
		panel.add(getInputPanel(), BorderLayout.NORTH);
		panel.add(getDetailPanel(), BorderLayout.CENTER);

		return panel;
	}

	public boolean isFitImagePrinting() {
		return SettingManager.getLocalPreferences().isFitImagePrinting();
	}

	public boolean isWaterMask() {
		return SettingManager.getLocalPreferences().isWaterMask();
	}

	public boolean isWaterMaskPrinting() {
		return SettingManager.getLocalPreferences().isWaterMaskPrinting();
	}
	
	/**
	 * Called when the card ID editor loses focus outside its popup. The body is empty in this
	 * class.
	 */
	public void keyExit() {		
	}

	/**
	 * Ignores the card ID and returns the image the icon already holds. Callers treat a null
	 * result as a failed load and show the failure image.
	 */
	public Image loadPreviewImage(TaskPreviewImageIcon icon, String cardid) {		
		return icon.getImageIcon().getImage();
	}

	public void lookupApplication(ApplicationLookupPanel panel) {
	}

	public void lookupCardid(CardLookupPanel panel) {
	}

	/**
	 * These four actions pair the arrow buttons with a table. The left arrows return all of a
	 * row's images to the preview list; the right arrows move all or only the selected previews
	 * into the selected row.
	 */
	public void moveAllLeftRequiredAction() {
		removeAllImageFromTable(getTreeTableRequire(), getImagePreviewList());
	}

	public void moveAllLeftRequiredNoneAction() {
		removeAllImageFromTable(getTreeTableRequireNone(), getImagePreviewList());
	}

	public void moveAllRightRequiredAction() {
		moveAllImageToTable(getTreeTableRequire(), getImagePreviewList());
	}

	public void moveAllRightRequiredNoneAction() {
		moveAllImageToTable(getTreeTableRequireNone(), getImagePreviewList());		
	}

	public void moveImageAction() {		
	}

	public void moveRightRequiredAction() {
		moveSelectedImageToTable(getTreeTableRequire(), getImagePreviewList());
	}

	public void moveRightRequiredNoneAction() {
		moveSelectedImageToTable(getTreeTableRequireNone(), getImagePreviewList());
	}

	/**
	 * Prints every non-null image of the selected row's TaskImage as one job. With no row
	 * selected, nothing happens.
	 */
	public void printAllImages(TreeTable table) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex>=0) {	
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task!=null) {
				ArrayList<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();
				List<TaskPreviewImageIcon> images = task.getImages();
				if (images!=null) {
					for (TaskPreviewImageIcon image : images) {
						if (image!=null) {
							imglist.add(image);
						}
					}
				}				
				printImages(imglist);
				
			}
		}

	}

	/**
	 * Prints the selected items of the shared preview list in index order. With nothing selected,
	 * the list passed on is empty and printImages starts no job.
	 */
	public void printImagePreview() {		
		ImagePreviewList imagelist = getImagePreviewList();
		DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();
		int[] indexs = imagelist.getSelectedIndices();								
		if (indexs!=null) {
			ArrayList<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();
			TaskPreviewImageIcon icon;			
			int selectedIndex;
			for (int i=0,length=indexs.length;i<length;i++) {
				selectedIndex = indexs[i];
				icon = (TaskPreviewImageIcon)listmodel.getElementAt(selectedIndex);
				if (icon!=null) {
					imglist.add(icon);
				}
			}
			printImages(imglist);			
		}

	}

	/**
	 * Prints the items selected in a row's own image list. The row's TaskImage is only checked to
	 * exist; the images themselves come from the list's model.
	 */
	public void printSelectedImages(TreeTable table, TaskImagePreviewList sourcelist) {
		int rowIndex = table.getSelectedRow();
		if (rowIndex>=0) {
			TaskImage task = (TaskImage)table.getModel().getValueAt(rowIndex, taskImageColumn);
			if (task!=null) {
				ArrayList<TaskPreviewImageIcon> imglist = new ArrayList<TaskPreviewImageIcon>();				
				DefaultListModel sourcemodel = (DefaultListModel)sourcelist.getModel();
				int[] indexs = sourcelist.getSelectedIndices();								
				if (indexs!=null) {					
					int selectedIndex; 
					TaskPreviewImageIcon icon;
					for (int i=0,length=indexs.length;i<length;i++) {
						selectedIndex = indexs[i];						
						icon = (TaskPreviewImageIcon)sourcemodel.getElementAt(selectedIndex);
						if (icon!=null) {
							imglist.add(icon);
						}
					}					
				}
				printImages(imglist);				
			}
		}
	}

	/**
	 * Rebuilds the preview model from its unselected items, which removes the selected ones: A, B,
	 * C with B selected leaves A and C.
	 */
	public void removeImageFromPreview() {
		ImagePreviewList imagelist = getImagePreviewList();
		if (imagelist.getSelectedIndices()!=null) {
			DefaultListModel listmodel = (DefaultListModel)imagelist.getModel();			
			ArrayList alist = new ArrayList();
			int size = listmodel.size();
			for (int i=0;i<size;i++) {
				if (!imagelist.isSelectedIndex(i)) {
					alist.add(listmodel.getElementAt(i));
				}
			}
			listmodel.clear();
			for (int i=0,newSize=alist.size();i<newSize;i++) {
				listmodel.addElement(alist.get(i));
			}
			imagelist.updateUI();
		}
	}

	public void scanAction() {		
	}

	/**
	 * Runs a scan and appends the results to the preview list. When the scanner is set to split,
	 * the scanned images go through the shared SplitDialog with the scanner's column and row
	 * counts. Any reply other than MR_OK abandons the whole scan; otherwise the dialog's images
	 * replace the scan result. Any exception is printed and shown in an error dialog with its
	 * message.
	 */
	public void scanImageToPreview() {		
		
		try {
			getScanner().scanTest();			
			List<ScanImage> imglist = getScanner().getImages();			
			System.out.println("scan image : " + imglist);

			if (imglist!=null && imglist.size()>0) {
				if (getScanner().isSpliting()) {
					Image[] images = new Image[imglist.size()];
					ScanImage si;
					for (int i=0,size=imglist.size();i<size;i++) {
						si = imglist.get(i);
						images[i] = si.getImage();
					}
					SplitDialog sd = getSplitDialog();
					sd.setColumns(getScanner().getColumns());
					sd.setRows(getScanner().getRows());
					sd.setSourceImages(images);
					sd.split();
					int reply = sd.showDialog();
					if (reply != SplitDialog.MR_OK) {
						return;
					}
					imglist = sd.getImages();
				}
				
				if (imglist!=null && imglist.size()>0) {									
					ImageIcon imageIcon;
					DefaultListModel list = getDefaultListModel();					
					for (ScanImage img : imglist) {
						if (img!=null) {
							try {							
								imageIcon = new ImageIcon(img.getImage());
								imageIcon.setDescription("");
								// The scanned image's file value serves as both the item's name
								// and its path.
								list.addElement(new TaskPreviewImageIcon(imageIcon, img.getImagefile(), PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon));
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					}
					getImagePreviewList().updateUI();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
		}
	}

	/**
	 * Scans into the TaskImage of the table's selected row, with the same split step and error
	 * handling as scanImageToPreview. The table is refreshed even when the scan returned nothing,
	 * but not when the split dialog is dismissed.
	 */
	public void scanImageToTable(TreeTable table) {
		System.out.println("scan click : row = " + table.getSelectedRow() + ", column=" + table.getSelectedColumn());
		try {
			TaskImage task = (TaskImage)table.getModel().getValueAt(table.getSelectedRow(), taskImageColumn);
			if (task!=null) {
				getScanner().scanTest();
				List<TaskPreviewImageIcon> list = task.getImages();				
				List<ScanImage> imglist = getScanner().getImages();
				
				if (imglist!=null && imglist.size()>0) {
					if (getScanner().isSpliting()) {
						Image[] images = new Image[imglist.size()];
						ScanImage si;
						for (int i=0,size=imglist.size();i<size;i++) {
							si = imglist.get(i);
							images[i] = si.getImage();
						}
						SplitDialog sd = getSplitDialog();
						sd.setColumns(getScanner().getColumns());
						sd.setRows(getScanner().getRows());
						sd.setSourceImages(images);
						sd.split();
						int reply = sd.showDialog();
						if (reply != SplitDialog.MR_OK) {
							return;
						}
						imglist = sd.getImages();
					}
										
					if (imglist!=null && imglist.size()>0) {
												
						ImageIcon imageIcon;
						for (ScanImage img : imglist) {
							if (img!=null) {
								try {							
									imageIcon = new ImageIcon(img.getImage());
									imageIcon.setDescription("");
									list.add(new TaskPreviewImageIcon(imageIcon, img.getImagefile(), PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon));
								} catch (Exception e){
									e.printStackTrace();
								}
							}
						}						
					}
				}				
				table.updateUI();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			showErrorDialog(GENERAL_MESSAGE, GENERAL_TITLE, ex.getMessage());
		}	
	}

	/**
	 * Opens the shared scanner's settings dialog.
	 */
	public void scanSetting() {
		getScanner().showDialog();		
	}
	
	public void setCurrentCard(String currentCard) {
		this.currentCard = currentCard;
	}

	/**
	 * The icon and the tooltip both record the state: green with an Invisible tooltip while shown,
	 * red with a Visible tooltip while hidden. toggleVisibleRequiredDocument reads the tooltip
	 * text, so it must keep these exact words.
	 */
	public void setVisibleRequiredDocument(boolean visible) {		
		JideButton btnreq = getVisibleButtonRequired();
		if (visible) {
			btnreq.setIcon(JideIconsFactory.getImageIcon("/icons/green_light_16x16.png"));
			btnreq.setToolTipText("Invisible Required Document");
			getGridPanelRequired().setVisible(true);
		} else {
			btnreq.setIcon(JideIconsFactory.getImageIcon("/icons/red_light_16x16.png"));
			btnreq.setToolTipText("Visible Required Document");
			getGridPanelRequired().setVisible(false);
		}		
	}

	/**
	 * Same rule as setVisibleRequiredDocument, for the non-required panel and its button.
	 */
	public void setVisibleRequiredNoneDocument(boolean visible) {
		JideButton btnreqnon = getVisibleButtonRequiredNone();
		if (visible) {
			btnreqnon.setIcon(JideIconsFactory.getImageIcon("/icons/green_light_16x16.png"));
			btnreqnon.setToolTipText("Invisible Non-Required Document");
			getGridPanelRequiredNone().setVisible(true);
		} else {
			btnreqnon.setIcon(JideIconsFactory.getImageIcon("/icons/red_light_16x16.png"));
			btnreqnon.setToolTipText("Visible Non-Required Document");
			getGridPanelRequiredNone().setVisible(false);
		}		
	}

	/**
	 * Writes straight to the local preferences, so isWaterMask returns the new value on its next
	 * call.
	 */
	public void setWaterMask(boolean masked) {
		SettingManager.getLocalPreferences().setWaterMask(masked);		
	}

	public void setWaterMaskIcon(ImageIcon icon) {
		_waterMaskIcon = icon;
	}

	public void setWaterMaskIconPrinting(ImageIcon icon) {
		_waterMaskIconPrinting = icon;
	}
	
	public void setWaterMaskPrinting(boolean masked) {		
		SettingManager.getLocalPreferences().setWaterMaskPrinting(masked);		
	}

	public void setWaterMaskTitle(String title) {
		_maskTitle = title;		
	}
	
	/**
	 * Opens the viewer with controls enabled.
	 */
	public void showImageIcon(final int index, final TaskPreviewImageIcon icon, final ImagePreviewList previewer) {
		showImageIcon(index, icon, previewer, true);
	}	
	
	/**
	 * Runs the viewer on a new named thread registered with WillThreads, so the caller returns at
	 * once. Whatever happens in the viewer, the finally block disposes the viewer's display if one
	 * was created. Exceptions are printed and not rethrown.
	 */
	public void showImageIcon(final int index, final TaskPreviewImageIcon icon, final ImagePreviewList previewer, boolean controlButtons) {
		Thread t = new Thread("ShowImageIcon-Thread") {
			public void run() {
				ImageView viewer = new ImageView();
				try {
					showImageIconByImageView(index, icon, previewer, controlButtons, viewer);
				} catch(Exception ex){
					ex.printStackTrace();
				} finally {
					if (viewer.getDisplay()!=null) {
						try {
							viewer.getDisplay().dispose();
						} catch(Exception ex) {
							ex.printStackTrace();
						}						
						
					}
				}
			}
		};
		t.start();
		WillThreads.addThread(t);
	}

	/**
	 * Loads the image for the current card and falls back to the failure image on null. It then
	 * sets the viewer's title, watermark flag, watermark text and watermark file before showing
	 * the image.
	 */
	public void showImageIconByImageView(int index, TaskPreviewImageIcon icon, ImagePreviewList previewer, boolean controlButtons, ImageView viewer) {		
		if (icon==null) {			
			return;
		}
		
		Image image = loadPreviewImage(icon, getCurrentCard());
		
		if (image == null) {
			image = getFailImageIcon().getImage();
			controlButtons = false;
		}
		viewer.setShowOpenButton(false);
		
		if (icon.getTaskIconName()!=null && icon.getTaskIconName().length()>0) {
			viewer.setTitle("Preview Image - " + icon.getTaskIconName());
		}
		
		viewer.setWaterMask(isWaterMask());
		viewer.setMaskTitle(getWaterMaskTitle());			

		viewer.setWaterMaskFile(getWaterMaskFile());
		
		viewer.showImage(image);
		
	}

	/**
	 * The tooltip names the next action, so an Invisible tooltip means the panel is visible now
	 * and the call hides it; any other text makes it visible.
	 */
	public void toggleVisibleRequiredDocument() {		
		setVisibleRequiredDocument(!"Invisible Required Document".equalsIgnoreCase(getVisibleButtonRequired().getToolTipText()));
	}

	public void toggleVisibleRequiredNoneDocument() {		
		setVisibleRequiredNoneDocument(!"Invisible Non-Required Document".equalsIgnoreCase(getVisibleButtonRequiredNone().getToolTipText()));
	}
}
