/*
 * Provides a modal Swing dialog that cuts one or more source images into a grid of tiles, shows
 * the tiles in a preview list and records whether the user confirmed. A caller sets the images
 * with setSourceImages and may preset the grid with setColumns and setRows; showDialog then blocks
 * until OK or Cancel disposes the dialog and returns MR_OK or MR_CANCEL. getImages afterwards
 * yields the ScanImage tiles of the last split. The Split button, or split(), reads both spinners,
 * runs ImageSpliter on each source image and fills two things together: the _imagelist of
 * ScanImage objects and the DefaultListModel behind the preview list. Double-clicking a tile opens
 * it in an ImageView on its own thread, with watermark settings read from local preferences or a
 * global variable.
 */
package scce.scce035;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.apps.WillThreads;
import com.fs.dev.base.WillBase;
import com.fs.dev.grp.ImageView;
import com.fs.dev.scan.ScanImage;
import com.fs.dev.setting.SettingManager;
import com.fs.dev.tool.ImageSpliter;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;

public class SplitDialog extends javax.swing.JDialog {
	/**
	 * Used as the description of every tile added by a split; it is public, static and not final,
	 * so other code can change the text shown on later splits.
	 */
	public static String PREVIEW_DESCRIPTION = "Double click to preview";

	/**
	 * The two values showDialog can return; only the dialog's own handlers and the public setter
	 * change the stored result.
	 */
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;
	
	/**
	 * Starts at MR_CANCEL, so a dialog closed by any means other than the OK button reports cancel
	 * unless setDialogResult was called.
	 */
	private int dialogResult = MR_CANCEL;

	/**
	 * Set only by the WillBase constructor and null otherwise; splitButton_ActionPerformed uses it
	 * to choose which error dialog to show.
	 */
	private WillBase _parent;
	private javax.swing.JPanel ivjButtonPanel;
	private javax.swing.JPanel ivjPanel4;
	private javax.swing.JPanel ivjPanelInfo;
	private com.jidesoft.swing.JideButton ivjOKButton;
	private com.jidesoft.swing.JideButton ivjCancelButton;
	private JSpinner ivjColsEdit = null;
	private JSpinner ivjRowsEdit = null;
	private JLabel ivjRowsLabel = null;
	private JLabel ivjColsLabel = null;
	private JLabel ivjSplitLabel = null;
	private javax.swing.JPanel ivjPanelInput;
	private com.jidesoft.swing.JideButton ivjSplitButton;
	private javax.swing.JPanel ivjPanelImage;

	/**
	 * The preview list and its model are built once and shared, so a split only has to refill the
	 * model.
	 */
	private TaskImagePreviewList _imagePreviewList;
	private DefaultListModel _defaultList;
	private ImageIcon _failIcon = null;
	/**
	 * Fallback watermark caption, returned by getWaterMaskTitle when the local preferences hold no
	 * non-blank message.
	 */
	private String _maskTitle = "Confidential Document";
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	// images for splitter
	private Image[] sourceImages = null;
	/**
	 * Created on the first split and cleared at the start of every later one, so it only ever
	 * holds the tiles of the most recent split; it stays null until a split runs.
	 */
	private List<ScanImage> _imagelist = null;

	// ---------------------------------------
	class IvjEventHandler implements java.awt.event.ActionListener {

		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Matching by identity works because the getters return the cached button instances
			// that initConnections registered during init.
			if (e.getSource() == SplitDialog.this.getOKButton())
				connEtoC1(e);
			if (e.getSource() == SplitDialog.this.getCancelButton())
				connEtoC2(e);
			if (e.getSource() == SplitDialog.this.getSplitButton())
				connEtoC3(e);
		}
	}

	public SplitDialog() {
		super();
		this.setTitle("Split Image");
		init();
	}

	public SplitDialog(java.awt.Frame owner) {
		this(owner, "Split Image");
	}

	/**
	 * The owner must not be null, because its icon image is read after init and replaces the icon
	 * that init set.
	 */
	public SplitDialog(java.awt.Frame owner, String title) {
		super(owner, title);
		this.setTitle(title);
		init();
		this.setIconImage(owner.getIconImage());
	}

	/**
	 * _parent is assigned only after this(...) has finished, so it is still null while init builds
	 * the dialog.
	 */
	public SplitDialog(WillBase parent) {
		this(parent.getFrame(), "Split Image");
		_parent = parent;
	}

	/**
	 * Runs the dialog on its own with the bundled sample image as its only source, with no owner
	 * frame and no WillBase parent.
	 */
	public static void main(String args[]) {
		try {
			SplitDialog dialog = new SplitDialog();
			dialog.createDefaultSourceImage();
			dialog.showDialog();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * Loads each sample image from resources relative to the ImagePreviewList class and appends it
	 * to the shared preview model; if one load throws, the remaining samples are not added and the
	 * exception is only printed.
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

	/**
	 * Gives the dialog a single source image, so pressing Split has something to cut.
	 */
	void createDefaultSourceImage(){
		ImageIcon icon = IconsFactory.getImageIcon(ImagePreviewList.class, "/images/html5-cheat-sheet.png");
		setSourceImages(new Image[]{icon.getImage()});
	}
	
	/**
	 * Created lazily and empty, so the preview shows nothing before the first split.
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
			// The anonymous subclass fixes the viewport's preferred size at 130 by 500, while each
			// cell is 200 by 200; the surrounding scroll pane and BorderLayout decide the visible
			// area.
			_imagePreviewList = new TaskImagePreviewList() {
				public Dimension getPreferredScrollableViewportSize() {
					return new Dimension(130, 500);
				}
			};
			_imagePreviewList.setName("imagepreviewlist");
			_imagePreviewList.setShowDetails(0);
			_imagePreviewList.setCellDimension(new Dimension(200, 200));
			_imagePreviewList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {

					// Only a double click opens a preview. With nothing selected the value is
					// null, and showImageIconByImageView returns without showing anything.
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
	 * connEtoC1: (OKButton.action. --> SplitDialog.okButton_ActionPerformed(
	 * Ljava.awt.event.ActionEvent; )V)
	 * 
	 * @param arg1
	 *            java.awt.event.ActionEvent
	 */
	private void connEtoC1(java.awt.event.ActionEvent arg1) {
		// Any Throwable from the handler is passed to handleException, whose body is empty, so it
		// never reaches the event dispatch thread.
		try {
			this.okButton_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC2: (CancelButton.action. --> SplitDialog.cancelButton_ActionPerformed(
	 * Ljava.awt.event.ActionEvent; )V)
	 * 
	 * @param arg1
	 *            java.awt.event.ActionEvent
	 */
	private void connEtoC2(java.awt.event.ActionEvent arg1) {
		try {
			this.cancelButton_ActionPerformed(arg1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * connEtoC3: (SplitButton.action. --> SplitDialog.splitButton_ActionPerformed(
	 * Ljava.awt.event.ActionEvent; )V)
	 * 
	 * @param arg1
	 *            java.awt.event.ActionEvent
	 */
	private void connEtoC3(java.awt.event.ActionEvent arg1) {
		try {
			this.splitButton_ActionPerformed(arg1);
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
				// Absolute bounds are needed because PanelInput uses a null layout; this "x" sits
				// between the columns spinner ending at x=250 and the rows spinner starting at
				// x=270.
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
		java.awt.FlowLayout ivjPanel4FlowLayout = null;
		try {
			/* Create part */
			ivjPanel4FlowLayout = new java.awt.FlowLayout();
			// Right alignment keeps OK and Cancel at the right edge of the button bar.
			ivjPanel4FlowLayout.setAlignment(FlowLayout.RIGHT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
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
	 * Return the ivjSplitLabel property value.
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
	 * Called whenever the part throws an exception.
	 * 
	 * @param exception
	 *            java.lang.Throwable
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	/**
	 * Initializes connections
	 * 
	 * @exception java.lang.Exception
	 *                The exception description.
	 */
	private void initConnections() throws java.lang.Exception {
		getOKButton().addActionListener(ivjEventHandler);
		getCancelButton().addActionListener(ivjEventHandler);
		getSplitButton().addActionListener(ivjEventHandler);
	}

	protected void cancelButton_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
		this.setDialogResult(SplitDialog.MR_CANCEL);
		this.dispose();
	}

	protected ImageIcon createImageIcon(String imagefile) {
		ImageIcon icon = IconsFactory.getImageIcon(ImagePreviewList.class, imagefile);
		icon.setDescription("");
		return icon;
	}

	protected void okButton_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
		this.setDialogResult(SplitDialog.MR_OK);
		this.dispose();
	}

	protected void splitButton_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
		// Both values come from the spinners, which init sets to 0, so an untouched dialog passes
		// 0 columns and 0 rows to the splitter.
		int cols = this.getColumns();
		int rows = this.getRows();
		System.out.println("spliting : " + cols + " x " + rows);

		if (_imagelist == null) {
			_imagelist = new ArrayList<ScanImage>();
		}
		// Clearing mutates the same list object that getImages hands out, so a caller holding an
		// earlier result sees it emptied.
		_imagelist.clear();

		Image[] images = this.getSourceImages();
		// With no source images set, the method ends here: _imagelist has already been cleared,
		// but the preview model keeps the tiles of any earlier split.
		if (images != null) {
			try {
				ImageSpliter splitter = new ImageSpliter();
				splitter.setColumns(cols);
				splitter.setRows(rows);

				DefaultListModel list = getDefaultListModel();
				// The preview model is emptied before splitting, so the pieces of an earlier split
				// disappear even when every source image fails to split.
				list.clear();
				
				// Tiles are appended source by source in array order; a null result for an image
				// or a null tile inside it is skipped without an error.
				for (int i = 0, imageCount = images.length; i < imageCount; i++) {
					BufferedImage[] imglist = splitter.split(images[i]);
					if (imglist != null) {

						for (BufferedImage bimg : imglist) {
							if (bimg != null) {
								try {
									// The name has the form scan_<nanoTime>.fsg, for example
									// scan_81234567890.fsg, and serves as both the tile's display
									// name and the path stored in its TaskPreviewImageIcon.
									String filename = "scan_" + System.nanoTime() + ".fsg";
									ScanImage img = new ScanImage(bimg, filename);

									// The tile joins _imagelist before its preview icon is built,
									// so an exception while building the icon leaves a tile that
									// is returned by getImages but not shown in the preview.
									_imagelist.add(img);

									ImageIcon imageIcon = new ImageIcon(img.getImage());
									imageIcon.setDescription("");
									list.addElement(new TaskPreviewImageIcon(imageIcon, img.getImagefile(),
											SplitDialog.PREVIEW_DESCRIPTION, img.getImagefile(), imageIcon));

								} catch (Exception e) {
									// A failure on one tile is only printed; the loop goes on with
									// the remaining tiles and images.
									e.printStackTrace();
								}
							}
						}
					}
				}
				// Reinstalls the list's UI delegate so the cells are laid out again for the
				// refilled model.
				this.getImagePreviewList().updateUI();
			} catch (Exception ex) {
				// An exception from the splitter stops the remaining images, but tiles already
				// added stay in both lists; the message goes to the WillBase parent's error dialog
				// if there is one, else to this dialog's own.
				ex.printStackTrace();
				if (getBase() != null)
					getBase().showErrorDialog(WillBase.GENERAL_MESSAGE, WillBase.GENERAL_TITLE, ex.getMessage());
				else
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
				// The 50-pixel preferred height fixes the height of the South region of the
				// dialog's BorderLayout.
				ivjButtonPanel.setPreferredSize(new java.awt.Dimension(200, 50));
				ivjButtonPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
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
				ivjCancelButton.setIcon(JideIconsFactory.getImageIcon("/icons/cancel_32x32.png"));
				ivjCancelButton.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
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
				ivjColsEdit.setBounds(200, 10, 50, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjColsEdit;
	}

	public int getColumns() {
		// A spinner's default number model holds an Integer, so this branch is the usual one.
		if (getColsEdit().getValue() instanceof Number) {
			return ((Number) getColsEdit().getValue()).intValue();
		}

		int result = 0;
		try {
			// Fallback for non-numeric spinner values: the text "3" gives 3, while "abc" or a null
			// value throws, the exception is caught and the result stays 0.
			result = Integer.parseInt(getColsEdit().getValue().toString());
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * @return the dialog result
	 */
	public int getDialogResult() {
		return dialogResult;
	}

	/**
	 * Returns the live list, not a copy: null before the first split, and emptied again by the
	 * next split.
	 */
	public List<ScanImage> getImages() {
		return this._imagelist;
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
				ivjOKButton.setIcon(JideIconsFactory.getImageIcon("/icons/ok_32x32.png"));
				ivjOKButton.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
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
				ivjPanelImage.setPreferredSize(new Dimension(400, 400));
				DefaultListModel list = getDefaultListModel();
				TaskImagePreviewList imagelist = getImagePreviewList();
				// Setting the shared model here is what makes tiles added by
				// splitButton_ActionPerformed appear in this list.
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
				// With a null layout each child is placed only by its setBounds call, so the
				// preferred size of 550 by 50 is set explicitly for the dialog's BorderLayout.
				ivjPanelInput.setLayout(null);
				ivjPanelInput.setPreferredSize(new Dimension(550, 50));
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

	public int getRows() {
		// Same conversion as getColumns: a Number is used directly, text is parsed, and anything
		// unparsable yields 0.
		if (getRowsEdit().getValue() instanceof Number) {
			return ((Number) getRowsEdit().getValue()).intValue();
		}

		int result = 0;
		try {
			result = Integer.parseInt(getRowsEdit().getValue().toString());
		} catch (Exception ex) {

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
				ivjSplitButton.setIcon(JideIconsFactory.getImageIcon("/icons/split_32x32.png"));
				ivjSplitButton.setHorizontalAlignment(javax.swing.SwingConstants.LEADING);
				ivjSplitButton.setBounds(420, 5, 110, 38);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSplitButton;
	}

	public String getWaterMaskFile() {

		// Local preferences win over the global variable; a value that is null or only whitespace
		// counts as missing, so "  " falls through to WATER_MASK_FILE. Returns null when neither
		// source has a value.
		String imgfilename = SettingManager.getLocalPreferences().getMaskImageFile();
		if (imgfilename != null && imgfilename.trim().length() > 0)
			return imgfilename;

		String maskfile = (String) GlobalVariable.getVariable("WATER_MASK_FILE");
		if (maskfile != null && maskfile.trim().length() > 0)
			return maskfile;

		return null;
	}

	public String getWaterMaskTitle() {
		// A blank or null preference message falls back to _maskTitle.
		String title = SettingManager.getLocalPreferences().getMaskMessage();
		if (title != null && title.trim().length() > 0)
			return title;

		return _maskTitle;
	}

	/**
	 * Initializes the dialog layout and connections.
	 */
	public void init() {
		try {
			// Order matters: the panels and buttons must exist before initConnections registers
			// the handler on them, and the spinners are set afterwards so both start at the
			// Integer 0.
			this.setIconImage(JideIconsFactory.getImageIcon("/icons/willapps-60x60.png").getImage());
			// Modality is what makes setVisible in showDialog block until OK or Cancel disposes
			// the dialog.
			setModal(true);
			setName("Scanner");
			setLayout(new java.awt.BorderLayout());
			setPreferredSize(new java.awt.Dimension(750, 550));
			add(getPanelInfo(), "Center");
			add(getButtonPanel(), "South");
			initConnections();
			this.getColsEdit().setValue(0);
			this.getRowsEdit().setValue(0);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	public boolean isWaterMask() {
		// Read on every preview, so a changed preference applies to the next preview without
		// reopening the dialog.
		return SettingManager.getLocalPreferences().isWaterMask();
	}

	public Image loadPreviewImage(TaskPreviewImageIcon imgicon, String card_id) {
		// Returns the image held by the tile's icon; the second argument is not used here.
		return imgicon.getImageIcon().getImage();
	}

	public void setColumns(int cols) {
		this.getColsEdit().setValue(cols);
	}

	/**
	 * @param dialogResult
	 *            the dialog result to set
	 */
	public void setDialogResult(int dialogResult) {
		this.dialogResult = dialogResult;
	}

	public void setRows(int rows) {
		this.getRowsEdit().setValue(rows);
	}

	public void setSourceImages(Image[] sourceImages) {
		this.sourceImages = sourceImages;
	}

	/**
	 * Shows the dialog centered on screen and returns the dialog result.
	 */
	public int showDialog() {
		Insets insets = this.getInsets();
		this.setSize(this.getWidth() + insets.left + insets.right, this.getHeight() + insets.top + insets.bottom);
		// pack sizes the window from the preferred size of 750 by 550 set in init.
		this.pack();
		JideSwingUtilities.globalCenterWindow(this);
		// Because the dialog is modal, this call returns only after a button handler disposes it;
		// the result read below is the one that handler stored.
		this.setVisible(true);
		this.toFront();
		return this.getDialogResult();
	}

	public void showErrorDialog(String msg, String title, String details, String caption) {
		// The option pane is built as an error message with a close option; the dialog is centred
		// on this dialog's parent, not on the dialog itself.
		JideOptionPane pane = new JideOptionPane(msg, JideOptionPane.ERROR_MESSAGE, JideOptionPane.CLOSE_OPTION);
		pane.setTitle(title);
		pane.setDetails(details);
		JDialog dialog = pane.createDialog(this.getParent(), caption);
		dialog.setResizable(true);
		dialog.pack();
		dialog.setVisible(true);

	}

	public void showImageIcon(int index, TaskPreviewImageIcon imageicon, ImagePreviewList previewer) {
		this.showImageIcon(index, imageicon, previewer, true);
	}

	public void showImageIcon(final int index, final TaskPreviewImageIcon imageicon, final ImagePreviewList previewer,
			final boolean controlButtons) {
		// The preview runs on a new thread registered with WillThreads, so the preview list is not
		// held up while the viewer loads and shows the image.
		Thread t = new Thread("ShowImageIcon-Thread") {
			@Override
			public void run() {
				ImageView viewer = new ImageView();
				try {
					showImageIconByImageView(index, imageicon, previewer, controlButtons, viewer);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// The viewer's display is disposed whether the preview succeeded or threw; a
					// dispose failure is only printed.
					if (viewer.getDisplay() != null)
						try {
							viewer.getDisplay().dispose();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
			}
		};
		t.start();
		WillThreads.addThread(t);
	}

	public void showImageIconByImageView(int index, TaskPreviewImageIcon imageicon, ImagePreviewList previewer,
			boolean controlButtons, ImageView viewer) {

		// Reached with null when a double click finds no selection.
		if (imageicon == null)
			return;

		Image i = loadPreviewImage(imageicon, null);
		// If no image can be loaded, the failure icon is shown instead and controlButtons is set
		// to false.
		if (i == null) {
			i = getFailImageIcon().getImage();
			controlButtons = false;
		}
		viewer.setShowOpenButton(false);
		// The title is only changed when the tile has a non-empty name; split tiles always have
		// one, their generated file name.
		if (imageicon.getTaskIconName() != null && imageicon.getTaskIconName().length() > 0)
			viewer.setTitle("Preview Image - " + imageicon.getTaskIconName());

		// Watermark flag, caption and file are read fresh for each preview from preferences, the
		// global variable or the default caption.
		viewer.setWaterMask(isWaterMask());
		viewer.setMaskTitle(this.getWaterMaskTitle());
		viewer.setWaterMaskFile(this.getWaterMaskFile());

		viewer.showImage(i);
	}

	public void split() {
		// Passing null is allowed because the split handler never reads its event argument; it
		// behaves exactly like pressing the Split button.
		splitButton_ActionPerformed(null);
	}
}
