package com.fs.dev.grp;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * An SWT canvas that shows ImageData scaled, centred when smaller than the canvas and scrolled
 * when larger. With the watermark on, the mask image, or else the mask title, is tiled at 320
 * degrees over the picture, the way ImageTransform does it in AWT.
 */
public class ImageCanvas extends Canvas {
	private static final double MIN_SCALE = 0.1;
	private static final int MASK_GAP = 100;

	private ImageData imageData;
	private Image image;
	private double scale = 1.0;
	private boolean waterMask;
	private String maskTitle;
	private String maskImageFile;
	private Image maskImage;
	// loaded here from maskImageFile, so also disposed here
	private Image fileMaskImage;

	public ImageCanvas(Composite parent) {
		super(parent, SWT.DOUBLE_BUFFERED | SWT.H_SCROLL | SWT.V_SCROLL);
		addPaintListener(e -> paint(e.gc));
		addListener(SWT.Resize, e -> updateBars());
		getHorizontalBar().addListener(SWT.Selection, e -> redraw());
		getVerticalBar().addListener(SWT.Selection, e -> redraw());
		// Only the images created here are disposed; an image given to setMaskImage stays the
		// caller's.
		addListener(SWT.Dispose, e -> {
			if (image != null) {
				image.dispose();
			}
			if (fileMaskImage != null) {
				fileMaskImage.dispose();
			}
		});
	}

	/**
	 * Scales the whole image to the largest size that fits the canvas.
	 */
	public void fitCanvas() {
		if (imageData == null) {
			return;
		}
		Rectangle area = getClientArea();
		// E.g. an 800×600 image in a 400×400 area gives min(0.5, 0.667) = 0.5; an area of zero
		// width or height gives 0 and is skipped.
		double s = Math.min(area.width / (double) imageData.width, area.height / (double) imageData.height);
		if (s > 0) {
			setScale(s);
		}
	}

	public ImageData getImageData() {
		return imageData;
	}

	/**
	 * Asks for an image file and shows it at its original size; an unreadable file leaves the
	 * current image.
	 */
	public void openFile() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.png;*.jpg;*.jpeg;*.gif;*.bmp;*.tif;*.tiff;*.fsg", "*.*" });
		String file = dialog.open();
		if (file == null) {
			return;
		}
		try {
			// The old image is replaced only once the file has been read, so a read error keeps
			// it.
			setImageData(new ImageData(file));
			showOriginal();
		} catch (SWTException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the shown image, keeping the scale (a rotation comes in this way).
	 */
	public void setImageData(ImageData data) {
		if (image != null) {
			image.dispose();
		}
		imageData = data;
		image = data == null ? null : new Image(getDisplay(), data);
		updateBars();
	}

	/**
	 * Ownership stays with the caller; it must outlive its use here.
	 */
	public void setMaskImage(Image image) {
		maskImage = image;
		redraw();
	}

	public void setMaskImageFile(String file) {
		maskImageFile = file;
		// The cached file image is dropped and loaded again on the next paint.
		if (fileMaskImage != null) {
			fileMaskImage.dispose();
			fileMaskImage = null;
		}
		redraw();
	}

	public void setMaskTitle(String title) {
		maskTitle = title;
		redraw();
	}

	public void setWaterMask(boolean enable) {
		waterMask = enable;
		redraw();
	}

	public void showOriginal() {
		setScale(1.0);
		getHorizontalBar().setSelection(0);
		getVerticalBar().setSelection(0);
		redraw();
	}

	public void zoomIn() {
		// No upper bound.
		setScale(scale + 0.1);
	}

	public void zoomOut() {
		// Steps that would reach MIN_SCALE or lower are refused.
		if (scale - 0.1 > MIN_SCALE) {
			setScale(scale - 0.1);
		}
	}

	private void setScale(double s) {
		// Without an image the scale is left as it was.
		if (imageData == null) {
			return;
		}
		scale = s;
		updateBars();
	}

	private Point scaledSize() {
		return imageData == null ? new Point(0, 0)
				: new Point((int) Math.round(imageData.width * scale), (int) Math.round(imageData.height * scale));
	}

	/**
	 * The scroll bars span the scaled picture; their maximum is its size.
	 */
	private void updateBars() {
		Rectangle area = getClientArea();
		Point size = scaledSize();
		setBar(getHorizontalBar(), size.x, area.width);
		setBar(getVerticalBar(), size.y, area.height);
		redraw();
	}

	private static void setBar(ScrollBar bar, int size, int page) {
		// Maximum kept at least 1 and the thumb within 1..size; e.g. a 1000 px wide picture in a
		// 400 px area gives maximum 1000, thumb 400, selections 0 to 600.
		bar.setMaximum(Math.max(size, 1));
		bar.setThumb(Math.max(1, Math.min(size, page)));
		bar.setPageIncrement(Math.max(1, page));
		bar.setIncrement(20);
		// Disabled when the picture fits; paint then centres it and ignores the selection.
		bar.setEnabled(size > page);
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(area);
		if (image == null) {
			return;
		}
		Point size = scaledSize();
		// E.g. a 300 px wide picture in a 400 px area is drawn at x = 50.
		int x = size.x < area.width ? (area.width - size.x) / 2 : -getHorizontalBar().getSelection();
		int y = size.y < area.height ? (area.height - size.y) / 2 : -getVerticalBar().getSelection();
		gc.drawImage(image, 0, 0, imageData.width, imageData.height, x, y, size.x, size.y);
		if (waterMask) {
			paintMask(gc, new Rectangle(x, y, size.x, size.y));
		}
	}

	/**
	 * Tiles the mask half transparent over the picture, scaled with it and turned about its
	 * centre; the mask image wins over the title.
	 */
	private void paintMask(GC gc, Rectangle picture) {
		Image mark = maskImage != null ? maskImage : loadMaskFile();
		if (mark == null && (maskTitle == null || maskTitle.trim().length() == 0)) {
			return;
		}
		Point tile = mark != null ? new Point(mark.getBounds().width, mark.getBounds().height)
				: gc.textExtent(maskTitle);
		Transform transform = new Transform(getDisplay());
		// Translate, then scale, then rotate: tiles are placed in unscaled image pixels around the
		// picture centre and grow with the zoom.
		transform.translate(picture.x + picture.width / 2f, picture.y + picture.height / 2f);
		transform.scale((float) scale, (float) scale);
		transform.rotate(320);
		// Keeps the tiles on the picture, not on the centring margin.
		gc.setClipping(picture);
		gc.setTransform(transform);
		gc.setAlpha(128);
		gc.setForeground(new Color(255, 200, 0));
		// the half diagonal covers the picture whatever the angle
		int reach = (int) Math.hypot(imageData.width, imageData.height) / 2 + 1;
		// Each step is one tile plus MASK_GAP, both before scaling.
		for (int i = -reach; i < reach; i += tile.x + MASK_GAP) {
			for (int j = -reach; j < reach; j += tile.y + MASK_GAP) {
				if (mark != null) {
					gc.drawImage(mark, i, j);
				} else {
					gc.drawText(maskTitle, i, j, true);
				}
			}
		}
		// Resets the GC state so painting after this is not rotated, faded or clipped.
		gc.setAlpha(255);
		gc.setTransform(null);
		gc.setClipping((Rectangle) null);
		transform.dispose();
	}

	private Image loadMaskFile() {
		// A failed load leaves it null, so it is tried again on the next paint.
		if (fileMaskImage == null && maskImageFile != null && new File(maskImageFile).isFile()) {
			try {
				fileMaskImage = new Image(getDisplay(), maskImageFile);
			} catch (SWTException ex) {
				ex.printStackTrace();
			}
		}
		return fileMaskImage;
	}
}
