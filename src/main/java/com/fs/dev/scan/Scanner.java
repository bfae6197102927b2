package com.fs.dev.scan;

import SK.gnome.twain.TwainConstants;
import SK.gnome.twain.TwainLicense;
import SK.gnome.twain.TwainManager;
import SK.gnome.twain.TwainSource;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.base.WillBase;
import com.fs.dev.util.URLException;
import com.fs.dev.util.URLPoster;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.list.ImagePreviewList;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Hosts the scan settings and drives a TWAIN source. Result codes are distinct bit values, and
 * dialogResult holds whichever one the last button action set.
 */
public class Scanner extends JDialog {

	public final static int MR_CANCEL = 0;
	public final static int MR_OK = 1;
	public final static int MR_SCAN = 2;
	public final static int MR_PREVIEW = 4;
	public final static int MR_INSTALL = 8;
	public final static int MR_UPLOAD = 16;
	/**
	 * Created on the first scan and shared by every instance afterwards.
	 */
	private static TwainLicense license = null;
	private String operationStatus = "";

	/** The button panel **/
	private JPanel ivjButtonPanel = null;

	/**
	 * One handler serves every button, the split box and both scrollbars. It dispatches on the
	 * event source.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	class IvjEventHandler implements ActionListener,
			AdjustmentListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == Scanner.this.getSaveButton())
				connEtoC1(e);
			if (e.getSource() == Scanner.this.getScanButton())
				connEtoC2(e);
			if (e.getSource() == Scanner.this.getPreviewButton())
				connEtoC3(e);
			if (e.getSource() == Scanner.this.getInstallButton())
				connEtoC4(e);
			if (e.getSource() == Scanner.this.getUploadButton())
				connEtoC5(e);
			if (e.getSource() == Scanner.this.getOKButton())
				connEtoC8(e);
			if (e.getSource() == Scanner.this.getCancelButton())
				connEtoC9(e);
			if (e.getSource() == Scanner.this.getSplitBox())
				connEtoC10(e);
		}

		public void adjustmentValueChanged(AdjustmentEvent e) {
			if (e.getSource() == Scanner.this.getContrastScrollbar())
				connEtoC6(e);
			if (e.getSource() == Scanner.this.getBrightScrollbar())
				connEtoC7(e);
		}
	};

	/** The label for input file name **/
	private JLabel ivjLabel1 = null;
	/** The panel for file name **/
	private JPanel ivjPanel1 = null;
	/** The button for saving to disk **/
	private JideButton ivjSaveButton = null;
	/** The button for scanning image **/
	private JideButton ivjScanButton = null;
	/** The textfield for file name **/
	private JTextField ivjFileName = null;
	/** The checkbox for auto feeding **/
	private JCheckBox ivjAutoFeedBox = null;
	/** The checkbox for duplexing **/
	private JCheckBox ivjDuplexBox = null;
	/** The checkbox for visible gui **/
	private JCheckBox ivjVisibleBox = null;
	/** The label for resolution **/
	private JLabel ivjLabel2 = null;
	/** The label for pixel type **/
	private JLabel ivjLabel4 = null;
	/** The label for paper size **/
	private JLabel ivjLabel5 = null;
	/** The panel for scanner information **/
	private JPanel ivjPanel2 = null;
	/** The combo for paper size **/
	private JComboBox ivjPaperSizeChoice = null;
	/** The combo for pixel type **/
	private JComboBox ivjPixelTypeChoice = null;
	/** The button for preview image **/
	private JideButton ivjPreviewButton = null;

	// ==============================================
	private boolean duplexing = false;
	private boolean feeder = false;
	private double xsolution = 100.0;
	private double ysolution = 100.0;
	private boolean guivisible = false;
	private int imageCounter = 0;
	private int paperSize = TwainConstants.TWSS_A4;
	private int pixelType = TwainConstants.TWPT_RGB;
	private float quality = 0.1f;
	private double contrast = 0;
	private double brightness = 0;
	/**
	 * Upload limit in bytes. Images whose encoded size is above it are not posted.
	 */
	private int exceedSize = 10000000;
	/**
	 * Comma-separated names of the images the server accepted. It is reset at the start of each
	 * scan run.
	 */
	private StringBuilder scanFiles = new StringBuilder();
	private int scanCounter = 0;

	/** The button for installing java twain driver **/
	private JideButton ivjInstallButton = null;
	/** The panel for the install button **/
	private JPanel ivjPanel3 = null;
	/** The panel for ok and cancel buttons **/
	private JPanel ivjPanel4 = null;
	/** The combo for image resolution **/
	private JComboBox ivjResolutionChoice = null;
	/** The button for scanning and uploading image **/
	private JideButton ivjUploadButton = null;
	/** Twain instance **/
	private TwainSource twainSource = null;
	/** The label for brightness **/
	private JLabel ivjBrightLabel = null;
	/** The scrollbar for brightness **/
	private JScrollBar ivjBrightScrollbar = null;
	/** The label for contrast **/
	private JLabel ivjContrastLabel = null;
	/** The scrollbar for contrast **/
	private JScrollBar ivjContrastScrollbar = null;
	/** The label for contrast **/
	private JLabel ivjLabel3 = null;
	/** The label for brightness **/
	private JLabel ivjLabel6 = null;
	private int dialogResult = MR_CANCEL;
	/** The ok button **/
	private JideButton ivjOKButton;
	/** The cancel button **/
	private JideButton ivjCancelButton;
	/** The reference of base instance **/
	private WillBase _parent;
	/** The url for upload scanned image **/
	private String _url = null;
	/** The card id represent for portal **/
	private String _cardid;
	/** The list of scanned images **/
	private List<ScanImage> _imagelist = null;
	/** The checkbox for spliting image to small images **/
	private JCheckBox ivjSplitBox = null;
	/** The counter for image splitting **/
	private JSpinner ivjColsEdit = null;
	/** The counter for image splitting **/
	private JSpinner ivjRowsEdit = null;
	/** The label for row **/
	private JLabel ivjRowsLabel = null;
	/** The label for column **/
	private JLabel ivjColsLabel = null;
	/** The label for spliting image **/
	private JLabel ivjSplitLabel = null;
	/** Flag for visible spliting image panel **/
	private boolean visibleSpliting = true;

	/**
	 * Without a parent there is no WillBase, so upload() returns false and scanButton shows no
	 * message.
	 */
	public Scanner() {
		super();
		setTitle("Scan Setting");
		init();
	}

	public Scanner(JFrame parent) {
		this(parent, "Scan Setting");
	}

	public Scanner(JFrame parent, String title) {
		super(parent, title);
		init();
		setIconImage(parent.getIconImage());
	}

	/**
	 * _parent is assigned only after init() has run, so nothing inside init() can reach the base
	 * panel.
	 */
	public Scanner(WillBase parent) {
		this(parent.getFrame(), "Scan Setting");
		_parent = parent;
	}

	/**
	 * Copies the bundled DLL into each non-blank entry of java.library.path. It stops after the
	 * fourth successful copy. A failure on one entry is printed and the loop moves on to the next
	 * entry; when no entry takes the driver, the last failure is thrown.
	 */
	public static void installDriver() throws Exception {
		String libDir = System.getProperty("java.library.path");
		URL codebase = Scanner.class.getResource("/resources/javatwain.dll");
		String[] libpaths = libDir.split(File.pathSeparator);
		if (libpaths != null) {
			int counter = 0;
			Exception failure = null;
			for (int i = 0; i < libpaths.length; i++) {
				try {
					if (libpaths[i].trim().length() > 0) {
						installFile(codebase, libpaths[i] + File.separator + "javatwain.dll");
						counter++;
						if (counter > 3)
							break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					failure = ex;
				}
			}
			if (counter == 0 && failure != null)
				throw failure;
		}
	}

	/**
	 * Does nothing if the destination already exists, so an older file is never overwritten.
	 * Missing parent directories are created first.
	 */
	public static void installFile(URL sourceUrl, String destFileName)
			throws Exception {
		File destFile = new File(destFileName);
		if (!destFile.exists()) {
			System.out.println("installing file " + destFileName);
			destFile.getParentFile().mkdirs();
			URLConnection connection = sourceUrl.openConnection();
			byte[] buff = new byte[8192];
			try (InputStream is = connection.getInputStream();
					FileOutputStream fos = new FileOutputStream(destFile)) {
				BufferedInputStream in = new BufferedInputStream(is, buff.length);
				BufferedOutputStream out = new BufferedOutputStream(fos,
						buff.length);
				int i;
				while ((i = in.read(buff, 0, buff.length)) != -1)
					out.write(buff, 0, i);
				in.close();
				out.close();
			}
		} else {
			System.out.println("file " + destFileName + " already exists");
		}
	}

	public static void main(String[] args) {
		try {
			Scanner dialog = new Scanner();
			dialog.showDialog();
		} catch (Throwable exception) {
			exception.printStackTrace(System.out);
		}
	}

	/**
	 * The connEtoC methods wrap each handler so that any Throwable goes to handleException, which
	 * ignores it.
	 */
	private void connEtoC1(ActionEvent actionEvent) {
		try {
			this.saveButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC10(ActionEvent actionEvent) {
		try {
			this.splitBox_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC2(ActionEvent actionEvent) {
		try {
			this.scanButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC3(ActionEvent actionEvent) {
		try {
			this.previewButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC4(ActionEvent actionEvent) {
		try {
			this.installButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC5(ActionEvent actionEvent) {
		try {
			this.uploadButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC6(AdjustmentEvent adjustmentEvent) {
		try {
			this.contrastScrollbar_AdjustmentValueChanged(adjustmentEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC7(AdjustmentEvent adjustmentEvent) {
		try {
			this.brightScrollbar_AdjustmentValueChanged(adjustmentEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC8(ActionEvent actionEvent) {
		try {
			this.okButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private void connEtoC9(ActionEvent actionEvent) {
		try {
			this.cancelButton_ActionPerformed(actionEvent);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	private JLabel getBrightLabel() {
		if (ivjBrightLabel == null) {
			try {
				ivjBrightLabel = new JLabel();
				ivjBrightLabel.setName("BrightLabel");
				ivjBrightLabel.setText("0 %");
				ivjBrightLabel.setBounds(320, 191, 40, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBrightLabel;
	}

	private JScrollBar getBrightScrollbar() {
		if (ivjBrightScrollbar == null) {
			try {
				ivjBrightScrollbar = new JScrollBar();
				ivjBrightScrollbar.setName("BrightScrollbar");
				ivjBrightScrollbar.setBounds(115, 195, 200, 19);
				ivjBrightScrollbar.setOrientation(JScrollBar.HORIZONTAL);
				// With the default visible extent of 10, a maximum of 110 lets the value reach
				// 100, which readScreen maps to 1.0.
				ivjBrightScrollbar.setMaximum(110);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjBrightScrollbar;
	}

	private JLabel getColsLabel() {
		if (ivjColsLabel == null) {
			try {
				ivjColsLabel = new JLabel();
				ivjColsLabel.setName("ColsLabel");
				ivjColsLabel.setText("x");
				ivjColsLabel.setBounds(255, 270, 10, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjColsLabel;
	}

	private JLabel getContrastLabel() {
		if (ivjContrastLabel == null) {
			try {
				ivjContrastLabel = new JLabel();
				ivjContrastLabel.setName("ContrastLabel");
				ivjContrastLabel.setText("0 %");
				ivjContrastLabel.setBounds(320, 165, 40, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjContrastLabel;
	}

	private JScrollBar getContrastScrollbar() {
		if (ivjContrastScrollbar == null) {
			try {
				ivjContrastScrollbar = new JScrollBar();
				ivjContrastScrollbar.setName("ContrastScrollbar");
				ivjContrastScrollbar.setBounds(115, 165, 200, 18);
				ivjContrastScrollbar.setOrientation(JScrollBar.HORIZONTAL);
				// Same range as brightness: the value runs from 0 to 100, and readScreen maps that
				// to 0.0–1.0.
				ivjContrastScrollbar.setMaximum(110);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjContrastScrollbar;
	}

	private JLabel getLabel1() {
		if (ivjLabel1 == null) {
			try {
				ivjLabel1 = new JLabel();
				ivjLabel1.setName("Label1");
				ivjLabel1.setHorizontalAlignment(JLabel.RIGHT);
				ivjLabel1.setText("  File Name");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel1;
	}

	private JLabel getLabel2() {
		if (ivjLabel2 == null) {
			try {
				ivjLabel2 = new JLabel();
				ivjLabel2.setName("Label2");
				ivjLabel2.setText("Resolution (dpi)");
				ivjLabel2.setBounds(15, 35, 92, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel2;
	}

	private JLabel getLabel3() {
		if (ivjLabel3 == null) {
			try {
				ivjLabel3 = new JLabel();
				ivjLabel3.setName("Label3");
				ivjLabel3.setText("Contrast");
				ivjLabel3.setBounds(15, 165, 49, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel3;
	}

	private JLabel getLabel4() {
		if (ivjLabel4 == null) {
			try {
				ivjLabel4 = new JLabel();
				ivjLabel4.setName("Label4");
				ivjLabel4.setText("Pixel Type");
				ivjLabel4.setBounds(15, 75, 67, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel4;
	}

	private JLabel getLabel5() {
		if (ivjLabel5 == null) {
			try {
				ivjLabel5 = new JLabel();
				ivjLabel5.setName("Label5");
				ivjLabel5.setText("Paper Size");
				ivjLabel5.setBounds(15, 120, 73, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel5;
	}

	private JLabel getLabel6() {
		if (ivjLabel6 == null) {
			try {
				ivjLabel6 = new JLabel();
				ivjLabel6.setName("Label6");
				ivjLabel6.setText("Brightness");
				ivjLabel6.setBounds(15, 195, 79, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel6;
	}

	private JPanel getPanel3() {
		if (ivjPanel3 == null) {
			try {
				ivjPanel3 = new JPanel();
				ivjPanel3.setName("Panel3");
				ivjPanel3.setLayout(getPanel3FlowLayout());
				getPanel3().add(getInstallButton(),
						getInstallButton().getName());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanel3;
	}

	private FlowLayout getPanel3FlowLayout() {
		FlowLayout ivjPanel3FlowLayout = null;
		try {
			ivjPanel3FlowLayout = new FlowLayout();
			ivjPanel3FlowLayout.setAlignment(FlowLayout.LEFT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjPanel3FlowLayout;
	}

	private JPanel getPanel4() {
		if (ivjPanel4 == null) {
			try {
				ivjPanel4 = new JPanel();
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

	private FlowLayout getPanel4FlowLayout() {
		FlowLayout ivjPanel4FlowLayout = null;
		try {
			ivjPanel4FlowLayout = new FlowLayout();
			ivjPanel4FlowLayout.setAlignment(FlowLayout.RIGHT);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
		return ivjPanel4FlowLayout;
	}

	private JLabel getRowsLabel() {
		if (ivjRowsLabel == null) {
			try {
				ivjRowsLabel = new JLabel();
				ivjRowsLabel.setName("RowsLabel");
				ivjRowsLabel.setText("rows");
				ivjRowsLabel.setBounds(325, 270, 30, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRowsLabel;
	}

	private JLabel getSplitLabel() {
		if (ivjSplitLabel == null) {
			try {
				ivjSplitLabel = new JLabel();
				ivjSplitLabel.setName("ivjSplitLabel");
				ivjSplitLabel.setText("Number of images   columns");
				ivjSplitLabel.setBounds(30, 270, 200, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSplitLabel;
	}

	/**
	 * Ignores exceptions raised while building or handling the dialog.
	 * 
	 * @param exception
	 *            the caught exception
	 */
	private void handleException(java.lang.Throwable exception) {
	}

	/**
	 * Every getter lazily creates its widget, so calling them here also builds any widget not
	 * already built.
	 */
	private void initConnections() throws Exception {
		getSaveButton().addActionListener(ivjEventHandler);
		getScanButton().addActionListener(ivjEventHandler);
		getPreviewButton().addActionListener(ivjEventHandler);
		getInstallButton().addActionListener(ivjEventHandler);
		getUploadButton().addActionListener(ivjEventHandler);
		getContrastScrollbar().addAdjustmentListener(ivjEventHandler);
		getBrightScrollbar().addAdjustmentListener(ivjEventHandler);
		getOKButton().addActionListener(ivjEventHandler);
		getCancelButton().addActionListener(ivjEventHandler);
		getSplitBox().addActionListener(ivjEventHandler);
	}

	protected void brightScrollbar_AdjustmentValueChanged(
			AdjustmentEvent adjustmentEvent) {
		getBrightLabel().setText(adjustmentEvent.getValue() + " %");
	}

	protected void cancelButton_ActionPerformed(ActionEvent actionEvent) {
		setDialogResult(MR_CANCEL);
		dispose();
	}

	protected void contrastScrollbar_AdjustmentValueChanged(
			AdjustmentEvent adjustmentEvent) {
		getContrastLabel().setText(adjustmentEvent.getValue() + " %");
	}

	/**
	 * Installs the java twain driver and reports success or the failure.
	 * 
	 * @param actionEvent
	 *            the event for action
	 */
	protected void installButton_ActionPerformed(ActionEvent actionEvent) {
		try {
			install();
		} catch (Exception ex) {
			ex.printStackTrace();
			JideOptionPane.showMessageDialog(getParent(), "Install Failed : " + ex,
					"Error", JideOptionPane.ERROR_MESSAGE);
			return;
		}
		setDialogResult(MR_INSTALL);
		JideOptionPane.showMessageDialog(getParent(), "Install Success",
				"Information", JideOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Settings are copied from the widgets before the result is set, so callers read the values
	 * the user chose.
	 */
	protected void okButton_ActionPerformed(ActionEvent actionEvent) {
		readScreen();
		setDialogResult(MR_OK);
		dispose();
	}

	/**
	 * Scans images for preview only.
	 * 
	 * @param actionEvent
	 *            the event for action
	 */
	protected void previewButton_ActionPerformed(ActionEvent actionEvent) {
		readScreen();
		try {
			scan(false, false);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		setDialogResult(MR_PREVIEW);
	}

	/**
	 * Returns early on a blank name. Nothing else happens in this handler.
	 */
	protected void saveButton_ActionPerformed(ActionEvent actionEvent) {
		if (getFileNameEdit().getText().trim().equals(""))
			return;
	}

	/**
	 * @param twain
	 *            the twain source
	 * @return image the scanring image
	 */
	protected Image scan(ImageProducer twain) {
		return scan(twain, true);
	}

	/**
	 * @param twain
	 *            the twain source
	 * @param scanning
	 *            false to only show the image in a viewer
	 * @return image the scanring image
	 */
	protected Image scan(ImageProducer twain, boolean scanning) {
		// When scanning is false, the image goes straight to a viewer and is returned without
		// waiting for it to load.
		Image image = null;
		try {
			image = Toolkit.getDefaultToolkit().createImage(twain);
			if (!scanning) {
				new ScanViewer(image);
				return image;
			}
			// Waits until the producer has delivered all pixels, so width and height are known
			// before saveImage runs. An interrupt ends the wait early and is ignored.
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(image, 0);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e) {
			}
			tracker.removeImage(image);
			operationStatus = "Image scanning done";
		} catch (Exception ex) {
			ex.printStackTrace();
			operationStatus = "Problem with image scanning "+ex.getMessage();
		}
		return image;
	}

	protected void scanButton_ActionPerformed(ActionEvent actionEvent) {
		readScreen();
		try {
			scan();
		} catch (Throwable ex) {
			ex.printStackTrace();
			if (getBasePanel() != null)
				getBasePanel().showErrorDialog(WillBase.GENERAL_MESSAGE, WillBase.GENERAL_TITLE, ex.getMessage());
			return;
		}
		setDialogResult(MR_SCAN);
		dispose();
		if (getBasePanel() != null) 
			getBasePanel().showMessageDialog("Scan Success");
	}

	/**
	 * @param counter
	 *            the upload image counter
	 */
	protected void setImageCounter(int counter) {
		imageCounter = counter;
	}

	/**
	 * @param counter
	 *            the scan counter
	 */
	protected void setScanCounter(int counter) {
		scanCounter = counter;
	}

	protected void splitBox_ActionPerformed(ActionEvent actionEvent) {
		boolean selected = getSplitBox().isSelected();
		getColsEdit().setEnabled(selected);
		getRowsEdit().setEnabled(selected);
	}

	/**
	 * @param output
	 *            the data string stream
	 * @param imagefile
	 *            the image filename
	 * @return true if the server accepted the image
	 */
	protected boolean upload(ByteArrayOutputStream output, String imagefile) {
		// Returns false without posting when there is no base panel.
		if (getBasePanel() == null)
			return false;
		int contentLength = output.size();
		operationStatus = "";
		// Limit check on the encoded bytes. With the default of 10000000, the limit reported to
		// the user is 10000000 / 1024 = 9765 kb.
		if (contentLength <= getMaxSize()) {
			System.out
					.println("uploading image to the server, data size = "
							+ contentLength);
			String cardid = getCardid();
			String url = getBasePanel().composeURL("jsp/scanUpload.jsp");
			System.out.println("upload image : " + url + " : " + cardid);
			URLPoster poster = new URLPoster(url);
			getBasePanel().assignParameter(poster);
			poster.addParameter("userid", getBasePanel().getAccessor()
					.getFsUser());
			poster.addParameter("fsJson", "true");
			poster.addParameter("cardid", cardid);
			poster.addParameter("imageFileName", imagefile);
			getBasePanel().setCursorWait();
			try {
				ByteArrayInputStream input = new ByteArrayInputStream(output
						.toByteArray());
				String response = poster.postStream(input);
				getBasePanel().setCursorDefault();
				System.out.println("response : "+response);
				// An empty or null response counts as failure. A JSON "type" of "error" (in any
				// letter case) also fails, and its "body" becomes the status.
				if (response != null && response.length() > 0) {
					response = response.trim();
					JSONParser parser=new JSONParser();
					JSONObject json =(JSONObject)parser.parse(response);
					String type = (String)json.get("type");
					if (type!=null && "error".equalsIgnoreCase(type.toString())){
						operationStatus = (String)json.get("body");
						return false;
					}
					operationStatus = (String)json.get("body");
					if (scanFiles.length()>0)
						scanFiles.append(",");
					scanFiles.append(imagefile);
					return true;
				}				
				return false;
			} catch (URLException ex) {
				getBasePanel().setCursorDefault();
				getBasePanel().showErrorDialog(
						ex.getStatusCode() + " - " + ex.getReason(),
						WillBase.GENERAL_TITLE, ex.getMessage());
				return false;
			} catch (Exception ex) {
				getBasePanel().setCursorDefault();
				operationStatus = "Problem found with the response from server. "+ex.getMessage();
				ex.printStackTrace();
				return false;
			}
		} else {
			String kb = Integer.toString(getMaxSize() / 1024);
			operationStatus = "Can not upload to server, the scanned image exceeds "
					+ kb + " kb.";
			System.out.println("Size of the scanned image " + contentLength
					+ ", maximal size  " + (getMaxSize()));
			return false;
		}
	}

	/**
	 * Scans images, uploads them and closes the dialog.
	 * 
	 * @param actionEvent
	 *            the event for action
	 */
	protected void uploadButton_ActionPerformed(ActionEvent actionEvent) {
		readScreen();
		try {
			scanAndUpload();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		// The result is set to MR_UPLOAD and the dialog closes even when scanning or uploading
		// threw.
		setDialogResult(MR_UPLOAD);
		dispose();
	}

	public void clear() {
		if (_imagelist != null)
			_imagelist.clear();
	}

	/**
	 * Empties the panels and drops their references, so the getters build fresh panels on the next
	 * call.
	 */
	public void destroy() {
		getButtonPanel().removeAll();
		getPanelSaveAs().removeAll();
		getPanelInfo().removeAll();
		getPanel3().removeAll();
		getPanel4().removeAll();
		ivjButtonPanel = null;
		ivjPanel1 = null;
		ivjPanel2 = null;
		ivjPanel3 = null;
		ivjPanel4 = null;
		twainSource = null;
		System.gc();
	}

	/**
	 * Return the AutoFeedBox property value.
	 * 
	 * @return JCheckBox
	 */
	public JCheckBox getAutoFeedBox() {
		if (ivjAutoFeedBox == null) {
			try {
				ivjAutoFeedBox = new JCheckBox();
				ivjAutoFeedBox.setName("AutoFeedBox");
				ivjAutoFeedBox.setBounds(15, 5, 100, 22);
				ivjAutoFeedBox.setText("Auto Feed");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjAutoFeedBox;
	}

	/**
	 * @return the reference of base instance
	 */
	public WillBase getBasePanel() {
		return _parent;
	}

	/**
	 * @return brightness: the ratio of scan brightness
	 */
	public double getBrightness() {
		return brightness;
	}

	/**
	 * Return the ButtonPanel property value.
	 * 
	 * @return JPanel
	 */
	public JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			try {
				ivjButtonPanel = new JPanel();
				ivjButtonPanel.setName("ButtonPanel");
				ivjButtonPanel.setLayout(new BorderLayout());
				ivjButtonPanel.add(getPanel3(), "West");
				ivjButtonPanel.add(getPanel4(), "Center");
				ivjButtonPanel.setPreferredSize(new Dimension(200, 40));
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
	 * @return JideButton
	 */
	public JideButton getCancelButton() {
		if (ivjCancelButton == null) {
			try {
				ivjCancelButton = new JideButton();
				ivjCancelButton.setName("CancelButton");
				ivjCancelButton.setText("  Cancel");
				ivjCancelButton.setPreferredSize(new Dimension(80, 25));
				ivjCancelButton.setIcon(JideIconsFactory
						.getImageIcon("/icons/cancel_16x16.png"));
				ivjCancelButton.setHorizontalAlignment(JideButton.LEADING);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjCancelButton;
	}

	/**
	 * @return the card id represent for portal
	 */
	public String getCardid() {
		return _cardid;
	}

	/**
	 * Return the ColsEdit property value.
	 * 
	 * @return javax.swing.JSpinner
	 */
	public JSpinner getColsEdit() {
		if (ivjColsEdit == null) {
			try {
				ivjColsEdit = new JSpinner();
				ivjColsEdit.setName("ColsEdit");
				ivjColsEdit.setBounds(200, 270, 50, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjColsEdit;
	}

	/**
	 * @return the number of columns for image splitting
	 */
	public int getColumns() {
		// Spinner values are normally Numbers. Any other value is parsed from its text, and 0 is
		// returned if it cannot be parsed.
		if (getColsEdit().getValue() instanceof Number)
			return ((Number) getColsEdit().getValue()).intValue();
		int result = 0;
		try {
			result = Integer.parseInt(getColsEdit().getValue().toString());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * @return contrast: the ratio of scan contrast
	 */
	public double getContrast() {
		return contrast;
	}

	/**
	 * @return dialogResult: the dialog result after showing modal dialog
	 */
	public int getDialogResult() {
		return dialogResult;
	}

	/**
	 * Return the DuplexBox property value.
	 * 
	 * @return JCheckBox
	 */
	public JCheckBox getDuplexBox() {
		if (ivjDuplexBox == null) {
			try {
				ivjDuplexBox = new JCheckBox();
				ivjDuplexBox.setName("DuplexBox");
				ivjDuplexBox.setBounds(120, 5, 100, 22);
				ivjDuplexBox.setText("Duplexing");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjDuplexBox;
	}

	/**
	 * Return the file name JTextField value.
	 * 
	 * @return JTextField
	 */
	public JTextField getFileNameEdit() {
		if (ivjFileName == null) {
			try {
				ivjFileName = new JTextField();
				ivjFileName.setName("FileName");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjFileName;
	}

	/**
	 * @return the number of uploaded images
	 */
	public int getImageCounter() {
		return imageCounter;
	}

	/**
	 * @return the list of scanned images
	 */
	public List<ScanImage> getImages() {
		return _imagelist;
	}

	/**
	 * Return the InstallButton property value.
	 * 
	 * @return JideButton
	 */
	public JideButton getInstallButton() {
		if (ivjInstallButton == null) {
			try {
				ivjInstallButton = new JideButton();
				ivjInstallButton.setName("InstallButton");
				ivjInstallButton.setText("  Install");
				ivjInstallButton.setPreferredSize(new Dimension(80, 25));
				ivjInstallButton.setToolTipText("Install Java Twain Driver");
				ivjInstallButton.setIcon(JideIconsFactory
						.getImageIcon("/icons/install_16x16.png"));
				ivjInstallButton.setHorizontalAlignment(JideButton.LEADING);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjInstallButton;
	}

	/**
	 * @return exceedSize the maximal bytes can be uploaded.
	 */
	public int getMaxSize() {
		return exceedSize;
	}

	/**
	 * Return the OKButton property value.
	 * 
	 * @return JideButton
	 */
	public JideButton getOKButton() {
		if (ivjOKButton == null) {
			try {
				ivjOKButton = new JideButton();
				ivjOKButton.setName("OKButton");
				ivjOKButton.setText("  OK");
				ivjOKButton.setPreferredSize(new Dimension(80, 25));
				ivjOKButton.setIcon(JideIconsFactory
						.getImageIcon("/icons/ok_16x16.png"));
				ivjOKButton.setHorizontalAlignment(JideButton.LEADING);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjOKButton;
	}
	
	/**
	 * @return the string of operation status(successful / error message)
	 */
	public String getOperationStatus() {
		return operationStatus;
	}

	/**
	 * @return panelInfo The panelInfo to get
	 */
	public JPanel getPanelInfo() {
		// Uses absolute positioning (null layout), so each child relies on its setBounds values.
		// The split controls are added only when visibleSpliting is true at the moment the panel
		// is first built.
		if (ivjPanel2 == null) {
			try {
				ivjPanel2 = new JPanel();
				ivjPanel2.setName("Panel2");
				ivjPanel2.setLayout(null);
				ivjPanel2.add(getAutoFeedBox(), getAutoFeedBox().getName());
				ivjPanel2.add(getLabel2(), getLabel2().getName());
				ivjPanel2.add(getDuplexBox(), getDuplexBox().getName());
				ivjPanel2.add(getVisibleBox(), getVisibleBox().getName());
				ivjPanel2.add(getResolutionChoice(), getResolutionChoice()
						.getName());
				ivjPanel2.add(getPixelTypeChoice(), getPixelTypeChoice()
						.getName());
				ivjPanel2.add(getPaperSizeChoice(), getPaperSizeChoice()
						.getName());
				ivjPanel2.add(getLabel4(), getLabel4().getName());
				ivjPanel2.add(getLabel5(), getLabel5().getName());
				ivjPanel2.add(getContrastScrollbar(), getContrastScrollbar()
						.getName());
				ivjPanel2.add(getLabel3(), getLabel3().getName());
				ivjPanel2.add(getBrightScrollbar(), getBrightScrollbar()
						.getName());
				ivjPanel2.add(getLabel6(), getLabel6().getName());
				ivjPanel2.add(getContrastLabel(), getContrastLabel().getName());
				ivjPanel2.add(getBrightLabel(), getBrightLabel().getName());
				if (isVisibleSpliting()) {
					ivjPanel2.add(getSplitBox(), getSplitBox().getName());
					ivjPanel2.add(getSplitLabel(), getSplitLabel().getName());
					ivjPanel2.add(getColsEdit(), getColsEdit().getName());
					ivjPanel2.add(getRowsEdit(), getRowsEdit().getName());
					ivjPanel2.add(getColsLabel(), getColsLabel().getName());
					ivjPanel2.add(getRowsLabel(), getRowsLabel().getName());
				}
				ivjPanel2.setBorder(BorderFactory.createEtchedBorder());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanel2;
	}
	/**
	 * Return the PanelSaveAs property value.
	 * 
	 * @return JPanel
	 */
	public JPanel getPanelSaveAs() {
		if (ivjPanel1 == null) {
			try {
				ivjPanel1 = new JPanel();
				ivjPanel1.setName("Panel1");
				ivjPanel1.setLayout(new BorderLayout(3, 3));
				ivjPanel1.add(getLabel1(), "West");
				ivjPanel1.add(getFileNameEdit(), "Center");
				ivjPanel1.add(getSaveButton(), "East");
				ivjPanel1.setPreferredSize(new Dimension(200, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPanel1;
	}

	/**
	 * @return paperSize the paper size
	 */
	public int getPaperSize() {
		return paperSize;
	}

	/**
	 * Return the PaperSizeChoice property value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getPaperSizeChoice() {
		if (ivjPaperSizeChoice == null) {
			try {
				ivjPaperSizeChoice = new JComboBox<Object>();
				ivjPaperSizeChoice.setName("PaperSizeChoice");
				ivjPaperSizeChoice.setBounds(115, 120, 110, 25);
				ivjPaperSizeChoice.addItem("A1");
				ivjPaperSizeChoice.addItem("A2");
				ivjPaperSizeChoice.addItem("A3");
				ivjPaperSizeChoice.addItem("A4");
				ivjPaperSizeChoice.addItem("A5");
				ivjPaperSizeChoice.addItem("A6");
				ivjPaperSizeChoice.addItem("A7");
				ivjPaperSizeChoice.addItem("A8");
				ivjPaperSizeChoice.addItem("A9");
				ivjPaperSizeChoice.addItem("B3");
				ivjPaperSizeChoice.addItem("B4");
				ivjPaperSizeChoice.addItem("USLEGAL");
				ivjPaperSizeChoice.addItem("USLETTER");
				// Index 3 selects "A4".
				ivjPaperSizeChoice.setSelectedIndex(3);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPaperSizeChoice;
	}

	/**
	 * @param paramName
	 *            the parameter name
	 * 
	 * @return the value of requested parameter name
	 */
	public String getParameter(String paramName) {
		// Names are upper-cased before lookup, so "MaxSize" reads the global variable "MAXSIZE".
		// Returns null when the variable is absent.
		Object value = GlobalVariable.getVariable(paramName.toUpperCase());
		if (value != null)
			return value.toString();
		return null;
	}
	/**
	 * @return pixelType the integer pixel type
	 */
	public int getPixelType() {
		return pixelType;
	}

	/**
	 * Return the PixelTypeChoice property value.
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getPixelTypeChoice() {
		if (ivjPixelTypeChoice == null) {
			try {
				ivjPixelTypeChoice = new JComboBox<Object>();
				ivjPixelTypeChoice.setName("PixelTypeChoice");
				ivjPixelTypeChoice.setBounds(115, 75, 110, 25);
				ivjPixelTypeChoice.setPreferredSize(new Dimension(11,
						25));
				ivjPixelTypeChoice.addItem("RGB");
				ivjPixelTypeChoice.addItem("BW");
				ivjPixelTypeChoice.addItem("GRAY");
				ivjPixelTypeChoice.addItem("CMYK");
				ivjPixelTypeChoice.setSelectedIndex(0);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPixelTypeChoice;
	}

	/**
	 * Return the PreviewButton property value.
	 * 
	 * @return JideButton
	 */
	public JideButton getPreviewButton() {
		if (ivjPreviewButton == null) {
			try {
				ivjPreviewButton = new JideButton();
				ivjPreviewButton.setName("PreviewButton");
				ivjPreviewButton.setText("Preview");
				ivjPreviewButton.setPreferredSize(new Dimension(80, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPreviewButton;
	}



	/**
	 * @return the image quality
	 */
	public float getQuality() {
		return quality;
	}

	/**
	 * Return the ResolutionChoice property value.
	 * 
	 * @return JComboBox
	 */
	public JComboBox getResolutionChoice() {
		if (ivjResolutionChoice == null) {
			try {
				ivjResolutionChoice = new JComboBox<Object>();
				ivjResolutionChoice.setName("ResolutionChoice");
				ivjResolutionChoice.setBounds(115, 35, 110, 25);
				ivjResolutionChoice.setPreferredSize(new Dimension(11, 25));
				ivjResolutionChoice.addItem("50 x 50");
				ivjResolutionChoice.addItem("60 x 60");
				ivjResolutionChoice.addItem("70 x 70");
				ivjResolutionChoice.addItem("80 x 80");
				ivjResolutionChoice.addItem("90 x 90");
				ivjResolutionChoice.addItem("100 x 100");
				ivjResolutionChoice.addItem("110 x 110");
				ivjResolutionChoice.addItem("120 x 120");
				ivjResolutionChoice.addItem("130 x 130");
				ivjResolutionChoice.addItem("140 x 140");
				ivjResolutionChoice.addItem("150 x 150");
				ivjResolutionChoice.addItem("160 x 160");
				ivjResolutionChoice.addItem("170 x 170");
				ivjResolutionChoice.addItem("180 x 180");
				ivjResolutionChoice.addItem("190 x 190");
				ivjResolutionChoice.addItem("200 x 200");
				// Index 5 selects "100 x 100", matching the 100.0 default for both resolution
				// fields.
				ivjResolutionChoice.setSelectedIndex(5);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjResolutionChoice;
	}

	/**
	 * @return the number of rows for image splitting
	 */
	public int getRows() {
		if (getRowsEdit().getValue() instanceof Number)
			return ((Number) getRowsEdit().getValue()).intValue();
		int result = 0;
		try {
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
	public JSpinner getRowsEdit() {
		if (ivjRowsEdit == null) {
			try {
				ivjRowsEdit = new JSpinner();
				ivjRowsEdit.setName("RowsEdit");
				ivjRowsEdit.setBounds(270, 270, 50, 22);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjRowsEdit;
	}

	/**
	 * Return the SaveButton property value.
	 * 
	 * @return JideButton
	 */
	public JideButton getSaveButton() {
		if (ivjSaveButton == null) {
			try {
				ivjSaveButton = new JideButton();
				ivjSaveButton.setName("SaveButton");
				ivjSaveButton.setText("  Save  ");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSaveButton;
	}

	/**
	 * Return the ScanButton property value.
	 * 
	 * @return JideButton
	 */
	public JideButton getScanButton() {
		if (ivjScanButton == null) {
			try {
				ivjScanButton = new JideButton();
				ivjScanButton.setName("ScanButton");
				ivjScanButton.setText("Scan");
				ivjScanButton.setPreferredSize(new Dimension(80, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjScanButton;
	}

	/**
	 * @return the current scanning pages
	 */
	public int getScanCounter() {
		return scanCounter;
	}


	/**
	 * @return the current scanning files string concatenate by ','
	 */
	public String getScanFiles() {
		return scanFiles.toString();
	}

	/**
	 * Return the SplitBox property value.
	 * 
	 * @return JCheckBox
	 */
	public JCheckBox getSplitBox() {
		if (ivjSplitBox == null) {
			try {
				ivjSplitBox = new JCheckBox();
				ivjSplitBox.setName("SplitBox");
				ivjSplitBox.setBounds(15, 230, 250, 22);
				ivjSplitBox.setText("Split image into columns x rows");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjSplitBox;
	}

	/**
	 * Return the UploadButton property value.
	 * 
	 * @return JideButton
	 */
	public JideButton getUploadButton() {
		if (ivjUploadButton == null) {
			try {
				ivjUploadButton = new JideButton();
				ivjUploadButton.setName("UploadButton");
				ivjUploadButton.setText("Scan & Upload");
				ivjUploadButton.setPreferredSize(new Dimension(100, 25));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjUploadButton;
	}

	/**
	 * @return the url for upload scanned image
	 */
	public String getUrl() {
		return _url;
	}

	/**
	 * @return visibleBox: the reference of GUI visible
	 */
	public JCheckBox getVisibleBox() {
		if (ivjVisibleBox == null) {
			try {
				ivjVisibleBox = new JCheckBox();
				ivjVisibleBox.setName("VisibleBox");
				ivjVisibleBox.setBounds(225, 5, 150, 22);
				ivjVisibleBox.setText("Twain Visible");
				ivjVisibleBox.setSelected(true);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjVisibleBox;
	}

	/**
	 * @return x resolution : the value for x resolution
	 */
	public double getXResolution() {
		return xsolution;
	}

	/**
	 * @return y resolution : the value for y resolution
	 */
	public double getYResolution() {
		return ysolution;
	}

	/**
	 * Builds the dialog and loads the scan settings.
	 */
	public void init() {
		try {
			setIconImage(JideIconsFactory
					.getImageIcon("/icons/willapps-60x60.png").getImage());
			setModal(true);
			setName("Scanner");
			setLayout(new BorderLayout());
			// The dialog is 80 pixels shorter when the split controls are hidden.
			int h = 410;
			if (!isVisibleSpliting()) {
				h = 330;
			}
			setPreferredSize(new Dimension(400, h));
			add(getPanelInfo(), "Center");
			add(getButtonPanel(), "South");
			initConnections();
			// The widget defaults are read first so that readParameter can then override them with
			// global parameters. The two steps must stay in this order.
			readScreen();
			readParameter();
			// Enables or disables the column and row spinners to match the initial state of the
			// split box.
			splitBox_ActionPerformed(null);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}

	/**
	 * Installs the java twain driver.
	 */
	public void install() throws Exception {
		installDriver();
	}

	/**
	 * @return boolean : the response indicating either scan mode is duplex(two
	 *         sided).
	 */
	public boolean isDuplex() {
		return duplexing;
	}

	/**
	 * @return boolean : the response indicating either feeder mode is active.
	 */
	public boolean isFeeder() {
		return feeder;
	}

	/**
	 * @return true if the twain GUI is visible.
	 */
	public boolean isScannerVisible() {
		return guivisible;
	}

	/**
	 * @return true if spliting image is true.
	 */
	public boolean isSpliting() {
		return getSplitBox().isSelected();
	}

	/**
	 * @return true if the spliting image panel is visible
	 */
	public boolean isVisibleSpliting() {
		return visibleSpliting;
	}

	/**
	 * @param image
	 *            the image to be previewed
	 */
	public void preview(Image image) {
		if (image == null)
			return;
		new ScanViewer(image);
	}

	/**
	 * Each value that is missing or does not parse leaves the current setting unchanged. The one
	 * exception is a missing or blank pixel type, which resets the type to RGB. The widgets then
	 * show the loaded settings, so the readScreen of a button keeps them.
	 */
	public void readParameter() {
		String qualityStr = getParameter("ImageQuality");
		String autofeed = getParameter("AutoFeed");
		String duplexEnable = getParameter("DuplexEnable");
		String guiVisible = getParameter("GUIVisible");
		String paperSize = getParameter("PaperSize");
		String pixelType = getParameter("PixelType");
		String xResolution = getParameter("XResolution");
		String yResolution = getParameter("YResolution");
		String pContrast = getParameter("Contrast");
		String pBrightness = getParameter("Brightness");
		String max = getParameter("MaxSize");
		try {
			try {
				setQuality(Float.parseFloat(qualityStr));
			} catch (Exception e) {
			}

			if (guiVisible != null && guiVisible.trim().length() > 0)
				setScannerVisible(Boolean.valueOf(guiVisible).booleanValue());
			try {
				setXResolution(Double.parseDouble(xResolution));
			} catch (Exception e) {
			}
			try {
				setYResolution(Double.parseDouble(yResolution));
			} catch (Exception e) {
			}
			try {
				setContrast(Double.parseDouble(pContrast));
			} catch (Exception e) {
			}
			try {
				setBrightness(Double.parseDouble(pBrightness));
			} catch (Exception e) {
			}
			supportPixelType(pixelType);
			supportPaperSize(paperSize);
			supportMaxSize(max);
			if (autofeed != null && autofeed.trim().length() > 0)
				setFeeder(Boolean.valueOf(autofeed).booleanValue());
			if (duplexEnable != null && duplexEnable.trim().length() > 0)
				setDuplex(Boolean.valueOf(duplexEnable).booleanValue());
			getAutoFeedBox().setSelected(isFeeder());
			getDuplexBox().setSelected(isDuplex());
			getVisibleBox().setSelected(isScannerVisible());
			getResolutionChoice().setSelectedItem((int) getXResolution() + " x " + (int) getXResolution());
			if (pixelType != null)
				getPixelTypeChoice().setSelectedItem(pixelType);
			if (paperSize != null)
				getPaperSizeChoice().setSelectedItem(paperSize);
			getContrastScrollbar().setValue((int) Math.round(getContrast() * 100));
			getBrightScrollbar().setValue((int) Math.round(getBrightness() * 100));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Copies the widget state into the scan fields. Both axes get the same dpi.
	 */
	public void readScreen() {
		setFeeder(getAutoFeedBox().isSelected());
		setDuplex(getDuplexBox().isSelected());
		setScannerVisible(getVisibleBox().isSelected());
		double dpi = 100.0;
		String res = (String) getResolutionChoice().getSelectedItem();
		// Keeps the text after the "x". For example, "150 x 150" becomes " 150", which is trimmed
		// and parsed to 150.0. If parsing fails, the value falls back to 100.0.
		res = res.substring(res.indexOf("x") + 1);
		try {
			dpi = Double.parseDouble(res.trim());
		} catch (Exception e) {
		}
		setXResolution(dpi);
		setYResolution(dpi);
		supportPixelType((String) getPixelTypeChoice().getSelectedItem());
		supportPaperSize((String) getPaperSizeChoice().getSelectedItem());
		// A scrollbar value of 55 becomes a contrast of 0.55.
		setContrast(getContrastScrollbar().getValue() / 100.0);
		setBrightness(getBrightScrollbar().getValue() / 100.0);
	}

	/**
	 * @param image
	 *            the image to be saved
	 * 
	 */
	public ByteArrayOutputStream save(Image image) throws Exception {
		return saveImage(image, "png");
	}

	/**
	 * @param image
	 *            the image to be saved
	 * @param filename
	 *            the filename of saved image
	 */
	public void saveAs(Image image, String filename) throws Exception {
		saveImageAs(image, "png", filename);
	}

	/**
	 * @param image
	 *            the image to be saved
	 * @param format
	 *            the format of image to be saved as
	 * 
	 */
	public ByteArrayOutputStream saveImage(Image image, String format)
			throws Exception {
		// Returns null for a null image, and also for an image whose size is still unknown (-1) or
		// zero.
		if (image == null)
			return null;
		ByteArrayOutputStream output = null;
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w > 0 && h > 0) {
			BufferedImage bimg = null;
			// CMYK and unknown types are drawn into an RGB buffer. BW and GRAY are drawn into an
			// 8-bit gray buffer.
			if (getPixelType() == TwainConstants.TWPT_RGB)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			else if (getPixelType() == TwainConstants.TWPT_CMYK)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			else if (getPixelType() == TwainConstants.TWPT_GRAY)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			else if (getPixelType() == TwainConstants.TWPT_BW)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			else
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			bimg.createGraphics().drawImage(image, 0, 0, null);
			output = new ByteArrayOutputStream();
			ImageIO.write(bimg, format, output);
			output.close();
			return output;
		}
		return null;
	}

	/**
	 * @param image
	 *            the image to be saved
	 * @param format
	 *            the format of image to be saved as
	 * @param filename
	 *            the filename of saved image
	 * 
	 */
	public void saveImageAs(Image image, String format, String filename)
			throws Exception {
		if (image == null)
			return;
		if (filename == null || filename.trim().equals(""))
			return;
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w > 0 && h > 0) {
			BufferedImage bimg = null;
			if (getPixelType() == TwainConstants.TWPT_RGB)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			else if (getPixelType() == TwainConstants.TWPT_CMYK)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			else if (getPixelType() == TwainConstants.TWPT_GRAY)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			else if (getPixelType() == TwainConstants.TWPT_BW)
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			else
				bimg = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			bimg.createGraphics().drawImage(image, 0, 0, null);
			try (FileOutputStream fout = new FileOutputStream(filename)) {
				ImageIO.write(bimg, format, fout);
			}
		}
	}

	public void scan() throws Throwable {
		scan(true, false);
	}

	/**
	 * Scans all images from the default twain source.
	 * 
	 * @param scanning
	 *            false to only preview the images
	 * @param uploading
	 *            true to upload every scanned image
	 */
	public void scan(boolean scanning, boolean uploading) throws Throwable {
		// Settings are pushed to the source one by one. A capability the device rejects is printed
		// and skipped, so the remaining settings are still applied.
		try {
			if (_imagelist == null)
				_imagelist = new ArrayList<ScanImage>();
			_imagelist.clear();
			if (license == null)
				license = new TwainLicense(Scanner.class);
			// After a run, the finally block always sets twainSource back to null, so every run
			// reopens the default source.
			if (twainSource == null) {
				twainSource = TwainManager.getDefaultSource();
			}
			try {
				twainSource.setVisible(isScannerVisible());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setFeederEnabled(isFeeder());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setDuplexEnabled(isDuplex());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setXResolution(getXResolution());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setYResolution(getYResolution());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setSupportedSizes(getPaperSize());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setContrast(getContrast());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setBrightness(getBrightness());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				twainSource.setPixelType(getPixelType());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			System.out.println("resolution(" + getXResolution() + ","
					+ getYResolution() + ") pixel(" + getPixelType()
					+ ") paper(" + getPaperSize() + ") contrast("
					+ getContrast() + ") brightness(" + getBrightness()
					+ ") quality(" + getQuality() + ") feeder(" + isFeeder()
					+ ") duplex(" + isDuplex() + ")");
			// Counters and the accepted-file list are reset per run, so they describe only this
			// run.
			scanFiles = new StringBuilder();
			setScanCounter(0);
			setImageCounter(0);
			// Acquires at least one image, then repeats while the source reports more, as with a
			// feeder. Every image goes into _imagelist whether or not its upload succeeds.
			do {
				String filename = "scan_" + System.nanoTime() + ".fsg";
				Image image = scan(twainSource, scanning);
				_imagelist.add(new ScanImage(image, filename));
				scanCounter++;
				if (uploading) {
					ByteArrayOutputStream output = save(image);
					if (output != null) {
						if (upload(output, filename)) {
							imageCounter++;
						}
					}
				}
			} while (twainSource.hasMoreImages());
			System.out.println("scan image : " + getScanCounter());
			System.out.println("upload image : " + getImageCounter());
			System.out.println("scan files : " + getScanFiles());
		} catch (Throwable ex) {
			throw ex;
		} finally {
			// Clearing the source and closing the manager lets the next call start from a fresh
			// session. Errors raised while closing are ignored.
			twainSource = null;
			try {
				TwainManager.close();
			} catch (Throwable e) {
			}
		}
	}

	public void scanAndUpload() throws Throwable {
		scan(true, true);
	}

	/**
	 * Fills the image list with sample images instead of scanning.
	 */
	public void scanTest() throws Exception { 
		if (_imagelist == null)
			_imagelist = new ArrayList<ScanImage>();
		_imagelist.clear();
		ImageIcon icon = IconsFactory.getImageIcon(ImagePreviewList.class,"/images/Sunset.jpg");
		icon.setDescription("");
		_imagelist.add(new ScanImage(icon.getImage(),"scan_" + System.nanoTime() + ".fsg"));
		ImageIcon icon1 = IconsFactory.getImageIcon(ImagePreviewList.class,"/images/Winter.jpg");
		icon1.setDescription("");
		_imagelist.add(new ScanImage(icon1.getImage(),"scan_" + System.nanoTime() + ".fsg"));
		ImageIcon icon2 = IconsFactory.getImageIcon(ImagePreviewList.class,"/images/Fish.jpg");
		icon2.setDescription("");
		_imagelist.add(new ScanImage(icon2.getImage(),"scan_" + System.nanoTime() + ".fsg"));
	}

	/**
	 * @param value
	 *            the ratio of scan brightness
	 */
	public void setBrightness(double value) {
		brightness = value;
	}

	/**
	 * @param cardid
	 *            the card id represent for portal
	 */
	public void setCardid(String cardid) {
		_cardid = cardid;
	}

	/**
	 * @param columns
	 *            the number of columns
	 */
	public void setColumns(int columns) {
		getColsEdit().setValue(columns);
	}

	/**
	 * @param value
	 *            ratio of scanning contrast
	 */
	public void setContrast(double value) {
		contrast = value;
	}

	/**
	 * @param result
	 *            the dialog result after showing modal dialog
	 */
	public void setDialogResult(int result) {
		dialogResult = result;
	}

	/**
	 * @param enable
	 *            duplexing scan mode
	 */
	public void setDuplex(boolean enable) {
		duplexing = enable;
	}

	/**
	 * @param enable
	 *            the feeder scan mode
	 */
	public void setFeeder(boolean enable) {
		feeder = enable;
	}

	/**
	 * @param maxsize
	 *            the maximal bytes can be uploaded
	 */
	public void setMaxSize(int maxsize) {
		exceedSize = maxsize;
	}

	/**
	 * @param paperSize
	 *            the paper size to set
	 */
	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	/**
	 * @param pixelType
	 *            the pixel type to set
	 */
	public void setPixelType(int pixelType) {
		this.pixelType = pixelType;
	}

	/**
	 * @param quality
	 *            the image quality (0-1.0)
	 */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	/**
	 * @param rows
	 *            the number of rows
	 */
	public void setRows(int rows) {
		getRowsEdit().setValue(rows);
	}

	/**
	 * @param visible
	 *            true to show the twain GUI
	 */
	public void setScannerVisible(boolean visible) {
		guivisible = visible;
	}

	/**
	 * @param url
	 *            the url for upload scanned image
	 */
	public void setUrl(String url) {
		_url = url;
	}

	/**
	 * @param visible
	 *            true to show the spliting image panel
	 */
	public void setVisibleSpliting(boolean visible) {
		visibleSpliting = visible;
	}

	/**
	 * @param resolution
	 *            the x resolution
	 */
	public void setXResolution(double resolution) {
		xsolution = resolution;
	}

	/**
	 * @param resolution
	 *            the y resolution
	 */
	public void setYResolution(double resolution) {
		ysolution = resolution;
	}

	/**
	 * Shows the modal dialog.
	 * 
	 * @return the dialog result
	 */
	public int showDialog() {
		// pack() runs after the size is set, so the preferred size wins. Because the dialog is
		// modal, setVisible blocks until a button disposes it, and the result is read afterwards.
		Insets insets = getInsets();
		setSize(getWidth() + insets.left + insets.right, getHeight()
				+ insets.top + insets.bottom);
		pack();
		JideSwingUtilities.globalCenterWindow(this);
		setVisible(true);
		toFront();
		return getDialogResult();
	}

	/**
	 * Reads the limit as a whole number of bytes, spaces around it ignored. Null, blank or
	 * unparsable input, such as a number with a unit, leaves the limit unchanged.
	 */
	public void supportMaxSize(String max) {
		if (max == null)
			return;
		if (max.trim().equals(""))
			return;
		try {
			setMaxSize(Integer.parseInt(max.trim()));
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Looks up the TWSS_ constant of the given paper size name.
	 * 
	 * @param paperSize
	 *            the paper size name
	 */
	public void supportPaperSize(String paperSize) {
		if (paperSize == null)
			return;
		if (paperSize.trim().equals(""))
			return;
		try {
			Class constantsClass = TwainConstants.class;
			Object manager = TwainManager.class.newInstance();
			// Reads the TwainConstants field named after the combo text, so "A4" reads TWSS_A4.
			// Any lookup failure sets the paper size to A4.
			Field field = constantsClass.getDeclaredField("TWSS_" + paperSize);
			setPaperSize(field.getInt(manager));
		} catch (Throwable t) {
			t.printStackTrace();
			setPaperSize(TwainConstants.TWSS_A4);
		}
	}

	/**
	 * @param pixelType
	 *            the pixel type
	 */
	public void supportPixelType(String pixelType) {
		// The match is case-sensitive. Names other than RGB, CMYK, GRAY and BW fall back to RGB.
		if (pixelType == null || pixelType.trim().equals("")) {
			setPixelType(TwainConstants.TWPT_RGB);
			return;
		}
		if (pixelType.equals("RGB"))
			setPixelType(TwainConstants.TWPT_RGB);
		else if (pixelType.equals("CMYK"))
			setPixelType(TwainConstants.TWPT_CMYK);
		else if (pixelType.equals("GRAY"))
			setPixelType(TwainConstants.TWPT_GRAY);
		else if (pixelType.equals("BW"))
			setPixelType(TwainConstants.TWPT_BW);
		else
			setPixelType(TwainConstants.TWPT_RGB);
	}
}
