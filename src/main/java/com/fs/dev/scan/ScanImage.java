/*
 * Holds a scanned Image with the file name it belongs to, plus a ready flag. The flag starts false
 * and changes only through setReady.
 */
package com.fs.dev.scan;

import java.awt.Image;

public class ScanImage {
  private boolean ready = false;
  private String imagefile;
  private Image image;

  public ScanImage(Image image, String file) {
    this.image = image;
    this.imagefile = file;
  }

  public Image getImage() {
    return image;
  }

  public String getImagefile() {
    return imagefile;
  }

  public boolean isReady() {
    return ready;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public void setImagefile(String image_file) {
    this.imagefile = image_file;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

}
