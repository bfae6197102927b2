/*
 * Prints an array of PrintImage objects as a Java 2D Printable, one image per page index. The
 * constructor captures the imageable origin, width and orientation from a PageFormat, and print()
 * uses them to scale each image into the printable width. When fitting is requested, print()
 * instead shrinks the paper's imageable area by the border and stretches the image over it.
 * Watermarked images go through the ImageTransform when one is set and has its watermark flag on;
 * every other case draws directly on the Graphics.
 */
package com.fs.dev.print;

import com.fs.dev.grp.ImageTransform;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class ImagePrintable implements Printable {
  /**
   * Default border, replaced only by a non-null constructor argument or by setBorder; in fit mode
   * x and y give the imageable origin, and width and height are subtracted from the paper size.
   */
  private Rectangle border = new Rectangle(5, 5, 20, 20);
  private boolean fitImage = false;

  private PrintImage[] images;
  /**
   * The next fields are captured once from the constructor's PageFormat; non-fit drawing uses them
   * rather than the PageFormat passed to print.
   */
  private int orientation;
  private double width;
  private int x, y;
  private ImageTransform transformer;

  public ImagePrintable(ImageTransform transformer, PageFormat pf,
      PrintImage[] images) {
    this(transformer, pf, images, false);
  }

  public ImagePrintable(ImageTransform transformer, PageFormat pf,
      PrintImage[] images, boolean fitImage) {
    this(transformer, pf, images, fitImage, null);
  }

  public ImagePrintable(ImageTransform transformer, PageFormat pf,
      PrintImage[] images, boolean fitImage, Rectangle border) {
    this.transformer = transformer;
    this.x = (int) pf.getImageableX();
    this.y = (int) pf.getImageableY();
    this.width = pf.getImageableWidth();
    this.orientation = pf.getOrientation();
    this.images = images;
    this.fitImage = fitImage;
    if (border != null) this.border = border;
  }

  /**
   * Constructors without a transformer leave it null, so watermarked images fall through to plain
   * drawImage, and the border keeps its default.
   */
  public ImagePrintable(PageFormat pf, PrintImage[] images) {
    this(pf, images, false);
  }

  public ImagePrintable(PageFormat pf, PrintImage[] images, boolean fitImage) {
    this.x = (int) pf.getImageableX();
    this.y = (int) pf.getImageableY();
    this.width = pf.getImageableWidth();
    this.orientation = pf.getOrientation();
    this.images = images;
    this.fitImage = fitImage;
  }

  public Rectangle getBorder() {
    return border;
  }

  public boolean isFitImage() {
    return fitImage;
  }

  public int print(Graphics g, PageFormat pf, int page)
      throws PrinterException {
    System.out.println("print page index " + page + " of " + images.length);
    // An index at or past the array length returns NO_SUCH_PAGE, which ends the job after the last
    // image.
    if (page < images.length) {

      PrintImage printImage = images[page];

      BufferedImage image = printImage.getBufferedImage();
      // A null image draws nothing but still reports PAGE_EXISTS, so it yields a blank page.
      if (image != null) {

        int printWidth = 0;
        int printHeight = 0;
        // Bild proportional auf die druckbare Breite begrenzen,
        // je nach Ausrichtung ueber Breite oder Hoehe
        if (orientation == PageFormat.PORTRAIT) {
          // Integer division keeps the aspect ratio: width 451.3 and a 1000x500 image give 451 by
          // 451*500/1000 = 225; images narrower than the area keep their own size.
          printWidth = (int) Math.min(width, image.getWidth());
          printHeight = printWidth * image.getHeight() / image.getWidth();
        } else {
          // In landscape the image height is capped by the imageable width instead: a 600x1200
          // image and width 451.3 give height 451 and width 451*600/1200 = 225.
          printHeight = (int) Math.min(width, image.getHeight());
          printWidth = printHeight * image.getWidth() / image.getHeight();
        }

        if (printImage.isWaterMask()) {

          if (transformer != null) {
            // The only path that hands drawing to the transformer; all other branches call
            // drawImage themselves.
            if (transformer.isWaterMask()) {

              // Fitting applies when either this printable or the single image asks for it.
              if (isFitImage() || printImage.isFitImage()) {

                Rectangle br = getBorder();
                Paper paper = pf.getPaper();
                int pw = (int) pf.getPaper().getWidth();
                int ph = (int) pf.getPaper().getHeight();
                // With a 612x792 paper and the default border, the new imageable area starts at
                // (5,5) and is 592x772; the paper is written back into the PageFormat passed to
                // print.
                pw = pw - (int) br.getWidth();
                ph = ph - (int) br.getHeight();
                paper.setImageableArea(br.getX(), br.getY(), pw, ph);
                pf.setPaper(paper);
                g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

                transformer.printImage(image, g, new Rectangle(br.x, br.y, pw,
                    ph));

              } else {
                // Without fitting, the transformer gets the scaled size at the imageable origin
                // captured at construction.
                transformer.printImage(image, g, new Rectangle(x, y, printWidth,
                    printHeight));
              }

            } else {

              if (isFitImage() || printImage.isFitImage()) {

                Rectangle br = getBorder();
                Paper paper = pf.getPaper();
                int pw = (int) pf.getPaper().getWidth();
                int ph = (int) pf.getPaper().getHeight();
                pw = pw - (int) br.getWidth();
                ph = ph - (int) br.getHeight();
                paper.setImageableArea(br.getX(), br.getY(), pw, ph);
                pf.setPaper(paper);
                g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

                g.drawImage(image, br.x, br.y, pw, ph, null);

              } else {
                g.drawImage(image, x, y, printWidth, printHeight, null);
              }
            }
          } else {

            if (isFitImage() || printImage.isFitImage()) {

              Rectangle br = getBorder();
              Paper paper = pf.getPaper();
              int pw = (int) pf.getPaper().getWidth();
              int ph = (int) pf.getPaper().getHeight();
              pw = pw - (int) br.getWidth();
              ph = ph - (int) br.getHeight();
              paper.setImageableArea(br.getX(), br.getY(), pw, ph);
              pf.setPaper(paper);
              g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

              g.drawImage(image, br.x, br.y, pw, ph, null);

            } else {
              g.drawImage(image, x, y, printWidth, printHeight, null);
            }
          }

        } else {

          if (isFitImage() || printImage.isFitImage()) {

            Rectangle br = getBorder();
            Paper paper = pf.getPaper();
            int pw = (int) pf.getPaper().getWidth();
            int ph = (int) pf.getPaper().getHeight();
            pw = pw - (int) br.getWidth();
            ph = ph - (int) br.getHeight();
            paper.setImageableArea(br.getX(), br.getY(), pw, ph);
            pf.setPaper(paper);
            g.translate((int) pf.getImageableX(), (int) pf.getImageableY());

            g.drawImage(image, br.x, br.y, pw, ph, null);

          } else {
            g.drawImage(image, x, y, printWidth, printHeight, null);
          }
        }
      }
    } else {
      return NO_SUCH_PAGE;
    }
    return PAGE_EXISTS;
  }

  public void setBorder(Rectangle border) {
    this.border = border;
  }

  public void setFitImage(boolean fitImage) {
    this.fitImage = fitImage;
  }

}
