/*
 * Stand-in for the TWAIN library's SK.gnome.twain.TwainSource, which no registry serves.
 * Written from its caller com.fs.dev.scan.Scanner, which hands it to Toolkit.createImage and waits
 * with a MediaTracker. Each production delivers the next page image of the folder given to
 * TwainManager (or reports an error when none is left); each hasMoreImages() ends one transfer,
 * as the end-of-transfer of a TWAIN session does, and tells whether the feeder holds more pages.
 */
package SK.gnome.twain;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class TwainSource implements ImageProducer {
	private final List<File> pages;
	private final List<ImageConsumer> consumers = new ArrayList<ImageConsumer>();
	private int produced;
	private int transfers;
	private boolean visible = true;
	private boolean feederEnabled;
	private boolean duplexEnabled;
	/**
	 * These settings are only stored and never change the pages, while a real TWAIN source passes
	 * them to the device.
	 */
	private double xResolution;
	private double yResolution;
	private int supportedSizes = TwainConstants.TWSS_A4;
	private double contrast;
	private double brightness;
	private int pixelType = TwainConstants.TWPT_RGB;

	TwainSource(List<File> pages) {
		this.pages = pages;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setFeederEnabled(boolean feederEnabled) {
		this.feederEnabled = feederEnabled;
	}

	public void setDuplexEnabled(boolean duplexEnabled) {
		this.duplexEnabled = duplexEnabled;
	}

	public void setXResolution(double xResolution) {
		this.xResolution = xResolution;
	}

	public void setYResolution(double yResolution) {
		this.yResolution = yResolution;
	}

	public void setSupportedSizes(int supportedSizes) {
		this.supportedSizes = supportedSizes;
	}

	public void setContrast(double contrast) {
		this.contrast = contrast;
	}

	public void setBrightness(double brightness) {
		this.brightness = brightness;
	}

	public void setPixelType(int pixelType) {
		this.pixelType = pixelType;
	}

	/** Ends the current transfer; true while the feeder is enabled and pages remain. */
	public synchronized boolean hasMoreImages() {
		transfers = Math.max(transfers + 1, produced);
		return feederEnabled && transfers < pages.size();
	}

	@Override
	public synchronized void addConsumer(ImageConsumer ic) {
		if (!consumers.contains(ic)) {
			consumers.add(ic);
		}
	}

	@Override
	public synchronized boolean isConsumer(ImageConsumer ic) {
		return consumers.contains(ic);
	}

	@Override
	public synchronized void removeConsumer(ImageConsumer ic) {
		consumers.remove(ic);
	}

	/** Acquires the next page and delivers it to the consumer. */
	@Override
	public void startProduction(ImageConsumer ic) {
		addConsumer(ic);
		File page;
		synchronized (this) {
			page = produced < pages.size() ? pages.get(produced++) : null;
		}
		BufferedImage image = null;
		try {
			image = page == null ? null : ImageIO.read(page);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (image == null) {
			ic.imageComplete(ImageConsumer.IMAGEERROR);
		} else {
			int w = image.getWidth(), h = image.getHeight();
			int[] rgb = image.getRGB(0, 0, w, h, null, 0, w);
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = convert(rgb[i]);
			}
			ColorModel cm = ColorModel.getRGBdefault();
			ic.setDimensions(w, h);
			ic.setColorModel(cm);
			ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
					| ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
			ic.setPixels(0, 0, w, h, cm, rgb, 0, w);
			ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
		}
		removeConsumer(ic);
	}

	/** The pixel in the chosen pixel type: grey or black and white pages lose their colour. */
	private int convert(int argb) {
		if (pixelType != TwainConstants.TWPT_GRAY && pixelType != TwainConstants.TWPT_BW) {
			return argb;
		}
		int grey = (((argb >> 16) & 0xFF) * 299 + ((argb >> 8) & 0xFF) * 587 + (argb & 0xFF) * 114) / 1000;
		if (pixelType == TwainConstants.TWPT_BW) {
			grey = grey < 128 ? 0 : 255;
		}
		return (argb & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		// The page was sent top-down, left to right already.
	}
}
