// Stand-in for the JIDE list class DefaultPreviewImageIcon: an image with a title, a description
// and an optional maximum size, shown by ImagePreviewList. The image may be null.
package com.jidesoft.list;

import java.awt.Dimension;

import javax.swing.ImageIcon;

public class DefaultPreviewImageIcon {
    private ImageIcon imageIcon;
    private String title;
    private String description;
    private Dimension dimension;

    public DefaultPreviewImageIcon(ImageIcon icon) {
        this(icon, null, null, null);
    }

    public DefaultPreviewImageIcon(ImageIcon icon, Dimension dimension) {
        this(icon, null, null, dimension);
    }

    public DefaultPreviewImageIcon(ImageIcon icon, String title) {
        this(icon, title, null, null);
    }

    public DefaultPreviewImageIcon(ImageIcon icon, String title, Dimension dimension) {
        this(icon, title, null, dimension);
    }

    public DefaultPreviewImageIcon(ImageIcon icon, String title, String description) {
        this(icon, title, description, null);
    }

    public DefaultPreviewImageIcon(ImageIcon icon, String title, String description, Dimension dimension) {
        this.imageIcon = icon;
        this.title = title;
        this.description = description;
        this.dimension = dimension;
    }

    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    public void setIcon(ImageIcon icon) {
        this.imageIcon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The largest size to show the image at, or null for the list's cell size. */
    public Dimension getDimension() {
        return dimension;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }
}
