/*
 * An AWT canvas that shows a loaded image scaled about a point and rotated about the canvas
 * centre, and paints filled rectangles, called clips, over it. It can also tile a rotated
 * watermark, either a mask image or a text title, across a larger buffer; the result is a centred
 * sub-image of that buffer, so it carries the watermark. Mouse drags and pairs of double-clicks
 * become clips, mapped back through the inverse of the last render transform, which is kept in
 * aform. A buffered render is kept in rendImage, and saveAs writes it as JPEG. main reads flags,
 * builds the canvas, loads clips and then the image, applies the rectangle, zoom and angle, and
 * renders and saves.
 */
package com.fs.dev.grp;

import com.fs.dev.tool.FreewillImage;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public class ImageTransform extends Canvas {

	/**
	 * getAction compares actionState against these values: ZOOM_IN_STATE and ZOOM_OUT_STATE make a
	 * double-click, or a release in crop mode, zoom about the mouse point; any other value lets
	 * double-clicks build clips.
	 */
	public static int CLIP_STATE = 0;
	public static int ZOOM_IN_STATE = 1;
	public static int ZOOM_OUT_STATE = 2;
	public static int CROP_STATE = 4;

	/**
	 * Set true only when the MediaTracker in loadImage(Image) finishes without error; it gates
	 * painting, clip offset adjustment and the repaint calls.
	 */
	private boolean loadedImage;
	private Image image1;
	/**
	 * Last render stored while buffering was on; render and saveAs write nothing while it is still
	 * null.
	 */
	private BufferedImage rendImage;
	/**
	 * Degrees kept in 0..359 by setAngle and applied about the canvas centre in renderImage.
	 */
	private int angle = 0;
	/**
	 * Running degree total that setRadian adds to; rotate copies it into angle.
	 */
	private int radian = 0;
	/**
	 * Rectangles in coordinates relative to the image's drawn top-left corner; created on the
	 * first addClip call.
	 */
	private Vector clips;
	/**
	 * Current zoom factors; setScaleX and setScaleY reject any value at or below MIN_SCALE.
	 */
	private double scaleX = 1.0, scaleY = 1.0;
	/**
	 * When true, renderImage keeps its result in rendImage; zoom turns it off for the next paint,
	 * and paint turns it back on afterwards.
	 */
	private boolean buffered = true;
	private double MIN_SCALE = 0.1;
	private String imageFile = null;

	private String clipFile = null;
	private MouseHandler mouseHandler = new MouseHandler();
	private MotionHandler motionHandler = new MotionHandler();
	/**
	 * Drag anchor and current drag point in canvas coordinates; while both are set, renderImage
	 * outlines the rectangle between them.
	 */
	private Point pt1 = null, pt2 = null;
	/**
	 * Transform used by the last renderImage call; insertClip inverts it to turn mouse points into
	 * image space.
	 */
	private AffineTransform aform = null;
	private Color clipColor = SystemColor.black;
	private int actionState = CLIP_STATE;
	/**
	 * Zoom centre for the next render only; renderImage clears it, so later repaints zoom about
	 * the canvas centre.
	 */
	private Point zpt = null;
	/**
	 * Clip mode is on by default, so drags and double-click pairs add clips without any setup.
	 */
	private boolean clipflag = true;
	private boolean cropflag = false;

	private String mask = "FREEWILL SOLUTIONS";
	private Color maskColor = SystemColor.orange;
	private boolean maskflag = false;
	/**
	 * Extra pixels added to each side length of the watermark buffer, half on each edge of the
	 * image.
	 */
	private int maskGap = 600;

	private float quality = 1.0f;
	private Font maskFont = null;
	private int maskXGap = 100;
	private int maskYGap = 100;
	private String maskImageFile = null;
	private Image maskImage = null;

	/**
	 * Watermark rotation in degrees, passed through Math.toRadians before use.
	 */
	private int rotateRadian = 320;

	/**
	 * Turns drag events into a rubber-band rectangle, and does so only in clip or crop mode.
	 */
	class MotionHandler implements MouseMotionListener {

		@Override
		public void mouseDragged(MouseEvent e) {
			if (isClip() || isCrop()) {
				;
			} else
				return;

			// mousePressed clears pt1, so the first drag event of each gesture becomes the anchor
			// rather than the press point itself.
			if (pt1 == null) {
				pt1 = e.getPoint();
			} else {
				// Every later drag event moves the free corner and repaints to show the outline.
				pt2 = e.getPoint();
				repaint();
			}
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		}

	}

	/**
	 * Handles two ways of making clips: release at the end of a drag, and two double-clicks that
	 * mark opposite corners.
	 */
	class MouseHandler implements MouseListener {

		/**
		 * Corners for the double-click path: the first double-click stores p1, and the second
		 * completes the rectangle.
		 */
		private java.awt.Point p1 = null, p2 = null;

		@Override
		public void mouseClicked(java.awt.event.MouseEvent e) {
			// Only double-clicks count here, and the zoom states are checked before clip mode.
			if (e.getClickCount() == 2) {
				if (getAction() == ZOOM_IN_STATE) {
					ImageTransform.this.zpt = e.getPoint();
					ImageTransform.this.zoomIn();
				} else if (getAction() == ZOOM_OUT_STATE) {
					ImageTransform.this.zpt = e.getPoint();
					ImageTransform.this.zoomOut();
				} else {
					if (isClip()) {
						;
					} else
						return;

					if (p1 == null) {
						p1 = e.getPoint();
					} else {
						p2 = e.getPoint();

						if (loadedImage()) {
							insertClip(p1, p2);
						}
						// Both corners are reset even when no image is loaded, so the next pair
						// always starts fresh.
						p1 = null;
						p2 = null;
					}
				}
			}
		}

		@Override
		public void mouseEntered(java.awt.event.MouseEvent e) {

		}

		@Override
		public void mouseExited(java.awt.event.MouseEvent e) {
		}

		@Override
		public void mousePressed(java.awt.event.MouseEvent e) {
			// Clearing the anchor here makes MotionHandler take a new one from the next drag
			// event.
			ImageTransform.this.pt1 = null;
		}

		@Override
		public void mouseReleased(java.awt.event.MouseEvent e) {
			// In clip mode the dragged rectangle is committed; insertClip ignores null or equal
			// points, so a plain click adds nothing. In crop mode with a zoom action, the release
			// point becomes the zoom centre.
			if (loadedImage()) {
				if (isClip()) {
					insertClip(ImageTransform.this.pt1, ImageTransform.this.pt2);
				}
				if (isCrop()) {
					if (getAction() == ZOOM_IN_STATE) {
						ImageTransform.this.zpt = e.getPoint();
						ImageTransform.this.zoomIn();
					} else if (getAction() == ZOOM_OUT_STATE) {
						ImageTransform.this.zpt = e.getPoint();
						ImageTransform.this.zoomOut();
					}

				}
			}

			// Clearing both points stops renderImage from drawing the outline on the next repaint.
			ImageTransform.this.pt1 = null;
			ImageTransform.this.pt2 = null;
		}

	}

	/**
	 * Builds a 250 by 250 canvas with its mouse handlers attached through init.
	 */
	public ImageTransform() {
		init();
	}

	/**
	 * Each value flag copies the next argument but does not skip it, so that value is also tested
	 * as a flag on the following pass.
	 */
	public static void main(java.lang.String[] args) {

		try {
			String imagefile = null;
			String asfile = null;
			String clipfile = null;
			String angle = null;
			String rectangle = null;
			String scale = null;
			boolean framing = true;
			// With no arguments, it prints usage and returns without building anything.
			if (args.length > 0) {
				;
			} else {
				usage();
				return;
			}

			ImageTransform aform = new ImageTransform();

			for (int i = 0, isz = args.length; i < isz; i++) {
				String para = args[i];
				// Most flags match in any case, but -z, -m, -noframe, -? and -h must match
				// exactly.
				if (para.equalsIgnoreCase("-f")) {
					if (args.length > (i + 1)) {
						imagefile = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-c")) {
					if (args.length > (i + 1)) {
						clipfile = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-s")) {
					if (args.length > (i + 1)) {
						asfile = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-a")) {
					if (args.length > (i + 1)) {
						angle = args[i + 1];
					}
				} else if (para.equalsIgnoreCase("-r")) {
					if (args.length > (i + 1)) {
						rectangle = args[i + 1];
					}
				} else if (para.equals("-z")) {
					if (args.length > (i + 1)) {
						scale = args[i + 1];
					}
				} else if (para.equals("-m")) {
					aform.setWaterMask(true);
				} else if (para.equalsIgnoreCase("-mt")) {
					if (args.length > (i + 1)) {
						aform.setMaskTitle(args[i + 1]);
					}
				} else if (para.equalsIgnoreCase("-gap")) {
					if (args.length > (i + 1)) {
						// A non-numeric gap value throws NumberFormatException, which the outer
						// catch prints, and main stops.
						aform.setMaskGap(Integer.parseInt(args[i + 1]));
					}

				} else if (para.equalsIgnoreCase("-xgap")) {
					if (args.length > (i + 1)) {
						aform.setMaskXGap(Integer.parseInt(args[i + 1]));
					}
				} else if (para.equalsIgnoreCase("-ygap")) {
					if (args.length > (i + 1)) {
						aform.setMaskYGap(Integer.parseInt(args[i + 1]));
					}
				} else if (para.equalsIgnoreCase("-mf")) {
					if (args.length > (i + 1)) {
						aform.setMaskImageFile(args[i + 1]);
					}
				} else if (para.equalsIgnoreCase("-rad")) {
					if (args.length > (i + 1)) {
						aform.setRotateRadian(Integer.parseInt(args[i + 1]));
					}
				} else if (para.equals("-noframe")) {
					framing = false;
				} else if (para.equals("-?") || para.equals("-h")) {
					usage();
					System.exit(0);
				}

			}

			// Copied into a final local so the anonymous window listener can capture it.
			final String saveasfile = asfile;

			Frame frame = null;
			if (framing) {
				frame = new Frame();

				frame.add("Center", aform);

				// At this point the canvas is still 250 by 250; the frame then grows by its insets
				// so the client area fits.
				frame.setSize(aform.getSize());

				frame.addWindowListener(new WindowAdapter() { // window
																// closing
																// for
																// frame

					@Override
					public void windowClosing(WindowEvent e) {
						try {

							// Closing the window saves the current rendImage when -s was given,
							// ignores any save error, and then exits.
							if (saveasfile != null)
								aform.saveAs(saveasfile);
						} catch (Exception e2) {

						}
						System.exit(0); // quit from system

					}
				});

				Insets insets = frame.getInsets();
				frame.setSize(frame.getWidth() + insets.left + insets.right,
						frame.getHeight() + insets.top + insets.bottom);
				frame.setVisible(true);
			}

			// Clips load before the image; addClip(Vector) never applies the centring offset, so
			// file clips keep their coordinates as given. A missing clip file throws and ends
			// main.
			aform.addClipFromFile(clipfile);

			aform.loadImage(imagefile);

			// Expects a string of the form {x,y,width,height}, which tokenClips parses.
			if (rectangle != null)
				aform.addClip(rectangle);

			// A malformed scale is ignored; a scale of 0.1 or less is rejected by setScaleX.
			if (scale != null) {
				try {
					double zscale = Double.parseDouble(scale);
					aform.zoom(zscale, zscale);
				} catch (Exception e3) {

				}
			}

			if (angle != null) {
				try {
					aform.setAngle(Integer.parseInt(angle));
				} catch (Exception ex) {
				}
			}

			// A framed canvas paints later on the event thread; without a frame, renderImage()
			// draws off-screen at once so rendImage is filled before saving.
			if (framing)
				frame.pack();
			else
				aform.renderImage();

			// saveAs writes only if a buffered render exists; in framed mode the window-closing
			// handler saves again on exit.
			if (asfile != null)
				aform.saveAs(asfile);

		} catch (Throwable exception) {

			exception.printStackTrace(System.out);
		}
	}

	public static void usage() {

		System.out.println("usage: " + ImageTransform.class + " -f image-file ");
		System.out.println("-c clip file");
		System.out.println("-s save as file");
		System.out.println("-a rotate angle");
		System.out.println("-r rectangle in format {x,y,width,height}");
		System.out.println("-z zoom scale");
		System.out.println("-m display water mask");
		System.out.println("-mt set water mask title");

		System.out.println("-gap set mask gap");
		System.out.println("-xgap set mask x axis gap");
		System.out.println("-ygap set mask y axis gap");
		System.out.println("-mf set mark image file");
		System.out.println("-rad set radian rotate");
	}

	private void handleException(Throwable exception) {
	}

	/**
	 * Names the canvas, sets its starting size and registers both handlers so dragging and
	 * clicking work at once.
	 */
	private void init() {
		try {
			setName("ImageTransform");
			setSize(250, 250);
			addMouseListener(mouseHandler);
			addMouseMotionListener(motionHandler);
		} catch (Throwable exception) {
			handleException(exception);
		}
	}

	/**
	 * Fills each clip with the clip colour, shifted by the image's drawn origin (x, y); a negative
	 * width or height means the full image size. For example, {10,10,-1,20} on a 300x200 image
	 * fills 300 by 20. The caller's colour is put back afterwards.
	 */
	protected void clipImage(final Graphics g, final int x, final int y) {
		if (g == null)
			return;
		if (clips == null)
			return;

		final Color org = g.getColor();
		g.setColor(getClipColor());
		for (int i = 0, isz = clips.size(); i < isz; i++) {
			Rectangle r = (Rectangle) clips.elementAt(i);
			if (r != null) {
				int w = r.width;
				int h = r.height;
				if (w < 0)
					w = getImage().getWidth(null);
				if (h < 0)
					h = getImage().getHeight(null);
				g.fillRect(x + r.x, y + r.y, w, h);
			}
		}
		g.setColor(org);
	}

	/**
	 * Draws the image at its own size without zoom or rotation, plus the watermark; d supplies
	 * only the watermark's rotation centre, because its width and height are replaced by the image
	 * size.
	 */
	protected RenderedImage createImage(Image image, Graphics g,
			double scaleX, double scaleY, boolean buffered, Dimension d) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		int bwidth = d.width;
		int bheight = d.height;
		BufferedImage bufferedImage = null;

		Graphics2D wg = null;
		bwidth = width;
		bheight = height;

		int bw = bwidth;
		int bh = bheight;
		// The watermark buffer is larger by maskGap, and the result is a centred sub-image that
		// shares its pixels. For a 400x300 image and a gap of 600, the buffer is 1000x900 and the
		// sub-image starts at (300,300).
		if (isWaterMask()) {
			ensureMaskImage();

			bw += getMaskGap();
			bh += getMaskGap();

			// 建立新BufferedImage
			BufferedImage maskBuffer = new BufferedImage(bw, bh,
					BufferedImage.TYPE_INT_RGB);

			// subimage是共享maskBuffer的後設資料
			bufferedImage = maskBuffer.getSubimage(getMaskGap() / 2,
					getMaskGap() / 2, bwidth, bheight);
			wg = maskBuffer.createGraphics();

		} else {
			// 建立新BufferedImage
			bufferedImage = new BufferedImage(bwidth, bheight,
					BufferedImage.TYPE_INT_RGB);
		}
		// 取得2D繪圖物件
		final Graphics2D g2d = bufferedImage.createGraphics();

		// 保留Transform物件
		AffineTransform origTransform = g2d.getTransform();

		// 旋轉中心點
		double xRot = d.getWidth() / 2.0;
		double yRot = d.getHeight() / 2.0;
		int x = 0;
		int y = 0;
		// The image is drawn before the watermark so the watermark sits on top of it.
		g2d.drawImage(image, x, y, width, height, null);
		if (isWaterMask()) {
			if (maskImage != null) {
				AffineTransform maskTransform = wg.getTransform();

				// 設定旋轉角
				maskTransform.rotate(Math.toRadians(getRotateRadian()), xRot,
						yRot);
				wg.setTransform(maskTransform);

				int maskwidth = maskImage.getWidth(null);
				int maskheight = maskImage.getHeight(null);
				int xgap = getMaskXGap();
				int ygap = getMaskYGap();

				// Tiles repeat every mask width plus xgap; for a 50-pixel mask and a gap of 100,
				// tiles start at x = 0, 150, 300, and so on up to the buffer width.
				for (int i = 0; i < bw; i += maskwidth + xgap) {
					for (int j = 0; j < bh; j += maskheight + ygap) {

						wg.drawImage(maskImage, i, j, null);

					}
				}

			} else {
				if (getMaskTitle() == null || getMaskTitle().trim().length() <= 0)
					;
				else {
					AffineTransform maskTransform = wg.getTransform();

					// 設定旋轉角
					maskTransform.rotate(Math.toRadians(getRotateRadian()),
							xRot, yRot);
					wg.setTransform(maskTransform);
					Color color = g2d.getColor();
					wg.setColor(getMaskColor());
					if (getMaskFont() != null)
						wg.setFont(getMaskFont());
					FontMetrics fm = wg.getFontMetrics();
					int maskwidth = fm.stringWidth(getMaskTitle()) + 15;
					int maskheight = fm.getHeight() + fm.getLeading();
					int xgap = getMaskXGap();
					int ygap = getMaskYGap();

					for (int i = 0; i < bw; i += maskwidth + xgap) {
						for (int j = 0; j < bh; j += maskheight + ygap) {

							wg.drawString(getMaskTitle(), i, j);

						}
					}

					wg.setColor(color);
				}

			}
		}

		g2d.setTransform(origTransform);

		if (buffered) {
			rendImage = bufferedImage;
		}

		if (g != null) {
			try {
				Graphics2D org = (Graphics2D) g;

				org.drawRenderedImage(bufferedImage, origTransform);

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(g);

			}
		}
		return bufferedImage;
	}

	/**
	 * Loads the mask image from maskImageFile only while maskImage is null; if the file is absent,
	 * maskImage stays null and the text title is tiled instead.
	 */
	protected void ensureMaskImage() {

		if (maskImage != null)
			;
		else {

			if (getMaskImageFile() == null)
				;
			else {

				loadMaskImage(getMaskImageFile());
			}
		}
	}

	protected boolean getBuffered() {
		return buffered;
	}

	/**
	 * Builds a clip from two canvas points, ignoring null or identical points. After a render it
	 * maps the points through the inverse of aform. For example, with a 200x200 canvas and scale
	 * 2, aform maps x to 2x-100, so (120,140) and (180,160) map to (110,120) and (140,130), giving
	 * the rectangle (110,120,30,10).
	 */
	protected void insertClip(Point pt1, Point pt2) {
		if (pt1 == null)
			return;
		if (pt2 == null)
			return;
		if (pt1.equals(pt2))
			return;

		int x1 = Math.min(pt1.x, pt2.x);
		int y1 = Math.min(pt1.y, pt2.y);
		int x2 = Math.max(pt1.x, pt2.x);
		int y2 = Math.max(pt1.y, pt2.y);

		// Corners are sorted first, so the drag direction does not matter.
		Rectangle rect = new Rectangle(x1, y1, x2 - x1, y2 - y1);

		if (aform == null)
			;
		else {
			AffineTransform inverse = aform;
			try {
				// If inversion throws, the forward transform itself is used for the mapping.
				inverse = aform.createInverse();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			double scx = inverse.getScaleX();
			double scy = inverse.getScaleY();
			double shx = inverse.getShearX();
			double shy = inverse.getShearY();

			double tsx = inverse.getTranslateX();
			double tsy = inverse.getTranslateY();

			double xp1 = pt1.getX() * scx + pt1.getY() * shx + tsx;

			double yp1 = pt1.getX() * shy + pt1.getY() * scy + tsy;
			double xp2 = pt2.getX() * scx + pt2.getY() * shx + tsx;

			double yp2 = pt2.getX() * shy + pt2.getY() * scy + tsy;

			xp1 = Math.abs(xp1);
			yp1 = Math.abs(yp1);
			xp2 = Math.abs(xp2);
			yp2 = Math.abs(yp2);

			x1 = ((int) Math.min(xp1, xp2));
			y1 = ((int) Math.min(yp1, yp2));
			x2 = ((int) Math.max(xp1, xp2));
			y2 = ((int) Math.max(yp1, yp2));

			rect = new Rectangle(x1, y1, x2 - x1, y2 - y1);

		}

		// addClip(Rectangle) then subtracts the centring offset whenever an image is loaded.
		addClip(rect);
	}

	/**
	 * Blocks until the image is fully loaded; returns true only when no error was recorded, and
	 * returns false if the wait is interrupted.
	 */
	protected boolean loadImage(Image image) {
		MediaTracker tracker = new MediaTracker(this);
		try {
			tracker.addImage(image, 0);
			tracker.waitForAll();
			return !tracker.isErrorAny();
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

	}

	/**
	 * Uses the current buffering setting.
	 */
	protected RenderedImage renderImage(Image image, Graphics g,
			double scaleX, double scaleY) {

		return renderImage(image, g, scaleX, scaleY, getBuffered());

	}

	/**
	 * Uses the canvas size as the output size.
	 */
	protected RenderedImage renderImage(Image image, Graphics g,
			double scaleX, double scaleY, boolean buffered) {

		return renderImage(image, g, scaleX, scaleY, buffered, getSize());

	}

	/**
	 * Renders into a buffer of size d: it scales about zpt or the centre, rotates about the
	 * centre, draws the image centred, paints clips and the watermark, outlines any drag, then
	 * stores the result and copies it to g.
	 */
	protected RenderedImage renderImage(Image image, Graphics g,
			double scaleX, double scaleY, boolean buffered, Dimension d) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		int bwidth = d.width;
		int bheight = d.height;
		BufferedImage bufferedImage = null;
		Graphics2D wg = null;

		int bw = bwidth;
		int bh = bheight;
		if (isWaterMask()) {
			ensureMaskImage();

			bw += getMaskGap();
			bh += getMaskGap();

			// 建立新BufferedImage
			BufferedImage maskBuffer = new BufferedImage(bw, bh,BufferedImage.TYPE_INT_RGB);

			// subimage是共享maskBuffer的後設資料
			bufferedImage = maskBuffer.getSubimage(getMaskGap() / 2,
					getMaskGap() / 2, bwidth, bheight);
			wg = maskBuffer.createGraphics();

		} else {
			// 建立新BufferedImage
			bufferedImage = new BufferedImage(bwidth, bheight,BufferedImage.TYPE_INT_RGB);
		}
		// 取得2D繪圖物件
		final Graphics2D g2d = bufferedImage.createGraphics();

		// 保留Transform物件
		AffineTransform origTransform = g2d.getTransform();
		// Works on a clone so origTransform stays untouched for resetting later.
		AffineTransform transform = (AffineTransform) origTransform.clone();

		// 旋轉中心點
		double xRot = d.getWidth() / 2.0;
		double yRot = d.getHeight() / 2.0;
		double zx = xRot;
		double zy = yRot;

		if (zpt != null) {
			zx = zpt.getX();
			zy = zpt.getY();

		}

		// 設定位置偏移
		transform.translate(zx, zy);

		// 設定縮放
		transform.scale(scaleX, scaleY);

		// 設定位置偏移
		transform.translate(-zx, -zy);
		// The zoom point is used once; later repaints zoom about the centre again.
		zpt = null;

		// 設定旋轉角
		transform.rotate(Math.toRadians(getAngle()), xRot, yRot);

		// Recorded so insertClip can map mouse points back through it.
		aform = transform;

		g2d.setTransform(transform);

		// Centres the unscaled image; for a 500x400 canvas and a 300x200 image, the origin is
		// (100,100).
		int x = (int) (d.getWidth() - width) / 2;
		int y = (int) (d.getHeight() - height) / 2;
		g2d.drawImage(image, x, y, null);

		// Clips share the image transform, so they zoom and rotate with it.
		clipImage(g2d, x, y);

		if (isWaterMask()) {
			if (maskImage != null) {
				AffineTransform maskTransform = wg.getTransform();

				// 設定旋轉角
				maskTransform.rotate(Math.toRadians(getRotateRadian()), xRot,
						yRot);
				wg.setTransform(maskTransform);

				int maskwidth = maskImage.getWidth(null);
				int maskheight = maskImage.getHeight(null);
				int xgap = getMaskXGap();
				int ygap = getMaskYGap();

				for (int i = 0; i < bw; i += maskwidth + xgap) {
					for (int j = 0; j < bh; j += maskheight + ygap) {

						wg.drawImage(maskImage, i, j, null);

					}
				}

			} else {
				if (getMaskTitle() == null || getMaskTitle().trim().length() <= 0)
					;
				else {
					AffineTransform maskTransform = wg.getTransform();

					// 設定旋轉角
					maskTransform.rotate(Math.toRadians(getRotateRadian()),
							xRot, yRot);
					wg.setTransform(maskTransform);
					Color color = g2d.getColor();
					wg.setColor(getMaskColor());
					if (getMaskFont() != null)
						wg.setFont(getMaskFont());
					FontMetrics fm = wg.getFontMetrics();
					int maskwidth = fm.stringWidth(getMaskTitle()) + 15;
					int maskheight = fm.getHeight() + fm.getLeading();
					int xgap = getMaskXGap();
					int ygap = getMaskYGap();

					for (int i = 0; i < bw; i += maskwidth + xgap) {
						for (int j = 0; j < bh; j += maskheight + ygap) {

							wg.drawString(getMaskTitle(), i, j);

						}
					}

					wg.setColor(color);
				}

			}
		}

		// Resetting here draws the drag outline in raw canvas coordinates, which match the mouse
		// points.
		g2d.setTransform(origTransform);

		if (pt1 == null)
			;
		else {

			if (pt2 == null)
				;
			else {
				int x1 = Math.min(pt1.x, pt2.x);
				int y1 = Math.min(pt1.y, pt2.y);
				int x2 = Math.max(pt1.x, pt2.x);
				int y2 = Math.max(pt1.y, pt2.y);

				g2d.drawRect(x1, y1, x2 - x1, y2 - y1);
				// This assigns the parameter, not the field, so only this call skips storing a
				// frame that contains the outline.
				buffered = false;
			}
		}
		if (buffered) {
			rendImage = bufferedImage;
		}

		if (g != null) {
			try {
				Graphics2D org = (Graphics2D) g;
				// Copied to g with the identity transform, because all transforms are already in
				// the pixels.
				org.drawRenderedImage(bufferedImage, origTransform);

			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(g);

			}
		}

		return bufferedImage;
	}

	protected void setBuffered(boolean buffer) {

		this.buffered = buffer;
	}

	protected void setScaleX(double xScale) {
		// A request of 0.1 or less is ignored and the old scale kept, so zooming out stops just
		// above MIN_SCALE.
		if (xScale <= MIN_SCALE) {
			return;
		}
		this.scaleX = xScale;
	}

	protected void setScaleY(double yScale) {
		if (yScale <= MIN_SCALE) {
			return;
		}
		this.scaleY = yScale;
	}

	/**
	 * Parses brace groups such as "{1,2,3,4},{5,6,7,8}" into one Hashtable each, with string
	 * values under x, y, width and height. Text between groups is skipped because only braces are
	 * searched. Any parse error, including spaces next to numbers, stops parsing and keeps the
	 * groups already read.
	 */
	protected java.util.Vector tokenClips(String clips) {

		if (clips == null)
			return null;
		Vector result = new Vector();
		try {
			int idx1 = clips.indexOf("{");
			while (idx1 >= 0) {
				int idx2 = clips.indexOf("}");
				String data = clips.substring(idx1 + 1, idx2);
				int i = data.indexOf(",");
				int x = Integer.parseInt(data.substring(0, i));
				data = data.substring(i + 1);
				i = data.indexOf(",");
				int y = Integer.parseInt(data.substring(0, i));
				data = data.substring(i + 1);
				i = data.indexOf(",");
				int w = Integer.parseInt(data.substring(0, i));
				int h = Integer.parseInt(data.substring(i + 1));
				// Cutting past the closing brace makes the next indexOf calls find the following
				// group.
				clips = clips.substring(idx2 + 1);

				idx1 = clips.indexOf("{");

				Hashtable hat = new Hashtable();
				hat.put("x", "" + x);
				hat.put("y", "" + y);
				hat.put("width", "" + w);
				hat.put("height", "" + h);
				result.addElement(hat);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Entries with missing or non-numeric values are skipped silently; the rest are added without
	 * the centring offset.
	 */
	public void addClip(java.util.Vector cliplist) {
		if (cliplist == null)
			return;

		for (int i = 0, isz = cliplist.size(); i < isz; i++) {
			java.util.Hashtable hat = (java.util.Hashtable) cliplist.elementAt(i);
			if (hat == null)
				continue;

			String xs = (String) hat.get("x");
			String ys = (String) hat.get("y");
			String ws = (String) hat.get("width");
			String hs = (String) hat.get("height");
			try {
				int x = Integer.parseInt(xs);
				int y = Integer.parseInt(ys);
				int w = Integer.parseInt(ws);
				int h = Integer.parseInt(hs);
				addClip(new Rectangle(x, y, w, h), false);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Offset adjustment applies only once an image is loaded, because it needs the image size.
	 */
	public void addClip(Rectangle rect) {
		addClip(rect, loadedImage());
	}

	/**
	 * With adjust set, canvas coordinates become image-relative by subtracting the centred image
	 * offset. For a 500x400 canvas and a 300x200 image, (150,150) becomes (50,50). The passed
	 * rectangle is changed in place, and duplicates are kept.
	 */
	public void addClip(Rectangle rect, boolean adjust) {
		if (rect == null)
			return;
		if (clips == null)
			clips = new java.util.Vector();
		if (adjust) {
			Dimension d = getSize();
			int width = getImage().getWidth(null);
			int height = getImage().getHeight(null);
			int x = (int) (d.getWidth() - width) / 2;
			int y = (int) (d.getHeight() - height) / 2;

			rect.setLocation(rect.x - x, rect.y - y);
		}
		clips.addElement(rect);
		if (loadedImage())
			repaint();
	}

	public void addClip(String rectangle) {
		if (rectangle == null)
			return;

		addClip(tokenClips(rectangle));

	}

	/**
	 * Each line may hold several brace groups; the file name is recorded before reading, and an
	 * open failure propagates to the caller.
	 */
	public void addClipFromFile(String filename) throws Exception {
		if (filename == null)
			return;

		FileReader fr = new FileReader(filename);
		setClipFile(filename);
		BufferedReader br = new BufferedReader(fr);
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			Vector cliplist = tokenClips(line);
			addClip(cliplist);
		}
		br.close();
		fr.close();

	}

	public void displayImage(Graphics g) {
		if (loadedImage) {
			renderImage(getImage(), g);
		}
	}

	public int getAction() {
		return this.actionState;
	}

	public int getAngle() {
		return this.angle;
	}

	public Color getClipColor() {
		return this.clipColor;
	}

	public String getClipFile() {
		return this.clipFile;
	}

	public Vector getClips() {
		return this.clips;
	}

	/**
	 * Writes the clips in the brace format that tokenClips reads back.
	 */
	public String getClipses() {
		java.util.Vector clips = getClips();
		java.lang.StringBuffer result = new java.lang.StringBuffer();

		if (clips != null) {
			if (clips.size() > 0) {

				for (int i = 0, isz = clips.size(); i < isz; i++) {
					java.awt.Rectangle rect = (java.awt.Rectangle) clips.elementAt(i);
					if (rect == null)
						continue;
					if (i > 0)
						result.append(",");
					result.append("{").append(rect.x).append(",").append(rect.y).append(",").append(rect
							.width).append(",").append(rect.height).append("}");

				}
			}
		}
		return result.toString();

	}

	public Image getImage() {
		return this.image1;
	}

	public String getImageFile() {
		return this.imageFile;
	}

	public Color getMaskColor() {

		return this.maskColor;
	}

	public Font getMaskFont() {

		return this.maskFont;
	}

	public int getMaskGap() {

		return this.maskGap;
	}

	public Image getMaskImage() {
		return this.maskImage;
	}

	public String getMaskImageFile() {
		return this.maskImageFile;
	}

	public String getMaskTitle() {
		return this.mask;
	}

	public int getMaskXGap() {
		return this.maskXGap;
	}

	public int getMaskYGap() {
		return this.maskYGap;
	}

	public float getQuality() {
		return this.quality;
	}

	public int getRadian() {
		return this.radian;
	}

	public int getRotateRadian() {
		return this.rotateRadian;
	}

	public double getScaleX() {
		return this.scaleX;
	}

	public double getScaleY() {
		return this.scaleY;
	}

	public boolean isClip() {

		return clipflag;
	}

	public boolean isCrop() {

		return cropflag;
	}

	public boolean isWaterMask() {

		return maskflag;
	}

	public boolean loadedImage() {
		return this.loadedImage;
	}

	/**
	 * Unlike the file overload, this does not record imageFile.
	 */
	public void loadImage(InputStream stream) {

		if (stream == null)
			return;

		try {
			FreewillImage fimg = new FreewillImage();
			Image image = fimg.loadImage(stream);
			setImage(image);
		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	public void loadImage(java.lang.String imagefile) {

		if (imagefile == null)
			return;

		try {
			FreewillImage fimg = new FreewillImage();
			Image image = fimg.loadImage(imagefile);
			setImage(image);
			setImageFile(imagefile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * A missing file returns quietly and leaves maskImage unchanged; ImageIO.read returns null for
	 * a format it has no reader for.
	 */
	public void loadMaskImage(String imagefile) {

		if (imagefile == null)
			return;

		try {
			File file = new File(imagefile);
			if (file.exists())
				;
			else
				return;
			maskImage = ImageIO.read(file);
			setMaskImageFile(imagefile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * After drawing, buffering is switched back on so the next repaint stores its render.
	 */
	@Override
	public void paint(java.awt.Graphics g) {

		if (loadedImage()) {
			double scaleX = getScaleX();
			double scaleY = getScaleY();
			if (scaleX < 1.0 || scaleY < 1.0) {

			}
			displayImage(g);
			setBuffered(true);
		}
	}

	public void printImage(java.awt.Graphics g) {
		printImage(getImage(), g);
	}

	public void printImage(java.awt.Image image, java.awt.Graphics g) {

		Dimension dim = getSize();
		printImage(image, g, new Rectangle(0, 0, dim.width, dim.height));
	}

	/**
	 * Draws the image at its own size with the watermark but no zoom, rotation or clips, then
	 * scales the result into rect on g.
	 */
	public void printImage(java.awt.Image image, java.awt.Graphics g,
			Rectangle rect) {

		if (image == null)
			return;
		if (g == null)
			return;
		if (rect == null)
			return;

		int iwidth = image.getWidth(null);
		int iheight = image.getHeight(null);

		BufferedImage bufferedImage = null;

		Graphics2D wg = null;

		int bwidth = iwidth;
		int bheight = iheight;
		int bw = bwidth;
		int bh = bheight;

		if (isWaterMask()) {
			ensureMaskImage();

			bw += getMaskGap();
			bh += getMaskGap();

			// 建立新BufferedImage
			BufferedImage maskBuffer = new BufferedImage(bw, bh,
					BufferedImage.TYPE_INT_RGB);

			// subimage是共享maskBuffer的後設資料
			bufferedImage = maskBuffer.getSubimage(getMaskGap() / 2,
					getMaskGap() / 2, bwidth, bheight);
			wg = maskBuffer.createGraphics();

		} else {
			// 建立新BufferedImage
			bufferedImage = new BufferedImage(bwidth, bheight,
					BufferedImage.TYPE_INT_RGB);
		}

		// 取得2D繪圖物件
		final Graphics2D g2d = bufferedImage.createGraphics();
		// 保留Transform物件
		AffineTransform origTransform = g2d.getTransform();

		// 旋轉中心點
		double xRot = rect.getWidth() / 2.0;
		double yRot = rect.getHeight() / 2.0;
		g2d.drawImage(image, 0, 0, iwidth, iheight, null);
		if (isWaterMask()) {
			// Tiling starts three-quarters of a width to the left and runs three-quarters of a
			// height lower, so rotated tiles still reach the corners; a 400-wide image starts at x
			// = -300.
			int iw = iwidth / 2 + iwidth / 4;
			int ih = iheight / 2 + iheight / 4;
			bh += ih;
			iw = -iw;
			if (maskImage != null) {
				AffineTransform maskTransform = wg.getTransform();

				// 設定旋轉角
				maskTransform.rotate(Math.toRadians(getRotateRadian()), xRot,
						yRot);
				wg.setTransform(maskTransform);

				int maskwidth = maskImage.getWidth(null);
				int maskheight = maskImage.getHeight(null);
				int xgap = getMaskXGap();
				int ygap = getMaskYGap();

				for (int i = iw; i < bw; i += maskwidth + xgap) {
					for (int j = 0; j < bh; j += maskheight + ygap) {

						wg.drawImage(maskImage, i, j, null);

					}
				}

			} else {
				if (getMaskTitle() == null || getMaskTitle().trim().length() <= 0)
					;
				else {
					AffineTransform maskTransform = wg.getTransform();

					// 設定旋轉角
					maskTransform.rotate(Math.toRadians(getRotateRadian()),
							xRot, yRot);
					wg.setTransform(maskTransform);
					Color color = g2d.getColor();
					wg.setColor(getMaskColor());
					if (getMaskFont() != null)
						wg.setFont(getMaskFont());
					FontMetrics fm = wg.getFontMetrics();
					int maskwidth = fm.stringWidth(getMaskTitle()) + 15;
					int maskheight = fm.getHeight() + fm.getLeading();
					int xgap = getMaskXGap();
					int ygap = getMaskYGap();

					for (int i = iw; i < bw; i += maskwidth + xgap) {
						for (int j = 0; j < bh; j += maskheight + ygap) {

							wg.drawString(getMaskTitle(), i, j);

						}
					}

					wg.setColor(color);
				}

			}
		}

		g2d.setTransform(origTransform);

		if (g != null) {
			try {
				Graphics2D org = (Graphics2D) g;
				org.drawImage(bufferedImage, rect.x, rect.y, rect.width,
						rect.height, null);

			} catch (Throwable ex) {
				ex.printStackTrace();
				System.out.println(g);

			}
		}

	}

	/**
	 * Vector.removeElement matches by equals, so the first clip with the same bounds is removed.
	 */
	public void removeClip(Rectangle rect) {

		if (clips == null)
			return;
		if (rect == null)
			return;

		clips.removeElement(rect);
		if (loadedImage())
			repaint();
	}

	public void removeClips() {
		if (clips == null)
			return;

		clips.removeAllElements();

		if (loadedImage())
			repaint();

	}

	public void render(OutputStream output) throws Exception {
		if (output == null)
			return;

		if (rendImage == null)
			return;

		ImageIO.write(rendImage, "jpg", output);

	}

	/**
	 * The image-size buffer only supplies a drawing target; the returned picture is canvas-sized,
	 * because the overload it calls passes getSize(), and it is stored in rendImage.
	 */
	public RenderedImage renderImage() {
		Image img = getImage();
		if (img != null) {
			int width = img.getWidth(null);
			int height = img.getHeight(null);

			BufferedImage bufferedImage = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);

			return renderImage(img, bufferedImage.createGraphics(),
			getScaleX(), getScaleY(), true);
		}
		return null;
	}

	public RenderedImage renderImage(java.awt.Graphics g) {

		return renderImage(getImage(), g);

	}

	public RenderedImage renderImage(java.awt.Image image, java.awt.Graphics g) {
		return renderImage(image, g, getScaleX(), getScaleY());
	}

	public RenderedImage renderImage(java.awt.Image image, java.awt.Graphics g,
			java.awt.Dimension dim) {

		return renderImage(image, g, getScaleX(), getScaleY(), getBuffered(),
				dim);

	}

	public void restore() {

		zoom(1.0, 1.0);
	}

	/**
	 * Adds to the running total, then applies it; with radian at 300, rotate(90) gives 390, which
	 * becomes 30.
	 */
	public void rotate(int angle) {
		setRadian(angle);

		setAngle(getRadian());
	}

	/**
	 * Any failure while writing is rethrown wrapped in an IOException; the message prints only
	 * after a write that succeeded.
	 */
	public void saveAs(java.lang.String filename) throws IOException {

		if (rendImage == null)
			return;

		if (filename == null)
			return;

		try {

			FileOutputStream fout = new FileOutputStream(filename);
			render(fout);
			fout.close();

		} catch (Exception e) {
			throw new IOException(e);
		}

		System.out.println("saving image as : " + filename);
	}

	/**
	 * Writes every clip on one line in brace format, so addClipFromFile can read it back; an empty
	 * list creates no file.
	 */
	public void saveClipToFile(java.lang.String filename)
			throws IOException {

		if (filename == null)
			return;

		if (clips == null)
			return;

		if (clips.size() > 0) {
			FileOutputStream fileoutput = null;

			fileoutput = new FileOutputStream(filename);
			PrintStream ps = new PrintStream(fileoutput);
			for (int i = 0, isz = clips.size(); i < isz; i++) {
				java.awt.Rectangle rect = (java.awt.Rectangle) clips.elementAt(i);
				if (rect == null)
					continue;
				if (i > 0)
					ps.print(",");
				ps.print("{" + rect.x + "," + rect.y + "," + rect.width + ","
						+ rect.height + "}");

			}
			ps.close();
			fileoutput.close();
			System.out.println("saving clip " + filename);
		}
	}

	public void setAction(int action) {

		actionState = action;
	}

	/**
	 * Negative angles get 360 added and are clamped at 0, so -90 becomes 270 and -400 becomes 0.
	 * Only one 360 is subtracted at the top, so inputs from 0 to 719 end in 0..359.
	 */
	public void setAngle(int angle) {

		if (angle < 0) {
			angle += 360;
			if (angle < 0) {
				angle = 0;
			}
		}
		this.angle = angle;
		if (this.angle >= 360)
			this.angle = this.angle - 360;
		if (!loadedImage()) {
			return;
		}

		// At quarter turns, the canvas grows to hold the swapped, scaled image size; Math.max
		// means it never shrinks here.
		if (getAngle() == 90 || getAngle() == 270) {
			int width = (int) (getScaleX() * getImage().getWidth(null));
			int height = (int) (getScaleY() * getImage().getHeight(null));
			Dimension d = getSize();

			int mh = Math.max(width, d.height);
			int mw = Math.max(height, d.width);
			setSize(mw, mh);
			if (getParent() == null) {
			} else
				getParent().validate();
		}

		repaint();
	}

	public void setClip(boolean enable) {

		clipflag = enable;
	}

	public void setClip(Rectangle rect) {
		if (clips != null) {
			clips.removeAllElements();
		}
		addClip(rect);
	}

	public void setClipColor(Color color) {
		clipColor = color;
	}

	public void setClipFile(String filename) {
		this.clipFile = filename;
	}

	public void setCrop(boolean crop) {

		cropflag = crop;
	}

	/**
	 * Waits for the image, then sizes the canvas to it and revalidates the parent so the layout
	 * follows the new size.
	 */
	public void setImage(Image image) {
		loadedImage = false;
		this.image1 = image;
		loadedImage = loadImage(image1);

		int width = image.getWidth(null);
		int height = image.getHeight(null);

		setSize(width, height);

		repaint();
		if (getParent() == null) {

		} else {
			getParent().validate();
		}
	}

	public void setImageFile(String filename) {
		imageFile = filename;
	}

	public void setMaskColor(Color color) {

		maskColor = color;
	}

	public void setMaskFont(Font font) {

		this.maskFont = font;
	}

	public void setMaskGap(int gap) {

		maskGap = gap;
	}

	public void setMaskImage(java.awt.Image image) {
		maskImage = image;
	}

	public void setMaskImageFile(String imagefile) {

		this.maskImageFile = imagefile;
	}

	public void setMaskTitle(String mask) {
		this.mask = mask;
	}

	public void setMaskXGap(int gap) {
		maskXGap = gap;
	}

	public void setMaskYGap(int gap) {
		maskYGap = gap;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	/**
	 * Adds to the current total; starting from 0, setRadian(-90) gives 270, and any sum of 360 or
	 * more has 360 taken off.
	 */
	public void setRadian(int radian) {
		if (radian < 0) {
			this.radian += 360 + radian;
			if (this.radian < 0)
				this.radian = 0;
			if (this.radian >= 360)
				this.radian = Math.abs(360 - this.radian);

		} else {
			this.radian += radian;
			if (this.radian >= 360)
				this.radian = Math.abs(360 - this.radian);
		}
	}

	public void setRotateRadian(int radian) {

		rotateRadian = radian;
	}

	public void setWaterMask(boolean enable) {

		maskflag = enable;
	}

	/**
	 * Removes only the most recently added clip.
	 */
	public void unclip() {
		if (clips == null) {
			return;
		}
		if (clips.size() > 0) {

			clips.removeElementAt(clips.size() - 1);
			if (loadedImage()) {
				repaint();
			}
		}
	}

	/**
	 * The default AWT update clears the background first; calling paint directly skips that clear,
	 * since each render fills the whole canvas.
	 */
	@Override
	public void update(java.awt.Graphics g) {

		paint(g);
	}

	/**
	 * Growth checks use the requested scales, even when setScaleX has rejected them. The canvas
	 * grows when the scaled image outgrows it: a 300x200 image at 1.5 gives 450x300.
	 */
	public void zoom(double scaleX, double scaleY) {

		double osx = getScaleX();
		double osy = getScaleY();
		setScaleX(scaleX);
		setScaleY(scaleY);

		if (scaleX >= 1.0 || scaleY >= 1.0) {
			int osw = getSize().width;
			int osh = getSize().height;
			int width = getImage().getWidth(null);
			int height = getImage().getHeight(null);
			if (scaleX > 1.0) {
				width = (int) (scaleX * width);
			}
			if (scaleY > 1.0) {
				height = (int) (scaleY * height);
			}

			if (osw < width || osh < height) {
				// At 90 or 270 degrees the width and height swap, each taking at least the old
				// canvas size.
				if (getAngle() == 90 || getAngle() == 270) {
					int mw = Math.max(height, osw);
					height = Math.max(width, osh);
					width = mw;
				}

				setSize(width, height);
			}

			// At exactly 1.0 the canvas is resized even when it is larger, which undoes growth
			// from earlier zooms.
			if (scaleX == 1.0 && scaleY == 1.0) {
				if (getAngle() == 90 || getAngle() == 270) {
					int mw = Math.max(height, osw);
					height = Math.max(width, osh);
					width = mw;
				}
				setSize(width, height);
			}
			if (getParent() == null) {

			} else
				getParent().validate();
		}

		// Only a real change of scale repaints, and the next paint does not store its render.
		if (osx != getScaleX() || osy != getScaleY()) {
			setBuffered(false);
			repaint();
		}
	}

	public void zoomIn() {

		zoomIn(0.1);
	}

	/**
	 * Adds the rate to both scales; zoomIn() uses 0.1.
	 */
	public void zoomIn(double rate) {

		zoom(getScaleX() + rate, getScaleY() + rate);
	}

	public void zoomOut() {

		zoomOut(0.1);
	}

	/**
	 * Subtracts the rate from both scales, and setScaleX and setScaleY block any result of 0.1 or
	 * less.
	 */
	public void zoomOut(double rate) {

		zoom(getScaleX() - rate, getScaleY() - rate);
	}

}
