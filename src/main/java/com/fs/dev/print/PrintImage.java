/*
 * Holds one image to print, together with two per-page flags that ImagePrintable reads. The
 * watermark flag starts on and the fit flag starts off. A null image yields a blank page.
 */
package com.fs.dev.print;

import java.awt.image.BufferedImage;

public class PrintImage {
  /**
   * Defaults to true, so images are routed to the transformer unless this is cleared.
   */
  private boolean waterMask = true;
  private boolean fitImage = false;

  private BufferedImage bufferedImage = null;

  public PrintImage() {

  }

  public PrintImage(BufferedImage image) {
    this.bufferedImage = image;
  }

  public PrintImage(BufferedImage image, boolean waterMask) {
    this.bufferedImage = image;
    this.waterMask = waterMask;
  }

  public BufferedImage getBufferedImage() {
    return bufferedImage;
  }

  public boolean isFitImage() {
    return fitImage;
  }

  public boolean isWaterMask() {
    return waterMask;
  }

  public void setBufferedImage(BufferedImage image) {
    this.bufferedImage = image;
  }

  public void setFitImage(boolean fit) {
    this.fitImage = fit;
  }

  public void setWaterMask(boolean waterMask) {
    this.waterMask = waterMask;
  }

}
