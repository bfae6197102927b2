/*
 * Modal dialog that cuts each of a caller-supplied array of images into a grid of tiles and shows
 * the tiles as thumbnails. The column and row counts come from two spinners, and the Split button
 * runs splitButton_ActionPerformed. That method rebuilds both the ScanImage list returned by
 * getImages and the DefaultListModel shared with the preview list. Double-clicking a thumbnail
 * opens it in an ImageView on a background thread, with watermark settings taken from local
 * preferences. Call setSourceImages before splitting, then call showDialog, which blocks because
 * the dialog is modal and returns MR_OK or MR_CANCEL after OK or Cancel disposes it.
 */
package scce.scce005;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.apps.WillThreads;
import com.fs.dev.base.WillBase;
import com.fs.dev.grp.ImageView;
import com.fs.dev.scan.ScanImage;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.tool.ImageSpliter;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

/**
 * Each widget getter builds its component on the first call and caches it in its ivj field, so
 * init can assemble panels in any order and later calls get the same instance.
 */
public class SplitDialog extends javax.swing.JDialog {
	/**
	 * The field is static and not final, so changing it alters the description of tiles made by
	 * later splits in every instance.
	 */
	public static String PREVIEW_DESCRIPTION = "Double click to preview";
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;

	/**
	 * Starts as MR_CANCEL, so any close that does not pass through the OK button reports cancel.
	 */
	private int dialogResult = MR_CANCEL;

	/**
	 * Stays null unless the WillBase constructor is used; the split error path checks it to pick
	 * which error dialog to show.
	 */
	private WillBase _parent = null;

	private javax.swing.JPanel ivjButtonPanel = null;

	private javax.swing.JPanel ivjPanel4 = null;

	private javax.swing.JPanel ivjPanelInfo = null;

	private com.jidesoft.swing.JideButton ivjOKButton = null;

	private com.jidesoft.swing.JideButton ivjCancelButton = null;

	private javax.swing.JSpinner ivjColsEdit = null;

	private javax.swing.JSpinner ivjRowsEdit = null;

	private javax.swing.JLabel ivjRowsLabel = null;

	private javax.swing.JLabel ivjColsLabel = null;

	private javax.swing.JLabel ivjSplitLabel = null;

	private javax.swing.JPanel ivjPanelInput = null;

	private com.jidesoft.swing.JideButton ivjSplitButton = null;

	private javax.swing.JPanel ivjPanelImage = null;

	private TaskImagePreviewList _imagePreviewList = null;

	/**
	 * One model instance is filled by splitButton_ActionPerformed and displayed by the preview
	 * list that getPanelImage attaches it to.
	 */
	private DefaultListModel _defaultList = null;

	private ImageIcon _failIcon = null;
	/**
	 * Fallback watermark text, used by getWaterMaskTitle when preferences give a blank message.
	 */
	private String _maskTitle = "Confidential Document";

	/**
	 * A field initializer runs before any constructor body, so the handler already exists when
	 * init calls initConnections.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	/**
	 * Null until setSourceImages is called; a split with null sources returns before touching the
	 * model.
	 */
	private Image[] sourceImages = null;

	/**
	 * Null until the first split, and getImages hands out this same list object, so a held
	 * reference sees later splits refill it.
	 */
	private List<ScanImage> _imagelist = null;

	/**
	 * All three buttons share this handler, which dispatches on the event source. The connEtoC
	 * methods route exceptions to handleException, which shows them.
	 */
	class IvjEventHandler implements java.awt.event.ActionListener {
		@Override
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Each button is a distinct source, so at most one of these branches runs per event.
			if (e.getSource() == SplitDialog.this.getOKButton())
				connEtoC1(e);
			if (e.getSource() == SplitDialog.this.getCancelButton())
				connEtoC2(e);
			if (e.getSource() == SplitDialog.this.getSplitButton())
				connEtoC3(e);
		};
	};

	public SplitDialog() {
		super();
		setTitle("Split Image");
		init();
	}

	/**
	 * @param owner
	 *            java.awt.Frame
	 */
	public SplitDialog(java.awt.Frame owner) {
		this(owner, "Split Image");
	}

	/**
	 * @param owner
	 *            java.awt.Frame
	 * @param title
	 *            java.lang.String
	 */
	public SplitDialog(java.awt.Frame owner, java.lang.String title) {
		// The owner must be non-null, because its icon is read after init and replaces the icon
		// init set.
		super(owner, title);
		setTitle(title);
		init();
		setIconImage(owner.getIconImage());
	}

	/**
	 * _parent is assigned only after init has finished, so getBase returns null during
	 * construction.
	 */
	public SplitDialog(WillBase parent) {
		this(parent.getFrame());
		_parent = parent;
	}

	public static void main(String[] args) {
		try {
			// Standalone run: splits one bundled resource image with the spinners at their initial
			// 0 values.
			SplitDialog dialog = new SplitDialog();

			dialog.createDefaultSourceImage();

			dialog.showDialog();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Appends bundled sample images to the shared model; all additions sit in one try block, so a
	 * failure on one entry skips the entries after it.
	 */
	void createDefaultImageIconList() {
		DefaultListModel list = getDefaultListModel();

		try {
			ImageIcon icon = null;
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/html5-cheat-sheet.png");
			list.addElement(new TaskPreviewImageIcon(icon, "Html5 Cheat", "HTML5 Cheat Sheet",
					"/images/html5-cheat-sheet.png", icon, true));
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Freestyle.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Freestyle", "This is a sample description",
					"/images/Freestyle.jpg", icon, true));

			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Fish.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Fish", "This is a sample description", "/images/Fish.jpg",
					icon, true));
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Overlooking Rio.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Overlooking Rio", "This is a sample description",
					"/images/Overlooking Rio.jpg", icon, true));
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Sunset.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Sunset", "This is a sample description",
					"/images/Sunset.jpg", icon, true));
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Water lilies.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Water lilies", "This is a sample description",
					"/images/Water lilies.jpg", icon, true));
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Winter.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Winter", "This is a sample description",
					"/images/Winter.jpg", icon, true));

			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/Big Wave.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "Big Wave", "The dimension is not real size",
					"/images/Big Wave.jpg", icon, true));
			icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/At the Arch.jpg");
			list.addElement(new TaskPreviewImageIcon(icon, "At The Arch", "At the Arch\nThis is passed in as ImageIcon",
					"/images/At the Arch.jpg", icon, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void createDefaultSourceImage() {
		ImageIcon icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/html5-cheat-sheet.png");
		// Wraps the single icon image in a one-element array so it goes through the same loop as
		// caller-supplied sources.
		setSourceImages(new Image[] { icon.getImage() });
	}

	/**
	 * The model starts empty, so anything that reads it before the first split shows no previews.
	 */
	DefaultListModel getDefaultListModel() {
		if (_defaultList == null) {
			_defaultList = new DefaultListModel();
		}

		return _defaultList;
	}

	ImageIcon getFailImageIcon() {
		if (_failIcon == null) {
			_failIcon = createImageIcon("/images/failure_128x128.png");
		}

		return _failIcon;
	}

	TaskImagePreviewList getImagePreviewList() {
		if (_imagePreviewList == null) {
			// The anonymous subclass fixes the preferred viewport size at 130x500 whatever the
			// content, which is what the enclosing JScrollPane sizes itself from.
			_imagePreviewList = new TaskImagePreviewList() {
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(130, 500);
				}
			};
			_imagePreviewList.setName("imagepreviewlist");
			_imagePreviewList.setShowDetails(0);
			_imagePreviewList.setCellDimension(new Dimension(200, 200));
			_imagePreviewList.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only double clicks open a preview. If nothing is selected, getSelectedValue
					// yields null and showImageIconByImageView returns at once.
					if (e.getClickCount() == 2) {
						showImageIcon(_imagePreviewList.getSelectedIndex(),
								(TaskPreviewImageIcon) _imagePreviewList.getSelectedValue(), _imagePreviewList);
					}
				}
			});
			_imagePreviewList.setDragEnabled(true);
		}

		return _imagePreviewList;
	}

	/**
	 * These wrappers catch Throwable so a failure in a button handler becomes an error dialog
	 * through handleException instead of escaping into the event thread.
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1) {
		try {
			this.okButton_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC2(java.awt.event.ActionEvent arg1) {
		try {
			this.cancelButton_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC3(java.awt.event.ActionEvent arg1) {
		try {
			splitButton_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Return the ColsLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getColsLabel() {
		if (ivjColsLabel == null) {
			try {
				ivjColsLabel = new javax.swing.JLabel();
				ivjColsLabel.setName("ColsLabel");
				ivjColsLabel.setText("x");
				// Absolute bounds are required because getPanelInput gives its panel a null
				// layout.
				ivjColsLabel.setBounds(255, 10, 10, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjColsLabel;
	}

	/**
	 * Return the Panel4 property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPanel4() {
		if (ivjPanel4 == null) {
			try {
				ivjPanel4 = new javax.swing.JPanel();
				ivjPanel4.setName("Panel4");
				ivjPanel4.setLayout(getPanel4FlowLayout());

				// Neither a right-aligned FlowLayout nor a null layout uses the name passed as a
				// constraint, so add order alone decides placement: OK sits left of Cancel.
				ivjPanel4.add(getOKButton(), getOKButton().getName());
				ivjPanel4.add(getCancelButton(), getCancelButton().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanel4;
	}

	/**
	 * Return the Panel4FlowLayout property value.
	 * 
	 * @return java.awt.FlowLayout
	 */
	private java.awt.FlowLayout getPanel4FlowLayout() {
		// Builds a new layout on every call instead of caching one.
		java.awt.FlowLayout ivjPanel4FlowLayout = null;
		try {
			ivjPanel4FlowLayout = new java.awt.FlowLayout();
			ivjPanel4FlowLayout.setAlignment(java.awt.FlowLayout.RIGHT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		;
		return ivjPanel4FlowLayout;
	}

	/**
	 * Return the RowsLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getRowsLabel() {
		if (ivjRowsLabel == null) {
			try {
				ivjRowsLabel = new javax.swing.JLabel();
				ivjRowsLabel.setName("RowsLabel");
				ivjRowsLabel.setText("rows / page");
				ivjRowsLabel.setBounds(325, 10, 80, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRowsLabel;
	}

	/**
	 * Return the SplitLabel property value.
	 * 
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getSplitLabel() {
		if (ivjSplitLabel == null) {
			try {
				ivjSplitLabel = new javax.swing.JLabel();
				ivjSplitLabel.setName("ivjSplitLabel");
				ivjSplitLabel.setText("Number of images   columns");
				ivjSplitLabel.setBounds(30, 10, 200, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSplitLabel;
	}

	/**
	 * Called whenever the part throws an exception; the error is shown in an error message.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
		exception.printStackTrace();
		// The exception message goes in as the details text; the general title and message come
		// from WillBase constants.
		showErrorDialog(WillBase.GENERAL_MESSAGE, WillBase.GENERAL_TITLE, exception.getMessage(), "Error");
	}

	/**
	 * Initializes connections
	 * 
	 * @exception java.lang.Exception
	 *                The exception description.
	 */
	private void initConnections() throws java.lang.Exception {
		// addActionListener keeps duplicates, so calling this twice would run each button action
		// twice per click.
		getOKButton().addActionListener(ivjEventHandler);
		getCancelButton().addActionListener(ivjEventHandler);
		getSplitButton().addActionListener(ivjEventHandler);
	}

	protected void cancelButton_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// The result is set before dispose, so showDialog, which resumes once the modal dialog is
		// hidden, reads the updated value.
		setDialogResult(MR_CANCEL);
		dispose();
	}

	/** Returns an ImageIcon loaded from the given resource path. */
	protected ImageIcon createImageIcon(String imagefile) {
		ImageIcon icon = IconsFactory.getImageIcon(ImagePreviewList.class, imagefile);
		icon.setDescription("");
		return icon;
	}

	protected void okButton_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
		setDialogResult(MR_OK);
		dispose();
	}

	protected void splitButton_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// Both counts are read fresh from the spinners on each split; init sets them to 0 and the
		// spinners' default number model has no bounds.
		int cols = getColumns();
		int rows = getRows();
		System.out.println("spliting : " + cols + " x " + rows);
		if (_imagelist == null) {
			_imagelist = new ArrayList<>();
		}
		// Clearing here means each split replaces the previous tiles instead of appending to them.
		_imagelist.clear();

		Image[] images = getSourceImages();

		// With no sources, the tile list is already empty but the model keeps the previous split's
		// previews.
		if (images == null) {
			return;
		}

		try {
			ImageSpliter sp = new ImageSpliter();
			sp.setColumns(cols);
			sp.setRows(rows);

			DefaultListModel list = getDefaultListModel();
			// The model is cleared only once sources are known to exist, then refilled tile by
			// tile below.
			list.clear();
			ScanImage img = null;
			int isz = images.length;
			for (int i = 0; i < isz; i++) {
				// Each source is split on its own; a null result or a null tile is skipped without
				// error.
				BufferedImage[] imglist = sp.split(images[i]);
				if (imglist != null) {
					for (BufferedImage bimg : imglist) {
						if (bimg != null) {
							// Per-tile try: a tile that fails here is logged and skipped while the
							// remaining tiles are still processed.
							try {
								// The file name is built from System.nanoTime at the moment the
								// tile is wrapped, between the fixed prefix and extension.
								String filename = "scan_" + System.nanoTime() + ".fsg";
								img = new ScanImage(bimg, filename);
								// The tile enters the result list before its preview icon is
								// built, so a failure while building the icon leaves it in
								// getImages but absent from the preview.
								_imagelist.add(img);
								ImageIcon imageIcon = new ImageIcon(img.getImage());
								imageIcon.setDescription("");

								list.addElement(new TaskPreviewImageIcon(imageIcon, img.getImagefile(),
										PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// Refreshes the preview list once after the whole batch instead of after every tile.
			getImagePreviewList().updateUI();

		} catch (Exception ex) {
			ex.printStackTrace();
			// Errors outside the per-tile catch land here and use the parent's error dialog when
			// one was supplied, otherwise this dialog's own.
			if (getBase() != null) {
				getBase().showErrorDialog(WillBase.GENERAL_MESSAGE, WillBase.GENERAL_TITLE, ex.getMessage());
			} else {
				showErrorDialog(WillBase.GENERAL_MESSAGE, WillBase.GENERAL_TITLE, ex.getMessage(), "Error");
			}
		}
	}

	public WillBase getBase() {
		return _parent;
	}

	/**
	 * Return the ButtonPanel property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	public javax.swing.JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			try {
				ivjButtonPanel = new javax.swing.JPanel();
				ivjButtonPanel.setName("ButtonPanel");
				ivjButtonPanel.setLayout(new java.awt.BorderLayout());
				ivjButtonPanel.add(getPanel4(), "Center");

				ivjButtonPanel.setPreferredSize(new java.awt.Dimension(200, 50));
				ivjButtonPanel.setBorder(BorderFactory.createEtchedBorder());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjButtonPanel;
	}

	/**
	 * Return the CancelButton property value.
	 * 
	 * @return com.jidesoft.swing.JideButton
	 */
	public com.jidesoft.swing.JideButton getCancelButton() {
		if (ivjCancelButton == null) {
			try {
				ivjCancelButton = new com.jidesoft.swing.JideButton();
				ivjCancelButton.setName("CancelButton");
				ivjCancelButton.setText("  Cancel");
				ivjCancelButton.setPreferredSize(new java.awt.Dimension(110, 38));
				ivjCancelButton.setIcon(com.jidesoft.icons.JideIconsFactory.getImageIcon("/icons/cancel_32x32.png"));
				ivjCancelButton.setHorizontalAlignment(com.jidesoft.swing.JideButton.LEADING);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCancelButton;
	}

	/**
	 * Return the ColsEdit property value.
	 * 
	 * @return javax.swing.JSpinner
	 */
	public javax.swing.JSpinner getColsEdit() {
		if (ivjColsEdit == null) {
			try {
				ivjColsEdit = new javax.swing.JSpinner();
				ivjColsEdit.setName("ColsEdit");
				// Position inside the null-layout input panel, between the label ending at x=230
				// and the "x" label at x=255.
				ivjColsEdit.setBounds(200, 10, 50, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjColsEdit;
	}

	/**
	 * Return the Columns property value.
	 * 
	 * @return int
	 */
	public int getColumns() {
		// The spinner's number model normally yields an Integer, so this branch usually returns,
		// e.g. 3 for a value of 3.
		if (getColsEdit().getValue() instanceof Number) {
			return ((Number) getColsEdit().getValue()).intValue();
		}

		int result = 0;
		try {
			// Fallback for non-Number values: the text "4" gives 4, while unparsable text or a
			// null value leaves 0, since any exception is swallowed.
			result = Integer.parseInt(getColsEdit().getValue().toString());
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Return the DialogResult property value.
	 * 
	 * @return int
	 */
	public int getDialogResult() {
		return dialogResult;
	}

	/**
	 * Returns the live list, null before the first split and empty after a split with no sources.
	 */
	public List<ScanImage> getImages() {
		return _imagelist;
	}

	/**
	 * Return the OKButton property value.
	 * 
	 * @return com.jidesoft.swing.JideButton
	 */
	public com.jidesoft.swing.JideButton getOKButton() {
		if (ivjOKButton == null) {
			try {
				ivjOKButton = new com.jidesoft.swing.JideButton();
				ivjOKButton.setName("OKButton");
				ivjOKButton.setText("  OK");
				ivjOKButton.setPreferredSize(new java.awt.Dimension(110, 38));
				ivjOKButton.setIcon(com.jidesoft.icons.JideIconsFactory.getImageIcon("/icons/ok_32x32.png"));
				ivjOKButton.setHorizontalAlignment(com.jidesoft.swing.JideButton.LEADING);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjOKButton;
	}

	/**
	 * Return the PanelImage property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	public javax.swing.JPanel getPanelImage() {
		if (ivjPanelImage == null) {
			try {
				ivjPanelImage = new javax.swing.JPanel();
				ivjPanelImage.setName("PanelImage");
				ivjPanelImage.setLayout(new java.awt.BorderLayout());

				ivjPanelImage.setPreferredSize(new java.awt.Dimension(400, 400));

				DefaultListModel list = getDefaultListModel();

				ImagePreviewList imagelist = getImagePreviewList();
				// Attaching the shared model here is what makes tiles added by a split appear in
				// this list.
				imagelist.setModel(list);
				ivjPanelImage.add(new JScrollPane(imagelist), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanelImage;
	}

	/**
	 * Return the PanelInfo property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	public javax.swing.JPanel getPanelInfo() {
		if (ivjPanelInfo == null) {
			try {
				ivjPanelInfo = new javax.swing.JPanel();
				ivjPanelInfo.setName("PanelInfo");
				ivjPanelInfo.setLayout(new java.awt.BorderLayout());
				// The input strip sits on top and the preview list fills the remaining space.
				ivjPanelInfo.add(getPanelInput(), "North");
				ivjPanelInfo.add(getPanelImage(), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanelInfo;
	}

	/**
	 * Return the PanelInput property value.
	 * 
	 * @return javax.swing.JPanel
	 */
	public javax.swing.JPanel getPanelInput() {
		if (ivjPanelInput == null) {
			try {
				ivjPanelInput = new javax.swing.JPanel();
				ivjPanelInput.setName("PanelInput");
				// With no layout manager, every child must carry explicit bounds; the 550x50
				// preferred size leaves room for the Split button, which ends at x=530.
				ivjPanelInput.setLayout(null);
				ivjPanelInput.setPreferredSize(new java.awt.Dimension(550, 50));
				ivjPanelInput.add(getSplitLabel(), getSplitLabel().getName());
				ivjPanelInput.add(getColsEdit(), getColsEdit().getName());
				ivjPanelInput.add(getRowsEdit(), getRowsEdit().getName());
				ivjPanelInput.add(getColsLabel(), getColsLabel().getName());
				ivjPanelInput.add(getRowsLabel(), getRowsLabel().getName());
				ivjPanelInput.add(getSplitButton(), getSplitButton().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanelInput;
	}

	/**
	 * Return the Rows property value.
	 * 
	 * @return int
	 */
	public int getRows() {
		if (getRowsEdit().getValue() instanceof Number) {
			return ((Number) getRowsEdit().getValue()).intValue();
		}

		int result = 0;
		try {
			// Same fallback as getColumns: unparsable text gives 0.
			result = Integer.parseInt(getRowsEdit().getValue().toString());
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Return the RowsEdit property value.
	 * 
	 * @return javax.swing.JSpinner
	 */
	public javax.swing.JSpinner getRowsEdit() {
		if (ivjRowsEdit == null) {
			try {
				ivjRowsEdit = new javax.swing.JSpinner();
				ivjRowsEdit.setName("RowsEdit");
				ivjRowsEdit.setBounds(270, 10, 50, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRowsEdit;
	}

	public Image[] getSourceImages() {
		return sourceImages;
	}

	/**
	 * Return the SplitButton property value.
	 * 
	 * @return com.jidesoft.swing.JideButton
	 */
	public com.jidesoft.swing.JideButton getSplitButton() {
		if (ivjSplitButton == null) {
			try {
				ivjSplitButton = new com.jidesoft.swing.JideButton();
				ivjSplitButton.setName("SplitButton");
				ivjSplitButton.setText("  Split");
				ivjSplitButton.setPreferredSize(new java.awt.Dimension(110, 38));
				ivjSplitButton.setIcon(com.jidesoft.icons.JideIconsFactory.getImageIcon("/icons/split_32x32.png"));
				ivjSplitButton.setHorizontalAlignment(com.jidesoft.swing.JideButton.LEADING);
				// Occupies x 420 to 530 and y 5 to 43, to the right of the rows label that ends at
				// x=405.
				ivjSplitButton.setBounds(420, 5, 110, 38);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSplitButton;
	}

	public String getWaterMaskFile() {
		// The preference value wins; the global WATER_MASK_FILE variable is used only when the
		// preference is null or whitespace, and null is returned when both are blank.
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFile();

		if (imgfilename != null && imgfilename.trim().length() > 0) {
			return imgfilename;
		}

		String maskfile = (String) GlobalVariable.getVariable("WATER_MASK_FILE");
		if (maskfile != null && maskfile.trim().length() > 0) {
			return maskfile;
		}

		return null;
	}

	public String getWaterMaskTitle() {
		// A whitespace-only preference counts as unset and falls back to _maskTitle.
		String title = SettingManager.getLocalPreferences().getMaskMessage();

		if (title != null && title.trim().length() > 0) {
			return title;
		}

		return _maskTitle;
	}

	/**
	 * Initialize the dialog and its components.
	 */
	public void init() {
		try {
			// With the Frame constructors this icon is then overwritten by the owner's icon.
			java.awt.Image iconimage = com.jidesoft.icons.JideIconsFactory.getImageIcon("/icons/willapps-60x60.png")
					.getImage();
			setIconImage(iconimage);
			// Modal, so setVisible in showDialog blocks until OK or Cancel disposes the dialog.
			setModal(true);
			setName("Scanner");
			setLayout(new java.awt.BorderLayout());
			setPreferredSize(new java.awt.Dimension(750, 550));

			add(getPanelInfo(), "Center");
			add(getButtonPanel(), "South");
			// Listeners are wired after the panels exist, because getPanelInfo has already built
			// and cached the three buttons.
			initConnections();
			getColsEdit().setValue(0);
			getRowsEdit().setValue(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public boolean isWaterMask() {
		// Read live from preferences, so a change applies to the next preview opened.
		return SettingManager.getLocalPreferences().isWaterMask();
	}

	public Image loadPreviewImage(TaskPreviewImageIcon icon, String cardid) {

		// The card id is not used; the image is taken straight from the icon's ImageIcon.
		return icon.getImageIcon().getImage();
	}

	public void setColumns(int columns) {
		getColsEdit().setValue(columns);
	}

	public void setDialogResult(int result) {
		dialogResult = result;
	}

	public void setRows(int rows) {
		getRowsEdit().setValue(rows);
	}

	public void setSourceImages(Image[] sources) {
		sourceImages = sources;
	}

	public int showDialog() {
		Insets insets = getInsets();
		setSize(getWidth() + insets.left + insets.right, getHeight() + insets.top + insets.bottom);
		// pack resizes the window from the preferred sizes, including the 750x550 set in init.
		pack();
		JideSwingUtilities.globalCenterWindow(this);
		// Blocks here while the modal dialog is open; getDialogResult below then returns the value
		// set by OK or Cancel.
		setVisible(true);
		toFront();
		return getDialogResult();
	}

	public void showErrorDialog(String text, String title, String details, String caption) {
		// use JideOptionPane's message dialog
		JideOptionPane optionPane = new JideOptionPane(text, JideOptionPane.ERROR_MESSAGE, JideOptionPane.CLOSE_OPTION);
		optionPane.setTitle(title);
		optionPane.setDetails(details);
		// getParent of a dialog is its owner, so the error pane is parented on the owner frame, or
		// on none with the no-argument constructor.
		JDialog dialog = optionPane.createDialog(getParent(), caption);
		dialog.setResizable(true);
		dialog.pack();
		dialog.setVisible(true);
	}

	public void showImageIcon(int index, TaskPreviewImageIcon icon, ImagePreviewList previewer) {
		// Default entry point for double clicks, with controlButtons set to true.
		showImageIcon(index, icon, previewer, true);
	}

	public void showImageIcon(final int index, final TaskPreviewImageIcon icon, final ImagePreviewList previewer,
			final boolean controlButtons) {
		// The viewer work runs on its own named thread. The viewer's display, if one was created,
		// is disposed in finally once showImageIconByImageView returns or throws.
		Thread t = new Thread("ShowImageIcon-Thread") {
			public void run() {
				final ImageView viewer = new ImageView();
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
		// Registration with WillThreads happens after start, so the thread may already be running
		// or finished when it is added.
		WillThreads.addThread(t);
	}

	public void showImageIconByImageView(int index, TaskPreviewImageIcon icon, ImagePreviewList previewer,
			boolean controlButtons, ImageView viewer) {
		if (icon == null) {
			return;
		}
		Image image = loadPreviewImage(icon, null);
		// A null image is replaced by the cached failure icon, and controlButtons is turned off
		// for that case.
		if (image == null) {
			image = getFailImageIcon().getImage();
			controlButtons = false;
		}
		viewer.setShowOpenButton(false);
		// The title is changed only for a non-empty task icon name; otherwise the viewer keeps
		// whatever title it has.
		if (icon.getTaskIconName() != null && icon.getTaskIconName().length() > 0) {
			viewer.setTitle("Preview Image - " + icon.getTaskIconName());
		}
		// Watermark flag, text and file are read at each preview, from preferences first, so
		// settings changes take effect on the next preview.
		viewer.setWaterMask(isWaterMask());
		viewer.setMaskTitle(getWaterMaskTitle());
		viewer.setWaterMaskFile(getWaterMaskFile());
		viewer.showImage(image);
	}

	public void split() {
		// Passes a null event. This path bypasses connEtoC3, so a Throwable not caught inside
		// splitButton_ActionPerformed reaches the caller instead of handleException.
		splitButton_ActionPerformed(null);
	}
}
