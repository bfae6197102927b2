/*
 * Builds a dockable side panel that lists applications in a filterable tree and opens the chosen
 * one through the WillApps holder it is given. Application classes named in two fixed lists are
 * loaded by reflection into _apps, and menu items from the shared accessor's MenuTree become
 * program nodes, which are recorded in _programs. reloadTreeModel assembles either a grouped tree
 * (_order 0) or a flat sorted list (_order 1) from these nodes. The tree always shows the
 * QuickTreeFilterField's display model, so every rebuild goes through the field first.
 * Double-click or Enter opens the selected node, and a right click offers an info dialog. The
 * constructor must run loadApps before initComponents, because building the model reads _apps.
 */
package com.fs.dev.apps;

import com.fs.bean.menu.MenuItem;
import com.fs.bean.menu.MenuItemInterface;
import com.fs.bean.menu.MenuTree;
import com.fs.bean.util.BeanUtility;
import com.fs.dev.base.WillAbstract;
import com.fs.dev.base.WillApplication;
import com.fs.dev.base.WillBase;
import com.fs.dev.base.WillProg;
import com.fs.dev.resource.Default;
import com.fs.dev.setting.SettingManager;
import com.fs.dom.DOMReader;
import com.jidesoft.action.CommandBar;
import com.jidesoft.docking.DockContext;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.navigation.NavigationTree;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.swing.SearchableUtils;
import com.jidesoft.swing.TreeSearchable;
import com.jidesoft.tree.QuickTreeFilterField;
import com.jidesoft.tree.TreeUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Docked panel whose content is the toolbar with filter field and the application tree, assembled
 * in initComponents.
 */
public class WillDockableFrame extends DockableFrame {
    
    /**
     * Tree node that orders by the toString of its user object, so Collections.sort can arrange
     * the flat view; the String comparison is case-sensitive, so "Zeta" sorts before "alpha".
     */
    class ComparableTreeNode extends DefaultMutableTreeNode implements Comparable {
	
	public ComparableTreeNode() {
	    super();
	}
	
	public ComparableTreeNode(Object userObject) {		super(userObject);
		}
	
	public ComparableTreeNode(Object userObject, boolean allowsChildren) {
	    super(userObject, allowsChildren);
	}
	
	/**
	 * Throws ClassCastException for any argument that is not a ComparableTreeNode, and
	 * NullPointerException if either user object is null.
	 */
	public int compareTo(Object o) {
	    return getUserObject().toString().compareTo(((ComparableTreeNode)o).getUserObject().toString());
	}
	
    }

    /**
     * Classes loaded with no scan-program filter, so they are listed whatever the preference says.
     */
    final static String[] PROG_CLASSNAME = {
	    "com.fs.dev.apps.WillWelcome",
	    };

    /**
     * Classes loaded with the scan-program preference as a filter; only those whose appid matches
     * it are listed.
     */
    final static String[] APPS_CLASSNAME = {
	    "scce.scce005.SCCE005",
	    "scce.scce035.SCCE035"
	    };

    /**
     * Nodes for successfully instantiated application classes, rebuilt by loadApps and attached
     * under "Customer" or directly under the root, depending on the view.
     */
    private List<ComparableTreeNode> _apps = new ArrayList<ComparableTreeNode>();
    /**
     * Nodes holding a WillBrowser for each menu item with a URL; filled only by loadAccessorMenu
     * during a grouped-view build, then reused as they are by the flat view.
     */
    private List<ComparableTreeNode> _programs = new ArrayList<ComparableTreeNode>();
    /**
     * View mode: 0 groups nodes under "Customer" and "Programs", any other value gives the flat
     * sorted list; starts at 0.
     */
    private int _order;
    
    private WillApps _appsHolder;
    private JTree _tree;
    private JButton _openButton;
    
    /**
     * Filter field that owns the current source model; _tree always displays its display model
     * rather than the model built by reloadTreeModel.
     */
    protected QuickTreeFilterField _field;

    /**
     * Used only for the isInset match of an application's appid against the scan-program
     * preference.
     */
    BeanUtility butil = new BeanUtility();
    
    /**
     * Panel starts docked on the west side at 200x200, titled "Applications".
     */
    public WillDockableFrame(String key, WillApps apps) {
	super(key, WillIconsFactory.getImageIcon("/imgs/apps_16x16.png"));
	setTitle("Applications");
	_appsHolder = apps;
	getContext().setInitSide(DockContext.DOCK_SIDE_WEST);
	setPreferredSize(new Dimension(200, 200));
	// Must precede initComponents, which builds the first model from _apps.
	loadApps();
	initComponents();
	
	// _field exists only after initComponents, so this cannot move above it.
	setDefaultFocusComponent(_field.getTextField());
	// Optionally preselects a visible row. Rows count only shown nodes, with the root hidden and
	// everything expanded, so row 0 is the first top-level node, e.g. "Customer" in the grouped
	// view. The row is only selected, which enables the open button, and nothing is opened. A
	// non-numeric value or other exception is ignored, and an out-of-range row yields a null path
	// that is skipped.
	try {
	    String rowIndexStr = Default.getString("LAUNCH_APPLICATION_AT_ROW");
	    if (rowIndexStr != null && rowIndexStr.trim().length() > 0) {
		TreePath tp = _tree.getPathForRow(Integer.parseInt(rowIndexStr.trim()));
		if (tp != null) {
		    _tree.setSelectionPath(tp);
		}
	    }
	} catch (Exception e) {
	}
    }
    
    /**
     * Expands only the root's direct children, and does so only in the grouped view; the model
     * must have a ComparableTreeNode root, as reloadTreeModel builds.
     */
    void expandAll(TreeModel model) {
	if (_order == 0) {
	    for (int i = 0; i < ((ComparableTreeNode)model.getRoot()).getChildCount(); i++) {
		_tree.expandPath(new TreePath(new Object[] {model.getRoot(), ((ComparableTreeNode)model.getRoot()).getChildAt(i)} ));
	    }
	}
    }
    
    /**
     * Clears _apps and reloads both class lists; only the second list is filtered by the
     * scan-program preference.
     */
    void loadApps() {
						    int loaded = 0;
						    _apps.clear();
				String progid = SettingManager.getLocalPreferences().getScanProgram();
				System.out.println("scan application : " + progid);
						    
		    	// Each call counts from 0 and returns how many of its own classes it loaded, so it
		    	// can tell whether all of them were. With one entry in PROG_CLASSNAME and two in
		    	// APPS_CLASSNAME, the calls return 1 and 2, so loaded ends at 3.
		    	loaded += loadPrograms(null, PROG_CLASSNAME, 0);
		    	loaded += loadPrograms(progid, APPS_CLASSNAME, 0);
    }
    
    /**
     * Loads each class by name with its no-arg constructor and wraps it in a node. With a blank or
     * null progid every instance is added. Otherwise it is added only when isInset matches its
     * appid, yet it still counts toward loaded. A class that cannot be found, instantiated or
     * accessed is printed and skipped without counting; other failures, such as a class that is
     * not a WillApplication, propagate to the caller.
     */
    int loadPrograms(String progid, String[] appsclasses, int loaded) {
	
	for (String appClassName : appsclasses) {
	    try {
		Class<?> appClass = getClass().getClassLoader().loadClass(appClassName);
		WillApplication app = (WillApplication) appClass.newInstance();
		ComparableTreeNode appNode = new ComparableTreeNode(app);

		// Diagnostic only; equalsIgnoreCase returns false for a null progid, so this prints false
		// for the unfiltered list.
		System.out.println("app id=" + app.getAppid() + " : " + app.getAppid().equalsIgnoreCase(progid));
		if (progid != null && progid.trim().length()> 0) {
		    if (butil.isInset(app.getAppid(), progid, true))
			_apps.add(appNode);
		} else 
		    _apps.add(appNode);

		// Counts instances created, not nodes added, so a filtered-out application still counts as
		// loaded.
		loaded++;

	    } catch (ClassNotFoundException ex) {
		ex.printStackTrace();
	    } catch (InstantiationException ex) {
		ex.printStackTrace();
	    } catch (IllegalAccessException ex) {
		ex.printStackTrace();
	    }
	    ((ProgressStatusBarItem) WillApps.getStatusBar().getItemByName("Status")).setStatus(loaded == appsclasses.length ?
		    MessageFormat.format("Total {0} apps, all of them are loaded successfully",
			    loaded) : MessageFormat.format("Total {0} apps, {1} of them are loaded successfully",
				    appsclasses.length, loaded));
	}
	return loaded;
    }
    
    /**
     * Builds an in-memory menu document, parses it, and installs the resulting MenuTree on the
     * shared accessor, where loadAccessorMenu reads it.
     */
    void loadSampleMenus() {
        StringBuilder buf = new StringBuilder();
	buf.append("<?xml version=\"1.0\" encoding=\"TIS-620\" ?>");
	buf.append("<message type=\"result\">");
	buf.append("	<body>Signon</body><item name=\"SESSIONID\">SESSION_ID_PLACEHOLDER</item><item name=\"AUTHLEVEL\"></item><item name=\"BRANCH\">00</item><item name=\"EMAIL\">sample.user@example.com</item><item name=\"BROKERNO\">22</item><item name=\"USERNAME\">Sample  User</item><item name=\"KNDATE\">09/12/2016</item><item name=\"SYSTEMDATE\">09/12/2016</item><item name=\"GROUPS\">ADMIN</item><item name=\"URL\">http://localhost:8080/SCC</item><url>http://localhost:8080/SCC</url><item name=\"URL\">http://127.0.0.1:8080/REFERENCE</item><url>http://127.0.0.1:8080/REFERENCE</url><item name=\"URL\">http://localhost:8080/RIA5</item><url>http://localhost:8080/RIA5</url>");
	buf.append("	<tree id=\"0\">");
	buf.append("	<item text=\"Programs Listing\" id=\"i0\" open=\"1\">");
	buf.append("		<item text=\"Favorite Menus\" id=\"i00\">");
	buf.append("			<item text=\"Favorite MenuTree\" id=\"i0\">");
	buf.append("				<item text=\"ข้อมูลกลุ่มผู้ใช้งาน\" id=\"i0_1\" title=\"REFE006\" itemname=\"refe006\" url=\"http://127.0.0.1:8080/REFERENCE/REFE006/refe006_main.jsp\" update=\"true\" export=\"false\" change=\"false\" retrieve=\"true\" delete=\"true\" import=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Program Information\" id=\"i0_2\" title=\"REFE008\" itemname=\"refe008\" url=\"http://127.0.0.1:8080/REFERENCE/REFE008/refe008_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"User Information\" id=\"i0_3\" title=\"REFE001\" itemname=\"refe001\" url=\"http://127.0.0.1:8080/REFERENCE/REFE001/refe001_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Assign Menu\" id=\"i0_4\" title=\"REFE017\" itemname=\"refe017\" url=\"http://127.0.0.1:8080/REFERENCE/REFE017/refe017_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("			</item>");
	buf.append("			<item text=\"Favorites\" id=\"i00_2\">");
	buf.append("				<item text=\"Tracker Information\" id=\"i00_2_1\" title=\"TFSQ001\" itemname=\"tfsq001\" url=\"http://localhost:8080/REFERENCE/TFSQ001/tfsq001_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"โปรแกรม TFS030\" id=\"i00_2_2\" title=\"TFS030\" itemname=\"tfs030\" url=\"http://localhost:8080/RIA5/tfs030/tfs030_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"โปรแกรม TFS050\" id=\"i00_2_3\" title=\"TFS050\" itemname=\"tfs050\" url=\"http://localhost:8080/RIA5/tfs050/tfs050_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"โปรแกรม TFS060\" id=\"i00_2_4\" title=\"TFS060\" itemname=\"tfs060\" url=\"http://localhost:8080/RIA5/tfs060/tfs060_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"โปรแกรม SCCE005\" id=\"i00_2_5\" title=\"SCCE005\" itemname=\"scce005\" url=\"http://localhost:8080/SCC/SCCE005/scce005_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("			</item>");
	buf.append("		</item>");
	buf.append("		<item text=\"ADMIN Menus\" id=\"i00\" group=\"ADMIN\" role=\"ADMIN\">");
	buf.append("			<item text=\"References\" id=\"i0\" group=\"ADMIN\" role=\"ADMIN\" myattr=\"xxx\">");
	buf.append("				<item text=\"Program Information\" id=\"i0_1\" group=\"ADMIN\" title=\"REFE008\" itemname=\"refe008\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE008/refe008_main.jsp\" process=\"admin\" update=\"true\" query=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Product Information\" id=\"i0_2\" group=\"ADMIN\" title=\"REFE007\" itemname=\"refe007\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE007/refe007_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Group Information\" id=\"i0_3\" group=\"ADMIN\" title=\"REFE006\" itemname=\"refe006\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE006/refe006_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Department Information\" id=\"i0_4\" group=\"ADMIN\" title=\"REFE003\" itemname=\"refe003\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE003/refe003_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Division Information\" id=\"i0_5\" group=\"ADMIN\" title=\"REFE002\" itemname=\"refe002\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE002/refe002_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Branch Information\" id=\"i0_6\" group=\"ADMIN\" title=\"REFE004\" itemname=\"refe004\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE004/refe004_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Role Information\" id=\"i0_7\" group=\"ADMIN\" title=\"REFE005\" itemname=\"refe005\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE005/refe005_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Zip Code Information\" id=\"i0_8\" group=\"ADMIN\" title=\"REFE009\" itemname=\"refe009\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE009/refe009_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Province Information\" id=\"i0_9\" group=\"ADMIN\" title=\"REFE010\" itemname=\"refe010\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE010/refe010_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Country Information\" id=\"i0_10\" group=\"ADMIN\" title=\"REFE011\" itemname=\"refe011\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE011/refe011_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"User Information (REFE001)\" id=\"i0_11\" group=\"ADMIN\" title=\"REFE001\" itemname=\"refe001\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE001/refe001_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("			</item>");
	buf.append("			<item text=\"Utilities\" id=\"i1\" group=\"ADMIN\" role=\"ADMIN\">");
	buf.append("				<item text=\"Admin Password\" id=\"i1_0\" group=\"ADMIN\" title=\"TFSU200\" itemname=\"tfsu200\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/TFSU200/tfsu200_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Admin Menu\" id=\"i1_1\" group=\"ADMIN\" title=\"REFU300\" itemname=\"refu300\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFU300/refu300_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Favorite Menu\" id=\"i1_2\" group=\"ADMIN\" title=\"REFU400\" itemname=\"refu400\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFU400/refu400_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Tracking Information\" id=\"i0_3\" group=\"ADMIN\" title=\"TFSQ001\" itemname=\"tfsq001\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/TFSQ001/tfsq001_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Admin Menu (REFE017)\" id=\"i0_4\" group=\"ADMIN\" title=\"REFE017\" itemname=\"refe017\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFE017/refe017_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("				<item text=\"Auditor Tracking Information\" id=\"i0_5\" group=\"ADMIN\" title=\"REFQ007\" itemname=\"refq007\" role=\"ADMIN\" url=\"http://127.0.0.1:8080/REFERENCE/REFQ007/refq007_main.jsp\" update=\"true\" retrieve=\"true\" delete=\"true\" insert=\"true\">");
	buf.append("				</item>");
	buf.append("			</item>");
	buf.append("		</item>");
	buf.append("	</item>");
	buf.append("</tree>");
	buf.append("</message>");

        System.out.println("loading menu tree ...");
        
        try {
    		// Encodes with the same charset the XML declaration names, so the parser reads the
    		// non-ASCII item texts back correctly; an unsupported charset is caught below.
    		ByteArrayInputStream is = new ByteArrayInputStream(buf.toString().getBytes("TIS-620"));
    		DOMReader dom = new DOMReader();
    		Document document = dom.parseXML(is);
    		// Only the first <tree> element is used.
    		NodeList treeNodelist = document.getElementsByTagName("tree");
    		if (treeNodelist.getLength() > 0) {
    		    Element treeNode = (Element) treeNodelist.item(0);
    		    // getElementsByTagName returns all descendant items in document order, so item(0)
    		    // is the outermost item, "Programs Listing", which acts as the menu root.
    		    NodeList itemNodeList = treeNode.getElementsByTagName("item");
    		    if (itemNodeList.getLength() > 0) {
        			Element itemNode = (Element) itemNodeList.item(0);
        			// Copies the root item's description onto the tree, and only when
        			// createMenuItem yields an item.
        			MenuTree menu = new MenuTree(itemNode);
        			MenuItemInterface item = menu.createMenuItem(itemNode);
        			if (item != null) {
        			    menu.setDescription(item.getDescription());
        			}    
        			WillBase.getDefaultAccessor().setMenuTree(menu);
    		    }
    		}

        } catch (Exception ex) {
       	    // Any parse or build failure is printed, and the accessor's menu tree is left as it
       	    // was.
       	    ex.printStackTrace();
        }
    }
    
    /**
     * Opens only nodes whose user object is a WillAbstract; group labels, which are plain strings,
     * are ignored.
     */
    void openApplication(Object node) {
	Object object = ((ComparableTreeNode) node).getUserObject();
	if (object instanceof WillAbstract) {
	    _appsHolder.openApplication((WillAbstract) object);
	}
    }
    
    /**
     * Returns a browser only for an item with a non-blank URL, and null otherwise. The locator
     * combines the accessor's key with the URL through composeURL.
     */
    WillApplication createWillApplication(MenuItem item) {
	WillBrowser browser = null;
	if (item != null) {
	    if (item.getURL() != null && item.getURL().trim().length() > 0) {
		browser = new WillBrowser(item.getURL(), "Programs");
		browser.setAppid(item.getItemname());
		browser.setTitle(item.getDescription());
		browser.setLocator(item.composeURL(WillBase.getDefaultAccessor().getFsKey(), item.getURL()));
	    }
	}
	return browser;
    }
    
    /**
     * Chooses one of three nodes. An item with a URL gets a browser node, recorded in _programs
     * for the flat view. An item without a URL but with an item name gets a WillProg node. Any
     * other item gets a node labelled with its description. A null item gives null.
     */
    ComparableTreeNode createApplicationNode(MenuItem item) {
	ComparableTreeNode result = null;
	if (item != null) {
	    WillApplication app = createWillApplication(item);
	    if (app != null) {
		result = new ComparableTreeNode(app);
		_programs.add(result);
	    } else if (item.getItemname() != null && item.getItemname().trim().length() > 0) {
		result = new ComparableTreeNode(new WillProg(item.getItemname(),
			item.getDescription(), item.getURL()), true);
	    } else {
		result = new ComparableTreeNode(item.getDescription(), true);
	    }
	}
	return result;
    }
    
    /**
     * Walks the menu depth-first, keeping menu order; every created node, browser nodes included,
     * receives the item's own children, and null entries are skipped.
     */
    void loadAccessorMenuItems(ComparableTreeNode root, MenuItem item) {
	if (item != null) {
	    Vector vector = item.getItems();
	    if (vector != null) {
		int isz = vector.size();
		for (int i = 0; i < isz; i++) {
		    MenuItem it = (MenuItem) vector.get(i);
		    if (it != null) {
			ComparableTreeNode appNode = createApplicationNode(it);
			if (appNode != null) {
			    root.add(appNode);
			    loadAccessorMenuItems(appNode, it);
			}
		    }
		}
	    }
	}
    }
    
    /**
     * Clears _programs before rebuilding, so it holds only the nodes from this menu. The menu
     * root's description, if non-null, replaces the node label. With no menu tree the node stays
     * empty, so reloadTreeModel leaves it off the tree.
     */
    void loadAccessorMenu(ComparableTreeNode root) {
	_programs.clear();
	MenuTree menu = WillBase.getDefaultAccessor().getMenuTree();
	if (menu != null) {
	    MenuItem item = (MenuItem) menu.getRoot();
	    if (item != null) {
		String text = item.getDescription();
		if (text != null) {
		    root.setUserObject(text);
		}
		loadAccessorMenuItems(root, item);
	    }
	}
    }
    
    /**
     * Builds a fresh root on each call; the root itself is hidden by initComponents.
     */
    TreeModel reloadTreeModel(int order) {
	ComparableTreeNode root = new ComparableTreeNode("Products");
	if (order == 0) {
	    ComparableTreeNode nodeCustomer = new ComparableTreeNode("Customer");
	    root.add(nodeCustomer);
	    // DefaultMutableTreeNode.add detaches each node from its previous parent, so the same
	    // _apps nodes move from the old model into this one.
	    for (ComparableTreeNode node : _apps) {
		nodeCustomer.add(node);
	    }
	    // The accessor menu is read again on every grouped rebuild, refreshing _programs.
	    if (isShowProgramListing()) {
		ComparableTreeNode nodePrograms = new ComparableTreeNode("Programs", true);
		loadAccessorMenu(nodePrograms);
		// An empty menu leaves no empty "Programs" group behind.
		if (nodePrograms.getChildCount() > 0) {
		    root.add(nodePrograms);
		}
	    }
	} else {
	    // The flat view reuses _programs from the last grouped build without reloading the menu.
	    // Folder nodes are left out because _programs holds only browser nodes.
	    List<ComparableTreeNode> apslist = new ArrayList<ComparableTreeNode>();
	    apslist.addAll(_apps);
	    if (isShowProgramListing()) {
		apslist.addAll(_programs);
	    }
	    // Sorted through ComparableTreeNode.compareTo, that is, by each user object's toString.
	    Collections.sort(apslist);
	    for (ComparableTreeNode node : apslist) {
		root.add(node);
	    }
	}
	return new DefaultTreeModel(root);
    }
    
    /**
     * A new popup is built for each right click. "View Info" shows WillProgramDialog for the
     * currently selected WillAbstract, using a new JFrame as owner.
     */
    private JPopupMenu getPopup(){
        JPopupMenu popup = new JPopupMenu();
       	JMenuItem menu = new JMenuItem("View Info");
        menu.addActionListener(new ActionListener() {
        	  public void actionPerformed(ActionEvent e) {
        	      TreePath path = _tree.getSelectionPath();
        	      if (path != null) {
        		  Object node = path.getLastPathComponent();
        		  Object object = ((ComparableTreeNode) node).getUserObject();
        		  if (object instanceof WillAbstract) {
        		      WillAbstract app = (WillAbstract) object;
        		      WillProgramDialog dialog = new WillProgramDialog(app);
        		      dialog.invoke(new JFrame());
        		  }
        	      }
          		}
          	}
           );
       	popup.add(menu);
       	return popup;
    }
    
    /**
     * Enables the button exactly when the tree has a selection; it returns early while no button
     * has been set.
     */
    private void updateOpenButton() {
	if (_openButton == null) {
	    return;
	}
	if (_tree.getSelectionPath() != null) {
	    _openButton.setEnabled(true);
	} else {
	    _openButton.setEnabled(false);
	}
    }
    
    /**
     * Toolbar buttons cannot take focus, so clicking them leaves focus in the filter field or
     * tree.
     */
    protected JideButton createButton(Action action) {
	JideButton button = new JideButton(action);
	button.setFocusable(false);
	button.setRequestFocusEnabled(false);
	return button;
    }
    
    protected JideButton createToggleButton(Action action) {
	JideButton button = new JideToggleButton(action);
	button.setFocusable(false);
	button.setRequestFocusEnabled(false);
	return button;
    }
    
    /**
     * Holds two mutually exclusive view toggles and the filter field; the Expansion lets the field
     * fill the remaining toolbar width.
     */
    protected JComponent createToolBar() {
	CommandBar toolBar = new CommandBar();
	toolBar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	toolBar.setFloatable(false);
	toolBar.setStretch(true);
	toolBar.setPaintBackground(false);
	toolBar.setChevronAlwaysVisible(false);

	// Switches to the grouped view. The new model must be given to the field before reading its
	// display model. The filter is then reapplied to the new nodes, and the groups are expanded.
	JButton categoryViewButton = createToggleButton(new AbstractAction("", WillIconsFactory.getImageIcon("/imgs/tree.png")) {
	    public void actionPerformed(ActionEvent e) {
		_order = 0;
		TreeModel model = reloadTreeModel(_order);
		_field.setTreeModel(model);
		_tree.setModel(_field.getDisplayTreeModel());
		_field.applyFilter();
		expandAll(model);
	    }
	});
	categoryViewButton.setToolTipText("Categorizing by products");
	toolBar.add(categoryViewButton);
	
	// Switches to the flat sorted view. It does not call expandAll, since the overridden
	// applyFilter already expands the whole tree.
	JButton alphabetViewButton = createToggleButton(new AbstractAction("", WillIconsFactory.getImageIcon("/imgs/sort.png")) {
	    public void actionPerformed(ActionEvent e) {
		_order = 1;
		TreeModel model = reloadTreeModel(_order);
		_field.setTreeModel(model);
		_tree.setModel(_field.getDisplayTreeModel());
		_field.applyFilter();
	    }
	});
	alphabetViewButton.setToolTipText("Sort by alphabetic order");
	toolBar.add(alphabetViewButton);
	// Initial toggle state follows _order, which is 0 on first build.
	if (_order == 0) {
	    categoryViewButton.setSelected(true);
	} else {
	    alphabetViewButton.setSelected(true);
	}

	ButtonGroup group = new ButtonGroup();
	group.add(categoryViewButton);
	group.add(alphabetViewButton);
	CommandBar.Expansion expansion = new CommandBar.Expansion();
	expansion.setLayout(new BorderLayout(0, 0));
	expansion.add(_field);
	toolBar.add(expansion);
	return toolBar;
    }
    
    /**
     * Builds the filter field, the tree on the field's display model, the listeners, and the panel
     * layout.
     */
    protected void initComponents() {
	TreeModel model = reloadTreeModel(_order);
	// After every filter pass, expands the whole tree so that matching leaves are visible.
	_field = new QuickTreeFilterField() {
	    public void applyFilter() {
		super.applyFilter();
		TreeUtils.expandAll(_tree);
	    }
	};
	_field.setHintText("Filter");
	// Matches leaves only, drops parents that end up with no matches, and accepts wildcards.
	_field.setMatchesLeafNodeOnly(true);
	_field.setHideEmptyParentNode(true);
	_field.setWildcardEnabled(true);
	_field.setTreeModel(model);

	// NavigationTree is used only when the JDK is 6 or newer. Both variants return null from
	// getNextMatch, so JTree's built-in prefix type-ahead does not compete with the searchable
	// installed below.
	_tree = SystemInfo.isJdk6Above() ? new NavigationTree(_field.getDisplayTreeModel()) {
	    public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
		return null; // disable the incremental search because we do it ourselves
	    }
	}
	: new JTree(_field.getDisplayTreeModel()) {
	    public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
		return null; // disable the incremental search because we do it ourselves
	    }
	};

	// Enter opens the selection only while the tree itself has focus.
	_tree.registerKeyboardAction(new AbstractAction() {
	    public void actionPerformed(ActionEvent e) {
		openSelectedApplication();
	    }
	}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
	
	// Searchable matches anywhere in the node text, not only at its start.
	TreeSearchable searchable = SearchableUtils.installSearchable(_tree);
	searchable.setFromStart(false);
	_tree.setCellRenderer(new WillCellRenderer());
	_tree.setRootVisible(false);
	_tree.setShowsRootHandles(true);
	_tree.setToolTipText("Double click to open the application");
	// Initial full expansion, since no filter has run yet to expand it.
	TreeUtils.expandAll(_tree);
	_tree.addTreeSelectionListener(new TreeSelectionListener() {
	    public void valueChanged(TreeSelectionEvent e) {
		updateOpenButton();
	    }
	});
	// Sets the initial button state, since no selection event fires before the first change.
	updateOpenButton();
	// Both mouse branches act on the current selection rather than on the row under the pointer.
	// Double left click opens it. A right click shows the popup only when the selection holds a
	// WillAbstract.
	_tree.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount() == 2)) {
		    TreePath path = _tree.getSelectionPath();
	            if (path != null) {
	                Object node = path.getLastPathComponent();
			openApplication(node);
	            }
		} else if (SwingUtilities.isRightMouseButton(e)) {
         	      TreePath path = _tree.getSelectionPath();
	              if (path != null) {
	        	  Object node = path.getLastPathComponent();
	        	  Object object = ((ComparableTreeNode) node).getUserObject();
	        	  if (object instanceof WillAbstract) {
	        	      getPopup().show(_tree, e.getX(), e.getY());
	        	  }
	              }
		}
	    }
	});

	JPanel panel = new JPanel(new BorderLayout(2, 2));
	panel.setBorder(BorderFactory.createEmptyBorder(0, 3, 2, 3));
	_tree.setBorder(BorderFactory.createEmptyBorder(0, 3, 2, 2));
	// Toolbar sits above the scrolling tree.
	panel.add(createToolBar(), BorderLayout.BEFORE_FIRST_LINE);
	JideScrollPane scrollPane = new JideScrollPane(_tree);
	scrollPane.setRequestFocusEnabled(false);
	panel.add(scrollPane, BorderLayout.CENTER);

	getContentPane().add(panel);

    }
    
    public JTree getTree() {
	return _tree;
    }
    
    /**
     * Read live from local preferences on each call, so toggling the preference takes effect on
     * the next model rebuild.
     */
    public boolean isShowProgramListing() {
	return SettingManager.getLocalPreferences().isShowProgramListing();
    }
    
    /**
     * Opens the selected node if there is one; does nothing with no selection.
     */
    public void openSelectedApplication() {
	TreePath path = _tree.getSelectionPath();
	if (path != null) {
	    Object node = path.getLastPathComponent();
	    openApplication(node);
	}
    }
    
}
