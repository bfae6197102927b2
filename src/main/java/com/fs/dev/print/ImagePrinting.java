/*
 * Runs a print job for a set of PrintImage objects on its own thread. run() asks the platform for
 * a PrinterJob, wraps the images in an ImagePrintable built from the job's default page, and
 * prints only if the user confirms the print dialog. The fit and border settings are read inside
 * run(), so they must be set before start().
 */
package com.fs.dev.print;

import com.fs.dev.grp.ImageTransform;

import java.awt.Rectangle;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public class ImagePrinting extends Thread {
  private Rectangle border = null;
  private boolean fitImage = false;

  /**
   * Each instance gets its own transformer, with its watermark flag switched on by the
   * constructor, so watermarked images go through ImageTransform.
   */
  private ImageTransform transformer = new ImageTransform();

  private PrintImage[] images;

  public ImagePrinting(PrintImage[] images) {
    this(images, false);
  }

  public ImagePrinting(PrintImage[] images, boolean fitImage) {
    this(images, fitImage, null);
  }

  public ImagePrinting(PrintImage[] images, boolean fitImage, Rectangle border) {
    this.images = images;
    this.transformer.setWaterMask(true);
    this.fitImage = fitImage;
    // A null border leaves ImagePrintable on its default border.
    this.border = border;
  }

  public Rectangle getBorder() {
    return this.border;
  }

  public ImageTransform getTransformer() {
    return transformer;
  }

  public boolean isFitImage() {
    return fitImage;
  }

  public void run() {

    try {

      PrinterJob pj = PrinterJob.getPrinterJob();

      pj.setJobName("Image Printing");

      pj.setPrintable(new ImagePrintable(getTransformer(), pj.defaultPage(),
          images, isFitImage(), getBorder()));

      // Cancelling the dialog skips printing; a failed print is reported in an error dialog titled
      // with the job name.
      if (pj.printDialog()) {
        try {
          pj.print();
        } catch (Exception ex) {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(null, ex.getMessage(), pj.getJobName(), JOptionPane.ERROR_MESSAGE);
        }
      }
    } finally {
      try {
        // The thread ends by calling stop(), and any exception from that call is ignored.
        stop();
      } catch (Exception exc) {
      }
    }
  }

  public void setBorder(Rectangle border) {
    this.border = border;
  }

  public void setFitImage(boolean fitImage) {
    this.fitImage = fitImage;
  }

}
