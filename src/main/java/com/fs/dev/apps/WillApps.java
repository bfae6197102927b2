package com.fs.dev.apps;

import com.fs.dev.base.WillAbstract;
import com.fs.dev.base.WillAction;
import com.fs.dev.base.WillBase;
import com.fs.dev.base.WillEvent;
import com.fs.dev.base.WillProg;
import com.fs.dev.main.WillSoft;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.util.URLPoster;
import com.jidesoft.action.DockableBarDockableHolderPanel;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.document.IDocumentGroup;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class WillApps extends DockableBarDockableHolderPanel {
	private static final String PROFILE_NAME = "willapps"; //$NON-NLS-1$
	public static final String APPS_DOCKABLE_FRAME_KEY = "Apps"; //$NON-NLS-1$
	public static final String OPTIONS_DOCKABLE_FRAME_KEY = "Options"; //$NON-NLS-1$

	public static WindowAdapter _windowListener;
	static WillApps _holder;
	private static DocumentPane _documentPane;
	private static StatusBar _statusBar;
	static boolean _autohideAll = false;
	static byte[] _fullScreenLayout;
	
	private static JFrame _frame;
	private static WillDockableFrame _appframe;
	
	private static Map<String, WillProg> _progs = new HashMap<String, WillProg>();
	private String[] _arguments;

	public WillApps(RootPaneContainer rootPaneContainer) {
		super(rootPaneContainer);
		getLayoutPersistence().setProfileKey(PROFILE_NAME);
		getDockingManager().setAllowedDockSides(12);

		_documentPane = createDocumentTabs();
		getDockingManager().getWorkspace().setLayout(new BorderLayout());
		getDockingManager().getWorkspace().add(_documentPane, BorderLayout.CENTER);
		getDockableBarManager().setProfileKey(PROFILE_NAME);
		getDockableBarManager().addDockableBar(WillCommandBarFactory.createMenuCommandBar(this));
		getDockableBarManager().addDockableBar(WillCommandBarFactory.createUserCommandBar(this));
		getDockingManager().getWorkspace().setAdjustOpacityOnFly(true);
		getDockingManager().setUndoLimit(10);
		
		getDockingManager().setAutohideShowingContentHidden(false);
		getDockingManager().beginLoadLayoutData();
		
		getDockingManager().setInitSplitPriority(1);
		getDockingManager().setShowGripper(true);
		
		_appframe = new WillDockableFrame(APPS_DOCKABLE_FRAME_KEY, this);
		getDockingManager().addFrame(_appframe);
		
		WillCommandBarFactory.getUserInfoLabel().setText(MessageFormat.format("{0} ({1})", //$NON-NLS-1$
				WillBase.getDefaultAccessor().getFsUserName()==null ? "" : WillBase.getDefaultAccessor().getFsUserName(), //$NON-NLS-1$
				WillBase.getDefaultAccessor().getFsUser()) );
	}
	
	/**
	 * Tears down in a fixed order: the window listener is detached first so a second close event
	 * cannot re-enter; the layout is saved while the holder still exists; then the holder, the
	 * document pane and the status bar are released, and the frame is disposed last. Calling this
	 * twice fails, since _holder and _documentPane are nulled here.
	 */
	static void clearUp() {
		_frame.removeWindowListener(_windowListener);
        _windowListener = null;

        // The layout is saved only when persistence exists; after that the holder is disposed and
        // detached from its parent before the static reference is cleared.
        if (_holder.getLayoutPersistence() != null) {
            _holder.getLayoutPersistence().saveLayoutData();
            _holder.dispose();
            if (_holder.getParent() != null)
                _holder.getParent().remove(_holder);
            _holder = null;
        }

        // closeAll runs before dispose so each open document gets its closing event, which in turn
        // calls dispose on its application.
        _documentPane.closeAll();
        _documentPane.dispose();
        _documentPane = null;

        // dispose status bar visual components
        if (_statusBar != null && _statusBar.getParent() != null)
            _statusBar.getParent().remove(_statusBar);
        _statusBar = null;
        
        _appframe = null;
        
        _frame.dispose();
	}
	
	/**
	 * The sign-out post is queued on the event thread and returns at once; a missing or blank URL
	 * skips the post, and a failed post is only printed.
	 */
	static void signOut() {
    	try {
	    	SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					String url = SettingManager.getLocalPreferences().getSignOutUrl();
					System.out.println("sign out : " + url);
					if (url!=null && url.trim().length()>0) {
						try {
							URLPoster poster = new URLPoster(url);
					    	poster.post();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	@SuppressWarnings("serial")
	private static DocumentPane createDocumentTabs() {
        final DocumentPane pane = new DocumentPane() {
            @Override
            protected IDocumentGroup createDocumentGroup() {
                IDocumentGroup group = super.createDocumentGroup();
                if (group instanceof JideTabbedPane) {
                    // double click on the tabs toggles between auto-hiding all frames and the saved layout
                    ((JideTabbedPane) group).addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                            	// The first double click saves the current layout as raw data and
                            	// then auto-hides every frame; the second restores the saved data.
                            	// If nothing was saved, the flag is still reset.
                            	if (!_autohideAll) {
                            		_fullScreenLayout = _holder.getDockingManager().getLayoutRawData();
                            		_holder.getDockingManager().autohideAll();
                            		_autohideAll = true;
                            	} else {
                            		if (_fullScreenLayout!=null)
                            			_holder.getDockingManager().setLayoutRawData(_fullScreenLayout);
                            		_autohideAll = false;
                            	}
                            }
                        }
                    });
                }
                return group;
            }
        };

        // Ctrl+F4 closes the active document, Alt+Right moves to the next one and Shift+Alt+Left
        // to the previous one, but only while focus is inside the pane.
        pane.registerKeyboardAction(new AbstractAction() {
        	@Override
			public void actionPerformed(ActionEvent e) {
                pane.closeDocument(pane.getActiveDocumentName());
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        pane.registerKeyboardAction(new AbstractAction() {
        	@Override
			public void actionPerformed(ActionEvent e) {
                pane.nextDocument();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        pane.registerKeyboardAction(new AbstractAction() {
        	@Override
			public void actionPerformed(ActionEvent e) {
                pane.prevDocument();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK + InputEvent.ALT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        pane.setTabPlacement(JideTabbedPane.TOP);
        pane.setName("DocumentPane"); //$NON-NLS-1$
        return pane;
    }
	
    /**
     * The progress item has no explicit name set here, but later lookups fetch it by the name
     * "Status". The version label is looked up by its "Version" text, and a missing item is
     * skipped.
     */
    private static StatusBar createStatusBar() {
        StatusBar statusBar = new StatusBar();
        final ProgressStatusBarItem progress = new ProgressStatusBarItem();
        progress.setCancelCallback(new ProgressStatusBarItem.CancelCallback() {
            public void cancelPerformed() {
                progress.setStatus("Cancelled");
                progress.showStatus();
            }
        });
        // Only the progress item takes VARY, so it absorbs the extra width; the other items stay
        // at their preferred size.
        statusBar.add(progress, JideBoxLayout.VARY);
        
        MemoryStatusBarItem gc = new MemoryStatusBarItem();
        statusBar.add(gc, JideBoxLayout.FIX);
        
        LabelStatusBarItem vlabel = new LabelStatusBarItem("Version"); //$NON-NLS-1$
		vlabel.setPreferredSize(new Dimension(30, 20));
		statusBar.add(vlabel, JideBoxLayout.FIX);

        ResizeStatusBarItem resize = new ResizeStatusBarItem();
        statusBar.add(resize, JideBoxLayout.FIX);

        return statusBar;
    }
    
    /**
     * Ids are stored lower-cased, so lookups ignore case; a null, blank or duplicate id either is
     * ignored or replaces the earlier entry.
     */
    public static void addProgram(WillProg prog) {
    	if (prog==null)
    		return;
    	
    	if (prog.getId()!=null && prog.getId().trim().length() > 0) {
    		_progs.put(prog.getId().toLowerCase(), prog);
    	}
    }
    
    /**
     * Decision order: a null app or an app that opts out of validation may launch. With programs
     * registered, the app launches only if its id matches one, and that program's URL is then set
     * on the app. With no programs, launching is refused when WillSoft was launched, and allowed
     * otherwise.
     */
    public static boolean canLaunch(WillAbstract app) {
    	if (app==null)
    		return true;
    	
    	if (app.disabledLaunchValidate())
    		return true;
    	
		if (!_progs.isEmpty()) {
			// getAppid is lower-cased here without a null check, so a null app id throws.
			WillProg prog = _progs.get(app.getAppid().toLowerCase());
			if (prog!=null) {
				app.setUrl(prog.parseProductUrl());
				return true;
			} else {
				return false;
			}
		} else if (WillSoft.isLaunched())
			return false;
		
		return true;
    }
    
    public static void clearPrograms() {
    	_progs.clear();
    }
    
    public static WillProg getProg(String id) {
    	if (id!=null && id.trim().length() > 0) {
    		return _progs.get(id.toLowerCase());
    	}
    	
    	return null;
    }
    
	public static StatusBar getStatusBar() {
		return _statusBar;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				startApplication(args);
			}
		});
	}
	
	public static void startApplication(String[] args) {
		WillBase.loadLicense();
		WillBase.loadLookAndFeel();
		
		_frame = new JFrame(MessageFormat.format("WillSoft - {0}",
				SystemInfo.getJavaVersion()));

		// Ctrl+Shift+G, P and E are diagnostic keys bound for the whole window. They run GC and
		// print free memory, list the system properties, and print the paths.
		_frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK),
				"printMem");
		_frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK),
				"printProps");
		_frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_MASK + InputEvent.CTRL_MASK),
				"printEnv");
		_frame.getRootPane().getActionMap().put("printMem", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JideSwingUtilities.runGCAndPrintFreeMemory();
			}
		});
		_frame.getRootPane().getActionMap().put("printProps", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Properties props = System.getProperties();
				if (props != null) {
					System.out.println("======== System Properties ========");
					Enumeration<?> ens = props.propertyNames();
					while(ens.hasMoreElements()) {
						String key = (String)ens.nextElement();
						String value = props.getProperty(key);
						System.out.println(key + " = " + value);
					}
				}
			}
		});
		_frame.getRootPane().getActionMap().put("printEnv", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("arguments = " + WillSoft.ARGUMENTS);
				System.out.println("bin dir = " + WillSoft.getBinDirectory());
				System.out.println("user home = " + WillSoft.getSoftwareUserHome());
				System.out.println("user dir = " + WillSoft.getUserDirectory());
				System.out.println("resource path = " + WillSoft.getResourceDirectory());
				System.out.println("log path = " + WillSoft.getLogDirectory());
				
				ProgressStatusBarItem progress = (ProgressStatusBarItem) WillApps.getStatusBar().getItemByName("Status");
				if (progress!=null) {
					progress.showStatus();
					// Each setStatus call replaces the previous one, so only the log path stays
					// visible in the status bar; the full list goes to standard output.
					progress.setStatus("arguments = " + WillSoft.ARGUMENTS);
					progress.setStatus("bin dir = " + WillSoft.getBinDirectory());
					progress.setStatus("user home = " + WillSoft.getSoftwareUserHome());
					progress.setStatus("user dir = " + WillSoft.getUserDirectory());
					progress.setStatus("resource path = " + WillSoft.getResourceDirectory());
					progress.setStatus("log path = " + WillSoft.getLogDirectory());
				}
			}
		});

		_frame.setIconImage(WillBase.getApplicationIcon().getImage());

		_windowListener = new WindowAdapter() {
			@Override
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                // The default close does nothing; a close happens only when confirmed here. A
                // launched session signs out and returns to the login window, while a standalone
                // run exits the JVM.
                if (WillCommandBarFactory.confirmClose(_frame)) {
                	clearUp();
                	if (WillSoft.isLaunched()) {
                		signOut();
                		WillSoft.openLogin();
                	} else
                		System.exit(0);
                }
            }
        };
        _frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        _frame.addWindowListener(_windowListener);
        
        // The status bar has to exist before any application opens, because the document listeners
        // look items up through getStatusBar.
        _statusBar = createStatusBar();
        
        _holder = new WillApps(_frame);
        _holder._arguments = args;

        _frame.getContentPane().add(_statusBar, BorderLayout.AFTER_LAST_LINE);
        _frame.getContentPane().add(_holder, BorderLayout.CENTER);
        
        // The saved layout is loaded only after the holder is in the content pane. The Options
        // frame is then hidden and Apps activated, which overrides any state the layout had
        // restored for them.
        _holder.getLayoutPersistence().loadLayoutData();
        _holder.getDockingManager().hideFrame(OPTIONS_DOCKABLE_FRAME_KEY);
        _holder.getDockingManager().activateFrame(APPS_DOCKABLE_FRAME_KEY);
        
        // Opening the selected application is deferred until after this method returns, so the
        // frame is already shown when it starts.
        SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				_appframe.openSelectedApplication();
			}
		});

		JideSwingUtilities.globalCenterWindow(_frame);
		_frame.setVisible(true);
		_frame.toFront();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (LookAndFeelFactory.isCurrentLnfDecorated()) {
			ImageIcon imageIcon = JideIconsFactory.getImageIcon("/icons/freewill_48.png");
			imageIcon.paintIcon(this, g, getWidth() - imageIcon.getIconWidth() - 2, 2);
		}
	}
	
	public String[] getArguments() {
		return this._arguments;
	}
	
	public void openApplication(final WillAbstract app) {
		System.out.println("open application : " + app);
		// Documents are keyed by title: an already open title skips validation and setup and is
		// only activated. Two apps with the same title therefore share one tab.
		if (!_documentPane.isDocumentOpened(app.getTitle())) {
			if (!canLaunch(app)) {
				JOptionPane.showMessageDialog(this, 
						"You do not have permission to launch this application", "Launch Error", 
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Arguments are read into the app before setup, and the app receives the parent pane,
			// frame and accessor before its component is created.
			WillBase.readArguments(getArguments(), app);
			app.setArguments(getArguments());

			app.setParent(_documentPane);
			app.setFrame(_frame);
			app.setAccessor(WillBase.getDefaultAccessor());

			final WillDocumentComponent documentComponent = new WillDocumentComponent(app);

			documentComponent.addDocumentComponentListener(new DocumentComponentAdapter() {
				@Override
	            public void documentComponentOpened(DocumentComponentEvent event) {
					LabelStatusBarItem vlabel = (LabelStatusBarItem) WillApps.getStatusBar().getItemByName("Version"); //$NON-NLS-1$
					if (vlabel!=null)
						vlabel.setText(app.getVersion());
					
					// init runs only once the document has actually opened, and dispose runs on
					// closing, so each opened app is initialised and disposed once.
					app.init();
				}

				@Override
	            public void documentComponentClosing(DocumentComponentEvent event) {
					app.dispose();
				}
				
				@Override
				public void documentComponentActivated(DocumentComponentEvent event) {					
					LabelStatusBarItem vlabel = (LabelStatusBarItem) WillApps.getStatusBar().getItemByName("Version");
					if (vlabel!=null)
						vlabel.setText(app.getVersion());
				}
				
				@Override
				public void documentComponentDeactivated(
						DocumentComponentEvent event) {
				}
			});
			
			app.setWillAction(new WillAction() {
				@Override
				public void willPerformed(WillEvent event) {
					System.out.println("will action : " + event);
					
					if (event!=null) {
						// type 0: status message, 2: progress, 1: display request
						if (event.getType() == WillEvent.EVENT_STATUS) {
							ProgressStatusBarItem progress = (ProgressStatusBarItem) WillApps.getStatusBar().getItemByName("Status");
							if (progress!=null) {
								progress.showStatus();
								progress.setStatus(event.getMessage());
							}
						} else if (event.getType() == WillEvent.EVENT_PROGRESS) {
							ProgressStatusBarItem progress = (ProgressStatusBarItem) WillApps.getStatusBar().getItemByName("Status");
							if (progress!=null) {
								if (event.getMessage()!=null && event.getMessage().trim().length() > 0) {
									progress.setProgressStatus(event.getMessage());
								} else
									progress.showProgress();
								// Type 2 shows the message text as progress status when present,
								// otherwise a plain progress bar, then sets the value from
								// getInterval.
								progress.setProgress(event.getInterval());
							}
						} else if (event.getType() == WillEvent.EVENT_NOTIFY && "refresh".equalsIgnoreCase(event.getMessage())) {
							// resize the frame and restore it to force a repaint
							final Dimension dimension = _frame.getSize();
							// Growing the frame by 30 pixels in each direction and restoring the
							// size on the next event cycle forces a full relayout and repaint.
							_frame.setSize(dimension.width + 30, dimension.height + 30);
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									_frame.setSize(dimension.width, dimension.height);
								}
							});
						}
					}
				}
				
			});
			
			_documentPane.openDocument(documentComponent);
		}

		_documentPane.setActiveDocument(app.getTitle(), true);
	}
}
