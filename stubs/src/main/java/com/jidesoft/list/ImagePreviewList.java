// Stand-in for the JIDE list class ImagePreviewList: a JList showing its elements as thumbnails in
// wrapping rows of fixed-size cells. Elements may be DefaultPreviewImageIcons, Icons or anything
// else (shown as text); an element without an image shows a placeholder. getModel() is the very
// model that was set.
package com.jidesoft.list;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class ImagePreviewList extends JList<Object> {
    private static final int GAP = 4;

    private Dimension cellDimension = new Dimension(100, 100);
    private int showDetails;

    public ImagePreviewList() {
        super();
        init();
    }

    @SuppressWarnings("unchecked")
    public ImagePreviewList(@SuppressWarnings("rawtypes") ListModel model) {
        super(model);
        init();
    }

    public ImagePreviewList(Object[] items) {
        super(items);
        init();
    }

    public ImagePreviewList(Vector<?> items) {
        super(items);
        init();
    }

    private void init() {
        setLayoutOrientation(HORIZONTAL_WRAP);
        setVisibleRowCount(-1);
        setCellRenderer(new ThumbnailRenderer());
        updateCellSize();
    }

    public Dimension getCellDimension() {
        return new Dimension(cellDimension);
    }

    /** The size of the image area of each cell. */
    public void setCellDimension(Dimension dimension) {
        cellDimension = new Dimension(dimension);
        updateCellSize();
    }

    public int getShowDetails() {
        return showDetails;
    }

    /** 0 shows the image only; otherwise the title and description are shown below it. */
    public void setShowDetails(int showDetails) {
        this.showDetails = showDetails;
        updateCellSize();
    }

    private void updateCellSize() {
        int text = showDetails == 0 ? 0 : 2 * getFontMetrics(getFont()).getHeight();
        setFixedCellWidth(cellDimension.width + 2 * GAP);
        setFixedCellHeight(cellDimension.height + 2 * GAP + text);
    }

    private class ThumbnailRenderer extends JComponent implements ListCellRenderer<Object> {
        private Object value;
        private boolean selected;

        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            this.value = value;
            this.selected = isSelected;
            setFont(list.getFont());
            String title = value instanceof DefaultPreviewImageIcon ? ((DefaultPreviewImageIcon) value).getTitle() : null;
            setToolTipText(title);
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(selected ? getSelectionBackground() : ImagePreviewList.this.getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            Icon icon = null;
            Dimension max = cellDimension;
            String title = null;
            String description = null;
            if (value instanceof DefaultPreviewImageIcon) {
                DefaultPreviewImageIcon p = (DefaultPreviewImageIcon) value;
                icon = p.getImageIcon();
                title = p.getTitle();
                description = p.getDescription();
                if (p.getDimension() != null) {
                    max = new Dimension(Math.min(max.width, p.getDimension().width), Math.min(max.height, p.getDimension().height));
                }
            } else if (value instanceof Icon) {
                icon = (Icon) value;
            } else if (value != null) {
                title = value.toString();
            }
            int w = icon == null ? 0 : icon.getIconWidth();
            int h = icon == null ? 0 : icon.getIconHeight();
            Image image = icon instanceof ImageIcon ? ((ImageIcon) icon).getImage() : null;
            if (w > 0 && h > 0 && (image != null || !(icon instanceof ImageIcon))) {
                double scale = Math.min(1.0, Math.min(max.width / (double) w, max.height / (double) h));
                int sw = Math.max(1, (int) (w * scale));
                int sh = Math.max(1, (int) (h * scale));
                int x = (getWidth() - sw) / 2;
                int y = GAP + (cellDimension.height - sh) / 2;
                if (image != null) {
                    g.drawImage(image, x, y, sw, sh, this);
                } else {
                    icon.paintIcon(this, g, x, y);
                }
            } else {
                g.setColor(Color.LIGHT_GRAY);
                g.drawRect(GAP, GAP, cellDimension.width - 1, cellDimension.height - 1);
                if (showDetails == 0 && title != null) {
                    drawText(g, title, GAP + cellDimension.height / 2);
                }
            }
            if (showDetails != 0) {
                FontMetrics fm = g.getFontMetrics();
                int y = 2 * GAP + cellDimension.height + fm.getAscent() - GAP;
                drawText(g, title, y);
                drawText(g, description, y + fm.getHeight());
            }
        }

        private void drawText(Graphics g, String text, int baseline) {
            if (text == null) {
                return;
            }
            g.setColor(selected ? getSelectionForeground() : ImagePreviewList.this.getForeground());
            FontMetrics fm = g.getFontMetrics();
            while (text.length() > 1 && fm.stringWidth(text) > getWidth() - 2 * GAP) {
                text = text.substring(0, text.length() - 1);
            }
            g.drawString(text, Math.max(GAP, (getWidth() - fm.stringWidth(text)) / 2), baseline);
        }
    }
}
