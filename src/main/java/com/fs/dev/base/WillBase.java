/*
 * Base for Swing desktop applications: static helpers parse command-line flags into
 * GlobalVariable, the system property global.config and a shared AccessorBean, set up the look and
 * feel, and wrap a WillAbstract in a JFrame. Instance members supply a two-card panel, a menu with
 * Exit, confirm and message dialogs, and event forwarding to a WillAction. startApplication drives
 * the sequence: readArguments, setArguments, loadLicense, then showAsFrame on the Swing event
 * thread. showAsFrame assigns parent, frame and the shared accessor before building the menu and
 * panel, and defers init until the window opens. Subclasses override the action, panel and URL
 * hooks; insert moves to the working card, while cancel and save go back to the listing card.
 */
package com.fs.dev.base;

import com.fs.bean.util.AccessorBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.util.URLHandler;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Base Panel
 */
public abstract class WillBase implements WillAbstract {
	/**
	 * Shared by every instance: created on the first getCalendar call with the US locale from
	 * getDefaultLocale, and reused when the default accessor formats its date.
	 */
	private static Calendar _calendar=null;
	/**
	 * Single AccessorBean created by getDefaultAccessor; the -user and -password flags write into
	 * it, and showAsFrame hands this same object to each application.
	 */
	private static AccessorBean _accessor=null;
	private static ImageIcon _appIcon=null;

	public static String GENERAL_MESSAGE="General Protection Error Occured";
	public static String GENERAL_TITLE="Error Occured";

	private Container parent=null;
	private JPanel apppanel=null;
	private JMenuBar menubar=null;
	private JMenu mainmenu=null;
	private JMenuItem exitmenu=null;
	private CardLayout layout=null;

	/**
	 * Per-instance accessor; it stays null until setAccessor runs, and until then assignParameter
	 * adds nothing.
	 */
	private AccessorBean accessor=null;
	private String[] _arguments=null;
	private JFrame frame=null;
	private WillAction _actioner=null;

	/**
	 * URL precedence, lowest to highest: first the global variable named after the upper-cased
	 * appid plus _URL. When that is null or blank, PRODUCT_URL is used. Each -<appid>url flag on
	 * the command line then overrides both, and later flags override earlier ones. For appid "crm"
	 * the lookup key is CRM_URL and the flag is -crmurl. getAppid must not return null, since it
	 * is upper- and lower-cased here.
	 */
	static void assignApplicationVariables(String[] args
			,WillAbstract base
			){
		if ((args==null)
				||(base==null)
				){
			return;
		}

		// default product
		String aurl=(String)GlobalVariable.getVariable(""+base.getAppid().toUpperCase()+"_URL");
		if ((aurl!=null)
				&&(aurl.trim().length()>0)){
			base.setUrl(aurl);
		}
		else{
			aurl=(String)GlobalVariable.getVariable("PRODUCT_URL");
			if ((aurl!=null)
					&&(aurl.trim().length()>0)){
				base.setUrl(aurl);
			}
		}

		// A flag given as the last argument has no value and is skipped.
		int count=args.length;
		for (int i=0;i<count;i++){
			String para=args[i];

			if (para.equalsIgnoreCase("-"+base.getAppid().toLowerCase()+"url")){
				if (args.length>i+1){
					base.setUrl(args[i+1]);
				}
			}
		}
	}

	/**
	 * Makes two passes over args. The first only sets the global.config system property, so it is
	 * in place before the second pass calls GlobalVariable.setVariable or creates the default
	 * accessor. Each flag takes the following argument as its value. The loop does not skip that
	 * value, so a value equal to another flag is also processed as that flag.
	 */
	static void assignGlobalVariables(String[] args){
		if (args==null){
			return;
		}

		// get configuration
		int count=args.length;
		for (int i=0;i<count;i++){
			String para=args[i];

			if (para.equalsIgnoreCase("-globalconfig")){
				if (args.length>i+1){
					System.setProperty("global.config",args[i+1]);
				}
			}
		}

		count=args.length;
		for (int i=0;i<count;i++){
			String para=args[i];

			if (para.equalsIgnoreCase("-logonurl")){
				if (args.length>i+1){
					GlobalVariable.setVariable("LOGON_URL",args[i+1]);
				}
			}

			else if (para.equalsIgnoreCase("-producturl")){
				if (args.length>i+1){
					GlobalVariable.setVariable("PRODUCT_URL",args[i+1]);
				}
			}

			else if (para.equalsIgnoreCase("-user")){
				if (args.length>i+1){
					// Writes into the shared default accessor, creating it if needed; showAsFrame
					// later passes this object to the application, so assignParameter sends this
					// user as fsUser.
					WillBase.getDefaultAccessor().setFsUser(args[i+1]);
				}
			}

			else if (para.equalsIgnoreCase("-password")){
				if (args.length>i+1){
					WillBase.getDefaultAccessor().setFsVar("fsPassword",args[i+1]);
				}				
			}
		}
	}

	static String getCurrentUser(){
		return System.getProperty("user.name");
	}

	/**
	 * Confirm by Closing
	 */
	public static boolean confirmClose(Container parent){
		// Only the Yes button returns true; No or closing the dialog returns false.
		int reply=JideOptionPane.showConfirmDialog(parent,"Do you want to exit ?","Exit",JideOptionPane.YES_NO_OPTION);
	    if (reply==JideOptionPane.YES_OPTION){
	    	return true;
	    }

	    return false;
	}
	/**
	 * Obtain Application Icon
	 * (from a default/in-built image)
	 */
	public static ImageIcon getApplicationIcon(){
		// Loaded once from the classpath and cached for every later frame.
		if (_appIcon==null){
			_appIcon=JideIconsFactory.getImageIcon("/icons/willapps-60x60.png");
		}

		return _appIcon;
	}
	/**
	 * Assign/Get default calendar
	 */
	public static Calendar getCalendar() {
		// Built on first call and then shared; its time zone and calendar drive the date format in
		// getDefaultAccessor.
		if (_calendar==null){
			_calendar = Calendar.getInstance(getDefaultLocale());
		}

		return _calendar;
	}
	/**
	 * Default Accessor Bean
	 */
	public static AccessorBean getDefaultAccessor() {
		// Built on first call with the operating-system user name, branch "00" and today's date as
		// dd/MM/yyyy in the shared calendar's time zone. Later calls return the same object,
		// including any changes made by the -user and -password flags.
		if (_accessor==null){
			SimpleDateFormat formater=new SimpleDateFormat("dd/MM/yyyy");
			formater.setTimeZone(WillBase.getCalendar().getTimeZone());
			formater.setCalendar(WillBase.getCalendar());

			_accessor=new AccessorBean();
			_accessor.setFsUser(WillBase.getCurrentUser());
			_accessor.setFsBranch("00");
			_accessor.setFsDate(formater.format(new Date()));
		}

		return _accessor;
	}
	/**
	 * Get default image file name
	 */
	public static String getDefaultImageFileName(){
		return "filedoc.png";
	}
	/**
	 * Get default image icon
	 */
	public static ImageIcon getDefaultFileImageIcon(){
		// Loads the image relative to ImagePreviewList's class and clears its description, the
		// same way createImageIcon does for other paths.
		ImageIcon nickIcon=IconsFactory.getImageIcon(ImagePreviewList.class,"/images/filedoc.png");
        nickIcon.setDescription("");

        return nickIcon;
	}
	/**
	 * Get default locale
	 */
	public static Locale getDefaultLocale(){
		return Locale.US;
	}
	/**
	 * User Home
	 */
	public static String getUserHome(){
        return System.getProperties().getProperty("user.home");
	}
	/**
	 * To load your license using this code.
	 */
	public static void loadLicense(){
		// Called by startApplication before any frame is built; passes fixed company, project and
		// key strings to the JIDE license check.
		Lm.verifyLicense("Example Company","ExampleProject","LICENSE_KEY_PLACEHOLDER");
	}
	/**
	 * Method to init look and feel
	 */
	public static void loadLookAndFeel(){
		// Installs the default look and feel with JIDE extensions first, so that UIDefaultsLookup
		// can return the theme painter used below.
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

        // customize UIDefaults
        LookAndFeelFactory.UIDefaultsCustomizer uiDefaultsCustomizer = new LookAndFeelFactory.UIDefaultsCustomizer() {
            public void customize(UIDefaults defaults) {
                // The painter can be null; the banner foreground and background entries are then
                // stored as null.
                ThemePainter painter = (ThemePainter) UIDefaultsLookup.get("Theme.painter");

                defaults.put("OptionPaneUI", "com.jidesoft.plaf.basic.BasicJideOptionPaneUI");
                defaults.put("OptionPane.showBanner", Boolean.TRUE);
                defaults.put("OptionPane.bannerIcon", JideIconsFactory.getImageIcon("/icons/willapps-60x60.png"));
                defaults.put("OptionPane.bannerFontSize", 13);
                defaults.put("OptionPane.bannerFontStyle", Font.BOLD);
                defaults.put("OptionPane.bannerMaxCharsPerLine", 60);
                defaults.put("OptionPane.bannerForeground", painter != null ? painter.getOptionPaneBannerForeground() : null);
                defaults.put("OptionPane.bannerBorder", null);
                defaults.put("OptionPane.bannerBackgroundDk", painter != null ? painter.getOptionPaneBannerDk() : null);
                defaults.put("OptionPane.bannerBackgroundLt", painter != null ? painter.getOptionPaneBannerLt() : null);
                defaults.put("OptionPane.bannerBackgroundDirection", Boolean.TRUE);
                defaults.put("OptionPane.bannerBackgroundPaint", null);
                defaults.put("OptionPane.buttonAreaBorder", BorderFactory.createEmptyBorder(6, 6, 6, 6));
                defaults.put("OptionPane.buttonOrientation", SwingConstants.RIGHT);
            }
        };

        // update UIDefaults based on the customizer
        uiDefaultsCustomizer.customize(UIManager.getDefaults());
	}
	/**
	 * Read arguments
	 * 
	 * @param args
	 */
	public static void readArguments(String[] args){
		readArguments(args,null);
	}
	/**
	 * Process arguments
	 * 
	 * @param args
	 */
	public static void readArguments(String[] args
			,WillAbstract base
			){
		// read arguments
		assignGlobalVariables(args);
		// Global flags are read first so that a -producturl value is already stored in PRODUCT_URL
		// when assignApplicationVariables falls back to it. With a null base, only the global
		// flags are processed.
		assignApplicationVariables(args,base);
	}
	/**
	 * Show main panel in a frame window
	 * 
	 * @param base
	 */
	public static JFrame showAsFrame(final WillAbstract base){
		// The look and feel is installed before any component is created, so the frame, menu and
		// dialogs pick up the customized defaults.
		loadLookAndFeel();

		final JFrame frame=new JFrame(base.getTitle());
		frame.setIconImage(getApplicationIcon().getImage());

		try{
			// Parent, frame and accessor must be assigned before getMenuBar and
			// getApplicationPanel run. Those methods build components lazily, and the exit menu's
			// confirm dialog is anchored to getParent.
			base.setParent(frame);
			base.setFrame(frame);
			base.setAccessor(getDefaultAccessor());

			frame.setJMenuBar(base.getMenuBar());
			frame.addWindowListener(new WindowAdapter(){
				// With DO_NOTHING_ON_CLOSE set below, this handler alone decides: Yes disposes the
				// application and exits the JVM, and No leaves the window open.
				public void windowClosing(WindowEvent e){
					if (WillBase.confirmClose(frame)){
						base.dispose();

						System.exit(0);
					}

					return;
				}

				// init runs only once the window is first opened, so subclasses can rely on the
				// frame being shown and the accessor being set.
				public void windowOpened(WindowEvent e){
					base.init();
				}				
			});
			frame.setIconImage(getApplicationIcon().getImage());
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

            frame.getContentPane().add(base.getApplicationPanel(), BorderLayout.CENTER);

            // Ctrl+Alt+G runs the garbage collector and prints free memory
            frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK | InputEvent.ALT_MASK), "printMem");
            frame.getRootPane().getActionMap().put("printMem", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    JideSwingUtilities.runGCAndPrintFreeMemory();
                }
            });

			// pack sizes the frame to the panel's preferred size before it is centred.
			frame.pack();
			JideSwingUtilities.globalCenterWindow(frame);

			frame.setVisible(true);
			frame.toFront();
		}
		catch(Throwable exce){
			exce.printStackTrace();
		}

		return frame;
	}
	/**
	 * Start Application
	 * 
	 * @param args
	 */
	public static void startApplication(String[] args
			,WillAbstract base
			){
		// show screen
		readArguments(args,base);
		// Arguments are parsed and stored on the calling thread; the frame itself is built later
		// on the Swing event thread via invokeLater.
		base.setArguments(args);
		loadLicense();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				WillBase.showAsFrame(base);
			}
		});
	}
	/**
	 * Exit menu
	 */
	private JMenuItem getExitMenu() {
		// Exit follows the same confirm, dispose and System.exit path as closing the frame.
		if (exitmenu==null){
			exitmenu=new JMenuItem();
			exitmenu.setText("Exit");
			exitmenu.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent e){
					if (confirmClose()){
						dispose();

						System.exit(0);
					}
				}
			});
		}

		return exitmenu;
	}
	/**
	 * Load image
	 * 
	 * @param imagefile
	 */
	protected ImageIcon createImageIcon(String imagefile){
		ImageIcon nickIcon=IconsFactory.getImageIcon(ImagePreviewList.class,imagefile);
        nickIcon.setDescription("");

		return nickIcon;
	}
	/**
	 * Do cancel action
	 */
	protected void doCancelAction(){
		int reply=showConfirmCancel();
		// The confirm helpers use YES_NO_OPTION. OK_OPTION and YES_OPTION share the value 0 in
		// JOptionPane, so this check, and the matching ones in the delete and save methods, run
		// the action on Yes.
		if (reply==JOptionPane.OK_OPTION){
			cancelAction();
		}

		return;
	}
	/**
	 * Do delete action
	 */
	protected void doDeleteAction(){
		int reply=showConfirmDelete();
		if (reply==JOptionPane.OK_OPTION){
			deleteAction();
		}

		return;
	}
	/**
	 * Do delete action
	 */
	protected void doDeleteAction(String text){
		int reply=showConfirmDelete(text);
		if (reply==JOptionPane.OK_OPTION){
			deleteAction();
		}

		return;
	}
	/**
	 * Do insert action
	 */
	protected void doInsertAction(){
		// No confirmation is asked; inserting switches straight to the next card.
		insertAction();

		return;
	}
	/**
	 * Do save action
	 */
	protected void doSaveAction(){
		int reply=showConfirmSave();
		if (reply==JOptionPane.OK_OPTION){
			saveAction();
		}

		return;
	}
	/**
	 * Do search action
	 */
	protected void doSearchAction(){
		searchAction();

		return;
	}
	/**
	 * Return class name (without package)
	 */
	protected String getClassName(){
		// Strips the package: "com.fs.dev.base.WillConcrete" becomes "WillConcrete". A class in
		// the default package has no dot, so its name is returned whole.
		String filename=getClass().getName();

		int idx=filename.lastIndexOf(".");
		if (idx>0){
			filename=filename.substring(idx+1);
		}

		return filename;
	}
	/**
	 * Assign key field to parameter bean
	 * 
	 * @param urlHandler
	 */
	public void assignParameter(URLHandler urlHandler){
		// Adds fsKey, fsUser and fsBranch from the accessor, each only when it is non-null.
		// Nothing is added when either the handler or the accessor is missing.
		if (urlHandler==null){
			return;
		}
		if (getAccessor()==null){
			return;
		}		

		// link key field
		if (getAccessor().getFsKey()!=null){
			urlHandler.addParameter("fsKey",getAccessor().getFsKey());
		}

		// link user
		if (getAccessor().getFsUser()!=null){
			urlHandler.addParameter("fsUser",getAccessor().getFsUser());
		}

		// link branch
		if (getAccessor().getFsBranch()!=null){
			urlHandler.addParameter("fsBranch",getAccessor().getFsBranch());
		}
	}
	public void cancelAction(){
		// Returns from the working card to the listing card. With two cards CardLayout wraps, so
		// previous from the listing card shows the working card.
		previousPage();
	}
	public String composeURL(String url){
		// Returns null here; WillConcrete builds a URL from its url field instead.
		return null;
	}
	public boolean confirmClose(){
		return confirmClose(getParent());
	}
	public void deleteAction(){
	}
	public boolean disabledLaunchValidate(){
		return false;
	}
	public void dispose(){
	}
	public void firstPage(){
		// Shows the listing card when one was added, since getApplicationPanel adds it first.
		getLayout().first(getApplicationPanel());
	}
	public AccessorBean getAccessor() {
		return accessor;
	}
	public String getAppid(){
		return "APP";
	}
	public Container getApplicationPanel() {
		// Built once. The listing panel is added first as card "listpanel" and the working panel
		// second as "workpanel", each wrapped in a panel with a 5-pixel empty border. A null
		// component adds no card, and the first card added is shown initially.
		if (apppanel==null){
			apppanel=new JPanel(getLayout());
			// list panel
			Component listpanel=getListingPanel();
			if (listpanel!=null){
				JPanel panel=new JPanel(new BorderLayout());
				panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				panel.add(listpanel,BorderLayout.CENTER);

				apppanel.add("listpanel",panel);
			}
			// working panel
			Component workpanel=getWorkingPanel();
			if (workpanel!=null){
				JPanel panel=new JPanel(new BorderLayout());
				panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
				panel.add(workpanel,BorderLayout.CENTER);

				apppanel.add("workpanel",panel);
			}
		}

		return apppanel;
	}
	public String[] getArguments(){
		return _arguments;
	}
	public int getAttributes(){
		return 0;
	}
	public JFrame getFrame(){
		return frame;
	}
	/**
	 * Get CardLayout
	 */
	public CardLayout getLayout(){
		// Created once, so every page method and the application panel share the same layout
		// instance.
		if (layout==null){
			layout=new CardLayout();
		}

		return layout;
	}
	public Component getListingPanel(){
		// Returns a new empty panel on each call; getApplicationPanel calls it only once because
		// it caches its result.
		return new JPanel();
	}
	public JMenu getMainMenu(){
		if (mainmenu==null){
			mainmenu=new JMenu();
			mainmenu.setText("Menu");
			mainmenu.add(getExitMenu());
		}

		return mainmenu;
	}
	public JMenuBar getMenuBar() {
		if (menubar==null){
			menubar=new JMenuBar();
			menubar.add(getMainMenu());
		}

		return menubar;
	}
	public Container getParent() {
		return parent;
	}
	public String getProduct(){
		return null;
	}
	public String getTitle() {
		return getClass().getName();
	}
	public String getVersion(){
		return null;
	}
	/**
	 * Get action listener, i.e. WillAction
	 */
	public WillAction getWillAction(){
		return _actioner;
	}
	public Component getWorkingPanel(){
		return new JPanel();
	}
	public void init(){
	}
	public void insertAction(){
		// Moves from the listing card to the working card; saveAction and cancelAction move back
		// with previousPage.
		nextPage();
	}
	public void lastPage(){
		getLayout().last(getApplicationPanel());
	}
	public void nextPage(){
		getLayout().next(getApplicationPanel());
	}
	public void notifyAction (String text){
		// Null text is ignored, and without a WillAction the notification is dropped.
		if (text==null){
			return;
		}

		if (getWillAction()!=null){
			getWillAction().willPerformed(new WillEvent(this
					,WillEvent.EVENT_NOTIFY
					,text
					));
		}
	}
	public void previousPage(){
		getLayout().previous(getApplicationPanel());
	}
	public void retrieveAction(){
		
	}
	public void saveAction(){
		previousPage();
	}
	public void searchAction(){
		
	}
	public void setAccessor(AccessorBean accessor) {
		this.accessor=accessor;
	}
	public void setArguments(String[] arguments){
		_arguments=arguments;
	}
	public void setCursorDefault(){
		Cursor cursor=Cursor.getDefaultCursor();
		// Requires getParent to be set, which showAsFrame does before the frame is shown.
		getParent().setCursor(cursor);
	}
	public void setCursorWait(){
		Cursor cursor=Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		getParent().setCursor(cursor);
	}
	public void setFrame(JFrame frame){
		this.frame=frame;
	}
	public void setParent(Container parent){
		this.parent=parent;
	}
	public void setUrl(String url){
	}
	public void setWillAction(WillAction action){
		_actioner=action;
	}
	public int showConfirmCancel(){
		return showConfirmDialog("Do you want to cancel ?","Cancel");
	}
	public int showConfirmContinue(){
		return showConfirmDialog("Do you want to continue ?","Continue");
	}
	public int showConfirmDelete(){
		return showConfirmDelete(null);
	}
	public int showConfirmDelete(String text){
		// The optional text goes on a second line under the question; null text shows the question
		// alone.
		return showConfirmDialog(""
				+"Do you want to delete ?"
				+(text==null?"":"\n"+text)
				,"Delete"
				);
	}
	public int showConfirmDialog(String text,String caption){
		return showConfirmDialog(text,caption,JOptionPane.YES_NO_OPTION);
	}
	public int showConfirmDialog(String text,String caption,int options){
		// Dialogs are anchored to getParent, so they centre on the frame once showAsFrame has set
		// it.
		return JideOptionPane.showConfirmDialog(getParent(),text,caption,options);
	}
	public int showConfirmSave(){
		return showConfirmDialog("Do you want to save ?","Save");
	}
	public void showErrorDialog(String text,String title,String details){
		showErrorDialog(text,title,details,"Error");
	}
	public void showErrorDialog(String text,String title,String details,String caption){
	    // The pane is built directly instead of through a static helper, so the details text can
	    // be set and the dialog made resizable before it is shown.
	    final JideOptionPane optionPane = new JideOptionPane(text, JOptionPane.ERROR_MESSAGE,JideOptionPane.CLOSE_OPTION);
	    optionPane.setTitle(title);
	    optionPane.setDetails(details);
	    JDialog dialog = optionPane.createDialog(getParent(), caption);
	    dialog.setResizable(true);
	    dialog.pack();
	    dialog.setVisible(true);
	}
	public void showMessageDialog(String text){
		showMessageDialog(text,"Information");
	}
	public void showMessageDialog(String text,String caption){
		JideOptionPane.showMessageDialog(getParent(),text,caption,JOptionPane.INFORMATION_MESSAGE);
	}
	/**
	 * Show progress data
	 * 
	 * @param interval
	 */
	public void showProgress(int interval){
		// Zero or negative intervals are ignored; otherwise the value is sent to the WillAction,
		// if one is set, as a progress event.
		if (interval<=0){
			return;
		}

		if (getWillAction()!=null){
			getWillAction().willPerformed(new WillEvent(this
					,WillEvent.EVENT_PROGRESS
					,interval
					));
		}
	}
	/**
	 * Show status data
	 * 
	 * @param text
	 */
	public void showStatus(String text){
		// Null text is ignored; otherwise it reaches the WillAction, if one is set, as a status
		// event.
		if (text==null){
			return;
		}

		if (getWillAction()!=null){
			getWillAction().willPerformed(new WillEvent(this
					,WillEvent.EVENT_STATUS
					,text
					));
		}
	}
	public void showWarningDialog(String text){
		showWarningDialog(text,"Warning");
	}
	public void showWarningDialog(String text,String caption){
		JideOptionPane.showMessageDialog(getParent(),text,caption,JOptionPane.WARNING_MESSAGE);
	}
}
