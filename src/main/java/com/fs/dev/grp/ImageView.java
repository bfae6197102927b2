/*
 * Builds and runs an SWT image viewer window. showImage creates a Display and a Shell laid out
 * with BorderLayout, puts a cool bar holding a toolbar in the north and an ImageCanvas in the
 * center, and copies this object's title, watermark and mask settings onto that canvas. It
 * optionally loads an image, then runs the event loop until the shell is closed. The toolbar
 * buttons and the canvas belong to a second ImageView made inside showImage, so the zoom, rotate,
 * restore and fit calls act on that instance. Settings must be placed on the calling instance
 * before showImage, which blocks until the window closes.
 */
package com.fs.dev.grp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ImageView {
	private boolean showOpenButton = true;
	private String title = "Image Viewer";
	/**
	 * Whether the canvas draws a watermark. showImage passes it to the canvas together with
	 * maskTitle, maskImage and maskFile.
	 */
	private boolean waterMask = true;
	private String maskTitle = "Confidential Document";
	private Image maskImage = null;
	private ImageCanvas imageCanvas;
	/**
	 * Display created by the last showImage call. That call disposes it before returning, but this
	 * field keeps the reference.
	 */
	private Display viewDisplay = null;
	private String maskFile = null;

	/**
	 * Opens an empty viewer with the default settings.
	 */
	public static void main(String[] args) {
		ImageView view = new ImageView();
		view.showImage();
	}

	/**
	 * The cool item is sized to the toolbar's preferred size passed through the item's own
	 * computeSize, so the item fits the whole toolbar.
	 */
	private void createItemHandler(Display display, CoolBar bar, ImageView view) {
		CoolItem item1 = new CoolItem(bar, SWT.NONE);
		ToolBar toolbar = createToolBar(display, bar, view);
		item1.setControl(toolbar);
		Control control = item1.getControl();
		Point pt = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		pt = item1.computeSize(pt.x, pt.y);
		item1.setSize(pt);
		// The bar itself also gets a BorderLayout, with the toolbar as its east child.
		bar.setLayout(new BorderLayout());
		toolbar.setLayoutData(BorderLayout.DATA_EAST);
	}

	private ToolBar createToolBar(Display display, Composite composite, ImageView view) {
		ToolBar toolBar = new ToolBar(composite, SWT.NONE);

		ToolItem toolItem = null;
		ToolItem separator = null;
		int sepWidth = 10;
		// The Open button and its separator exist only if showOpenButton was true when the toolbar
		// was built. Changing it later does not alter a window that is already open.
		if (isShowOpenButton()) {
			toolItem = createToolItem(toolBar, "");
			toolItem.setToolTipText("Open");
			toolItem.setImage(getImageIcon(display, "/graphics/browse_32x32.png"));
			// Each listener calls the view passed in, not this object, so the buttons drive the
			// canvas that the view owns.
			toolItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					view.open();
				}
			});
			separator = new ToolItem(toolBar, SWT.SEPARATOR);
			separator.setWidth(sepWidth);
		}

		toolItem = createToolItem(toolBar, "");
		toolItem.setToolTipText("Zoom In");
		toolItem.setImage(getImageIcon(display, "/graphics/zoom_in_32x32.png"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				view.zoomIn();
			}
		});

		// A separator of sepWidth pixels sits between each pair of adjacent buttons.
		separator = new ToolItem(toolBar, SWT.SEPARATOR);
		separator.setWidth(sepWidth);

		toolItem = createToolItem(toolBar, "");
		toolItem.setToolTipText("Zoom Out");
		toolItem.setImage(getImageIcon(display, "/graphics/zoom_out_32x32.png"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				view.zoomOut();
			}
		});

		separator = new ToolItem(toolBar, SWT.SEPARATOR);
		separator.setWidth(sepWidth);

		toolItem = createToolItem(toolBar, "");
		toolItem.setToolTipText("Rotate Left");
		toolItem.setImage(getImageIcon(display, "/graphics/rotate_left_32x32.png"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				view.rotateLeft();
			}
		});

		separator = new ToolItem(toolBar, SWT.SEPARATOR);
		separator.setWidth(sepWidth);

		toolItem = createToolItem(toolBar, "");
		toolItem.setToolTipText("Rotate Right");
		toolItem.setImage(getImageIcon(display, "/graphics/rotate_right_32x32.png"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				view.rotateRight();
			}
		});

		separator = new ToolItem(toolBar, SWT.SEPARATOR);
		separator.setWidth(sepWidth);
		
		toolItem = createToolItem(toolBar, "");
		toolItem.setToolTipText("Restore");
		toolItem.setImage(getImageIcon(display, "/graphics/restore_32x32.png"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				view.restore();
			}
		});
		
		separator = new ToolItem(toolBar, SWT.SEPARATOR);
		separator.setWidth(sepWidth);
		
		toolItem = createToolItem(toolBar, "");
		toolItem.setToolTipText("Best Fit");
		toolItem.setImage(getImageIcon(display, "/graphics/full_expand_32x32.png"));
		toolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				view.fitCanvas();
			}
		});

		return toolBar;
	}

	@SuppressWarnings("unused")
	public void centerScreen(Display display, Shell shell) {
		Monitor primary = display.getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = shell.getBounds();

		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;

		shell.setLocation(x, y);
	}

	public void createPartControl(Composite frame) {
		imageCanvas = new ImageCanvas(frame);
	}

	public ToolItem createToolItem(ToolBar toolBar, String text) {
		ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		toolItem.setText(text);
		return toolItem;
	}

	public void dispose() {
		if (imageCanvas != null) {
			imageCanvas.dispose();
		}
	}

	public void fitCanvas() {
		if (imageCanvas != null) {
			imageCanvas.fitCanvas();
		}
	}

	public Display getDisplay() {
		return this.viewDisplay;
	}

	public ImageCanvas getImageCanvas() {
		return imageCanvas;
	}

	public Image getImageIcon(Display display, String strIcon) {
		// try-with-resources closes the resource stream once the Image is built. An IOException,
		// including one raised while closing, is rethrown unchecked.
		try (InputStream in = ImageView.class.getResourceAsStream(strIcon)) {
			return new Image(display, in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Image getMaskImage() {
		return this.maskImage;
	}

	public String getMaskTitle() {
		return this.maskTitle;
	}

	public String getTitle() {
		return this.title;
	}

	public String getWaterMaskFile() {
		return this.maskFile;
	}

	public boolean isShowOpenButton() {
		return showOpenButton;
	}

	public boolean isWaterMask() {
		return this.waterMask;
	}

	public void open() {
		if (imageCanvas != null) {
			imageCanvas.openFile();
		}
	}

	public void restore(){
		if (imageCanvas != null) {
			imageCanvas.showOriginal();
		}
	}
	public void rotateLeft() {
		// Nothing happens when there is no canvas or no image loaded.
		if (imageCanvas == null) {
			return;
		}
		ImageData srcImage = imageCanvas.getImageData();
		if (srcImage == null) {
			return;
		}
		// The palette is rebuilt from the source's masks or colour table, so the raw pixel values
		// copied below keep their colours.
		PaletteData srcPal = srcImage.palette;
		PaletteData destPal;
		if (srcPal.isDirect) {
			destPal = new PaletteData(srcPal.redMask, srcPal.greenMask, srcPal.blueMask);
		} else {
			destPal = new PaletteData(srcPal.getRGBs());
		}

		// Width and height are swapped for a 90-degree turn.
		ImageData destImage = new ImageData(srcImage.height, srcImage.width, srcImage.depth,
				destPal);
		for (int i = 0; i < srcImage.width; i++) {
			for (int j = 0; j < srcImage.height; j++) {
				int pixel = srcImage.getPixel(i, j);
				// Source (i, j) lands at (j, width-1-i), a counter-clockwise turn. In a 4x2 image,
				// the top-left pixel (0,0) goes to (0,3), the bottom-left of the 2x4 result.
				destImage.setPixel(j, srcImage.width - 1 - i, pixel);
			}
		}
		imageCanvas.setImageData(destImage);
	}

	public void rotateRight() {
		if (imageCanvas == null) {
			return;
		}
		ImageData srcImage = imageCanvas.getImageData();
		if (srcImage == null) {
			return;
		}
		PaletteData srcPal = srcImage.palette;
		PaletteData destPal;
		if (srcPal.isDirect) {
			destPal = new PaletteData(srcPal.redMask, srcPal.greenMask, srcPal.blueMask);
		} else {
			destPal = new PaletteData(srcPal.getRGBs());
		}

		ImageData destImage = new ImageData(srcImage.height, srcImage.width, srcImage.depth,
				destPal);
		for (int i = 0; i < srcImage.width; i++) {
			for (int j = 0; j < srcImage.height; j++) {
				int pixel = srcImage.getPixel(i, j);
				// Source (i, j) lands at (height-1-j, i), a clockwise turn. In a 4x2 image, the
				// top-left pixel (0,0) goes to (1,0), the top-right of the 2x4 result.
				destImage.setPixel(srcImage.height - 1 - j, i, pixel);
			}
		}
		imageCanvas.setImageData(destImage);
	}

	public void setFocus() {
		if (imageCanvas != null) {
			imageCanvas.setFocus();
		}
	}

	public void setMaskImage(Image image) {
		this.maskImage = image;
	}

	public void setMaskTitle(String maskTitle) {
		this.maskTitle = maskTitle;
	}

	public void setShowOpenButton(boolean showOpenButton) {
		this.showOpenButton = showOpenButton;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWaterMask(boolean waterMask) {
		this.waterMask = waterMask;
	}

	public void setWaterMaskFile(String maskFile) {
		this.maskFile = maskFile;
	}

	/**
	 * Opens the viewer with no image loaded.
	 */
	public void showImage(){
		showImage((ImageData)null);
	}
	public void showImage(ImageData iData) {
		ImageView view = new ImageView();

		Display display = new Display();
		viewDisplay = display;

		Shell shell = new Shell(display, SWT.SHELL_TRIM | SWT.CENTER);
		shell.addShellListener(new ShellListener() {
			public void shellActivated(ShellEvent event) {
			}

			public void shellClosed(ShellEvent event) {
			}

			public void shellDeactivated(ShellEvent event) {
			}

			public void shellDeiconified(ShellEvent event) {
			}

			public void shellIconified(ShellEvent event) {
			}
		});
		shell.setImage(getImageIcon(display, "/icons/willapps-60x60.png"));
		shell.setText(this.getTitle());
		// Only two regions are used: the cool bar in NORTH and the canvas in CENTER.
		shell.setLayout(new BorderLayout());

		CoolBar coolBar = new CoolBar(shell, SWT.NONE);
		coolBar.setLayoutData(BorderLayout.DATA_NORTH);
		// The toolbar is built before the canvas exists. Its listeners only reach the canvas when
		// clicked, by which time createPartControl has run.
		createItemHandler(display, coolBar, view);

		view.createPartControl(shell);
		

		view.getImageCanvas().setLayoutData(BorderLayout.DATA_CENTER);
		view.getImageCanvas().setWaterMask(this.isWaterMask());
		view.getImageCanvas().setMaskTitle(this.getMaskTitle());
		view.getImageCanvas().setMaskImageFile(this.getWaterMaskFile());
		// An explicit mask image takes precedence. Otherwise, a non-blank mask file path is loaded
		// only if that file exists, and no mask image is set when it does not.
		if (getMaskImage() != null) {
			view.getImageCanvas().setMaskImage(this.getMaskImage());
		} else if (getWaterMaskFile()!=null&&getWaterMaskFile().trim().length()>0) {
			File file = new File(getWaterMaskFile());
			if (file.exists()) {
				view.getImageCanvas().setMaskImage(new Image(display, getWaterMaskFile()));
			}
		}

		if(iData!=null){
			view.getImageCanvas().setImageData(iData);
		}
		
		// Centering runs before open, so the shell appears in place at its current size.
		centerScreen(display, shell);
		shell.open();
		shell.setActive();
		// The loop dispatches pending events and sleeps when none are left, until the shell is
		// disposed. The Display is disposed afterwards, so this call returns only once the window
		// is gone.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * Converts an AWT image through SWTUtil. A null image, or a conversion that yields null, opens
	 * no window.
	 */
	public void showImage(java.awt.Image image) {
		if(image==null){
			return;
		}
		ImageData imgData = SWTUtil.convertAWTImage(image);
		if(imgData!=null){
			showImage(imgData);
		}
	}
	
	public void showImage(Image image){
		if(image==null){
			return;
		}
		// Shows the image's pixel data. The SWT image passed in is left to the caller and is not
		// disposed here.
		showImage(image.getImageData());
	}
	public void zoomIn() {
		if (imageCanvas != null) {
			imageCanvas.zoomIn();
		}
	}
	
	public void zoomOut() {
		if (imageCanvas != null) {
			imageCanvas.zoomOut();
		}
	}

}
